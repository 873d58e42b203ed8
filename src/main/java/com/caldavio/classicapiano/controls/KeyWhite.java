/*
 * Draws one white key with its note label and plays its sound. The flow matches KeyBlack, except
 * that it has no hit test of its own, the label always shows and the volume ramp is gentler. press
 * starts and records a stream; release restores the up image and either lets the streams ring
 * under sustain or fades each on its own Timer. The timers share listStreamData with the caller.
 */
package com.caldavio.classicapiano.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.Constants;
import com.caldavio.classicapiano.classes.StreamData;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyWhite extends Key {

    private ImageView imageBackground;
    private AppGlobal appGlobal;

    private int id;
    private int typeId;
    private int height;

    private TextView textKeyName;

    /**
     * Each press overwrites these and fadeSound reads them at release, so the latest press's
     * reverb setting sets the fade pace for every stream released.
     */
    private long startInterval;
    private long interval;

    // The fade timers remove streams from their own threads, so the list is copy-on-write.
    public CopyOnWriteArrayList<StreamData> listStreamData = new CopyOnWriteArrayList<>();

    public KeyWhite(Context context, ViewGroup viewGroup, AppGlobal appGlobal, int width, int height, int id, int typeId) {
        super();

        this.id = id;
        this.typeId = typeId;
        this.appGlobal = appGlobal;
        this.height = height;
        this.imageBackground = new ImageView(context);
        // typeId selects from RESOURCE_WHITE_UP and RESOURCE_WHITE_DOWN, so it must be 0 to 8.
        this.imageBackground.setImageResource(Constants.RESOURCE_WHITE_UP[typeId]);

        textKeyName = new TextView(context);
        textKeyName.setText(Constants.KEY_WHITE_NAME[id]);
        // The label sits 80% of the way down the key, with text 5.5% of the key's height: on a 400
        // px key that is y 320 and 22 px text.
        textKeyName.setY(height * 0.80f);
        textKeyName.setTextColor(Color.BLACK);
        textKeyName.setGravity(Gravity.CENTER_HORIZONTAL);
        textKeyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.055f);

        FrameLayout frameLayout = new FrameLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        frameLayout.setLayoutParams(params);

        frameLayout.addView(imageBackground);
        frameLayout.addView(textKeyName);
        viewGroup.addView(frameLayout);
    }

    public void setVisibleKeyName(boolean state) {
        if (state)
            textKeyName.setVisibility(View.VISIBLE);
        else
            textKeyName.setVisibility(View.GONE);
    }

    public void press(float y) {
        isPressed = true;

        // With volume mode on, touches in the top 70% scale the volume by 1.4: y at half the
        // height gives 0.7, and just above 70% gives nearly 0.98, while deeper touches play at 1.
        float value = y / height;

        float newVolume = 1;
        if (appGlobal.isVolume() && value < 0.7)
            newVolume = 1.4f * value;

        // Each tick takes 2% of the start volume, so a full-volume stream needs about 52 ticks to
        // reach -0.04: roughly 375 ms at the 7 ms pace and 783 ms at the 15 ms reverb pace.
        float stepVolume = newVolume * 0.02f;
        int streamId;

        if (appGlobal.isReverb()) {
            streamId = appGlobal.getSoundPool().play(appGlobal.getSoundReverbWhiteIds()[id], newVolume, newVolume, 0, 0, 1);
            startInterval = 18;
            interval = 15;
        } else {
            streamId = appGlobal.getSoundPool().play(appGlobal.getSoundWhiteIds()[id], newVolume, newVolume, 0, 0, 1);
            startInterval = 18;
            interval = 7;
        }

        listStreamData.add(new StreamData(streamId, newVolume, newVolume, stepVolume));

        imageBackground.setImageResource(Constants.RESOURCE_WHITE_DOWN[typeId]);
    }

    public void release() {
        isPressed = false;
        imageBackground.setImageResource(Constants.RESOURCE_WHITE_UP[typeId]);

        // Sustain drops the streams from tracking without stopping them, so they play out on their
        // own and no later release fades them.
        if (appGlobal.isSustain())
            listStreamData.clear();
        else
            fadeSound();
    }

    /**
     * One Timer per stream. Streams already marked as fading are skipped, so repeated releases do
     * not stack timers on them.
     */
    private void fadeSound() {
        for (final StreamData streamData : listStreamData) {
            if (streamData.isFade)
                continue;

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    streamData.isFade = true;

                    if(streamData.fadeOutVolume > -0.04)
                        appGlobal.getSoundPool().setVolume(streamData.streamId, streamData.fadeOutVolume, streamData.fadeOutVolume);

                    // The level may go below zero. The stream stops once the level reaches -0.04
                    // or lower, or at the first tick when it started silent with no step.
                    streamData.fadeOutVolume -= streamData.stepVolume;

                    if (streamData.fadeOutVolume <= -0.04 || streamData.stepVolume <= 0) {
                        timer.cancel();
                        appGlobal.getSoundPool().stop(streamData.streamId);
                        streamData.isPlay = false;
                        // Removal lets a fadeSound loop keep iterating its copy-on-write snapshot
                        // while this timer thread changes the list.
                        listStreamData.remove(streamData);
                    }
                }
            }, startInterval, interval);
        }
    }


}
