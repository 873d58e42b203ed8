/*
 * Helpers that run the app as a user would. launch goes through StartActivity so that AppGlobal
 * holds the settings and a new SoundPool before the main screen starts. touch builds a
 * multi-pointer MotionEvent by hand. Other helpers find hotspots by text, read the resource a
 * view's drawable came from and reach a key's stream list by reflection. stopsWithin polls fade
 * timers, which run on their own threads in real time.
 */
package com.caldavio.classicapiano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.StreamData;
import com.caldavio.classicapiano.controls.Key;
import com.caldavio.classicapiano.controls.KeyBlack;
import com.caldavio.classicapiano.controls.KeyWhite;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the app through its launcher and drives its screens as a user would. At 1280x720 a key
 * is 117 px wide; on the touch layer y 50 lies on the black keys, y 400 below them.
 */
final class Piano {
    /**
     * This is the same AppGlobal object that StartActivity fills and the screens read.
     */
    static AppGlobal app() {
        return (AppGlobal) RuntimeEnvironment.getApplication();
    }

    /**
     * setup drives StartActivity through create and resume. The intent it started is then used to
     * build and set up MainActivity.
     */
    static ActivityController<MainActivity> launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /**
     * This builds the activity that from started most recently, so the click that starts it must
     * come first.
     */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Runs every task posted to the main looper, such as dialog dismissal.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One event with a pointer (id = index) at each x, y pair. */
    static void touch(View view, int action, float... xy) {
        // Integer division drops an odd trailing value, so 5 values make 2 pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0, metaState and buttonState are 0, the x and y precision are 1, and
        // deviceId, edgeFlags, source and flags are 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // The event goes straight to this view, so its x and y are taken as the view's own
        // coordinates.
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatch returns.
        event.recycle();
    }

    static ShadowSoundPool sound() {
        // This is the pool of the latest launch, since each StartActivity makes a new one.
        return shadowOf(app().getSoundPool());
    }

    static Button hotspot(MainActivity main, String word) {
        // Only direct children of the main layout are searched.
        for (int i = 0; i < main.layoutMainContent.getChildCount(); i++) {
            View child = main.layoutMainContent.getChildAt(i);
            if (child instanceof Button && word.equals(((Button) child).getText().toString())) return (Button) child;
        }
        // A missing hotspot fails the test with its text.
        throw new AssertionError("no hotspot " + word);
    }

    /** The resource that an ImageView, or the first ImageView inside a view, shows. */
    static int image(View view) {
        while (!(view instanceof ImageView)) view = ((ViewGroup) view).getChildAt(0);
        // The shadow gives the resource id that the drawable was loaded from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    static int whiteKeyImage(MainActivity main, int id) {
        // White keys are children at the index of their key id.
        return image(main.layoutKeyWhiteContent.getChildAt(id));
    }

    /** Taps the areas from first to last and returns the https links that they view. */
    static Set<String> viewedLinks(android.app.Activity activity, ViewGroup layout, int first, int last) {
        Set<String> links = new HashSet<>();
        // Both ends are inclusive, so first 3 and last 6 tap four areas.
        for (int i = first; i <= last; i++) {
            layout.getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each tap must have started exactly one view intent; reading it removes it from the
            // queue.
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https", intent.getData().getScheme());
            // Links are collected in a set, so a size below the tap count means two areas open the
            // same link.
            links.add(intent.getDataString());
        }
        return links;
    }

    @SuppressWarnings("unchecked")
    static List<StreamData> streams(MainActivity main, boolean white, int id) throws Exception {
        // keymap_white and keymap_black are private maps from key id to Key.
        Field field = MainActivity.class.getDeclaredField(white ? "keymap_white" : "keymap_black");
        field.setAccessible(true);
        Key key = ((Map<Integer, Key>) field.get(main)).get(id);
        // The key's own list is returned, so later changes to it show through.
        return white ? ((KeyWhite) key).listStreamData : ((KeyBlack) key).listStreamData;
    }

    /** Waits for the fade timers, which run in real time. */
    static boolean stopsWithin(StreamData stream, long millis) throws InterruptedException {
        // The wait ends at this wall-clock deadline.
        long end = System.currentTimeMillis() + millis;
        while (stream.isPlay && System.currentTimeMillis() < end) Thread.sleep(20);
        // The flag is read after the loop, so a stream still playing at the deadline gives false.
        return !stream.isPlay;
    }
}
