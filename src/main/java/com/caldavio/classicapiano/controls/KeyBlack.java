/*
 * Draws one black key and plays its sound. The constructor adds an image and, for real keys, a
 * note label, then sets a touch rectangle from the key type. isPress hit-tests against that
 * rectangle. press starts a stream at a volume set by touch depth and records it. release either
 * lets the streams ring under sustain or fades each one on its own Timer thread. Settings, the
 * SoundPool and the sound ids come from AppGlobal, and the fade timers share listStreamData with
 * the caller.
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

public class KeyBlack extends Key {
    private ImageView imageBackground;
    private AppGlobal appGlobal;

    private int id;
    private int typeId;
    private int height;

    /**
     * Each press sets these and fadeSound reads them at release, so the reverb setting at the
     * latest press decides how fast all pending streams fade.
     */
    private long startInterval;
    private long interval;

    TextView textKeyName;

    /**
     * Touch rectangle in pixels, measured from the key's own left and top edges.
     */
    private float rLeft, rTop;
    private float rWidth, rHeight;

    private float fLeft;

    // The fade timers remove streams from their own threads, so the list is copy-on-write.
    public CopyOnWriteArrayList<StreamData> listStreamData = new CopyOnWriteArrayList<>();

    public KeyBlack(Context context, ViewGroup viewGroup, AppGlobal appGlobal, int width, int height, int id, int typeId) {
        super();
        this.id = id;
        this.typeId = typeId;
        this.appGlobal = appGlobal;
        this.height = height;

        this.imageBackground = new ImageView(context);
        this.imageBackground.setImageResource(Constants.RESOURCE_BLACK_UP[typeId]);

        FrameLayout frameLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        frameLayout.setLayoutParams(params);
        frameLayout.addView(imageBackground);

        // The hit area spans the top 51% of the key and 58% of its width: a key 100 px wide and
        // 400 px tall answers touches at x from rLeft to rLeft + 58 and y from 0 to 204.
        rWidth = width * 0.58f;
        rHeight = height * 0.51f;
        rLeft = width * 0.10f;
        rTop = 0;

        // Each type shifts the hit area and the label. For example, type 2 with width 100 gives
        // rLeft 10, so hits at x 10 to 68, and a label at x 20.
        switch (typeId)
        {
            case 0:
                rLeft = 0;
                fLeft = 0;
                break;
            case 1:
                rLeft = 0;
                fLeft = width * 0.08f;
                break;
            case 2:
                rLeft = width * 0.10f;
                fLeft = width * 0.20f;
                break;
            case 3:
                rLeft = width * 0.0f;
                fLeft = width * 0.10f;
                break;
            case 4:
                rLeft = width * 0.05f;
                fLeft = width * 0.14f;
                break;
            case 5:
                rLeft = width * 0.1f;
                fLeft = width * 0.29f;

                break;
        }

        textKeyName = new TextView(context);
        textKeyName.setText(Constants.KEY_BLACK_NAME[id]);
        textKeyName.setY(height * 0.442f);
        textKeyName.setX(fLeft);
        textKeyName.setTextColor(Color.WHITE);

        textKeyName.setGravity(Gravity.FILL_HORIZONTAL);
        textKeyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.055f);

        // Type 0 slots get no label, so for them setVisibleKeyName changes a view that is not
        // attached.
        if (typeId != 0)
            frameLayout.addView(textKeyName);

        viewGroup.addView(frameLayout);
    }

    public boolean isPress(float x, float y) {
        if (typeId != 0)
            if (x >= rLeft && x <= rLeft + rWidth)
                if (y >= rTop && y <= rTop + rHeight)
                    return true;
        return false;
    }

    public void press(float y) {
        isPressed = true;

        // With volume mode on, touches in the top 40% of the key scale the volume linearly from 0
        // to 1, so y at 20% of the height gives 2.5 * 0.2 = 0.5. Deeper touches, or volume mode
        // off, play at full volume.
        float value = y / height;

        float newVolume = 1;
        if (appGlobal.isVolume() && value < 0.4)
            newVolume = 2.5f * value;

        // Each fade tick removes 2% of the start volume, so a stream at 1.0 reaches -0.04 after
        // about 52 ticks: roughly 18 + 51 * 7 = 375 ms without reverb and 18 + 51 * 15 = 783 ms
        // with it.
        float stepVolume = newVolume * 0.02f;
        int streamId;

        if (appGlobal.isReverb()) {
            streamId = appGlobal.getSoundPool().play(appGlobal.getSoundReverbBlackIds()[id], newVolume, newVolume, 0, 0, 1);
            startInterval = 18;
            interval = 15;
        } else {
            streamId = appGlobal.getSoundPool().play(appGlobal.getSoundBlackIds()[id], newVolume, newVolume, 0, 0, 1);
            startInterval = 18;
            interval = 7;
        }

        listStreamData.add(new StreamData(streamId, newVolume, newVolume, stepVolume));

        imageBackground.setImageResource(Constants.RESOURCE_BLACK_DOWN[typeId]);
    }

    public void release() {
        isPressed = false;
        imageBackground.setImageResource(Constants.RESOURCE_BLACK_UP[typeId]);

        // Under sustain the streams are only forgotten, not stopped, so they ring to their natural
        // end and no later release can fade them.
        if (appGlobal.isSustain())
            listStreamData.clear();
        else
            fadeSound();
    }

    public void setVisibleKeyName(boolean state) {
        if (state)
            textKeyName.setVisibility(View.VISIBLE);
        else
            textKeyName.setVisibility(View.GONE);
    }

    /**
     * One Timer per stream. Streams already marked as fading are skipped, so a later release does
     * not start a second timer for them.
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

                    // Each tick applies the current level and then lowers it. Once the level
                    // reaches -0.04 or below, or at once for a silent start with no step, the
                    // timer is cancelled and the stream is stopped and dropped.
                    if (streamData.fadeOutVolume > -0.04)
                        appGlobal.getSoundPool().setVolume(streamData.streamId, streamData.fadeOutVolume, streamData.fadeOutVolume);

                    streamData.fadeOutVolume -= streamData.stepVolume;

                    if (streamData.fadeOutVolume <= -0.04 || streamData.stepVolume <= 0) {
                        timer.cancel();
                        appGlobal.getSoundPool().stop(streamData.streamId);
                        streamData.isPlay = false;
                        // Removal ends tracking; the copy-on-write list lets a fadeSound loop
                        // running on another thread go on over its own snapshot.
                        listStreamData.remove(streamData);
                    }
                }
            }, startInterval, interval);
        }
    }
}
