/*
 * Provides a touch strip that picks a key range by sliding a selector image, eleven key widths
 * wide, along it. Each touch down or move turns the touch x into a key index clamped to 0..41. It
 * then moves the selector there, stores the index in keyRange and notifies the registered
 * listener, which reads the index back through getKeyRange. initKeyRange places the selector from
 * code without notifying anyone.
 */
package com.caldavio.classicapiano.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldavio.classicapiano.R;
import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.Constants;

public class ScrollPiano extends FrameLayout implements View.OnTouchListener
{
    /**
     * The colour setting is read from here in setColorTheme.
     */
    private AppGlobal appGlobal;
    /**
     * Null until setOnScrollPianoChangeListener is called, so onTouch checks for null before each
     * notification.
     */
    OnScrollPianoChangeListener changeListener;

    private int regionWidth;
    private float keyWidth;
    private int keyRange;

    private ImageView imgSelect;

    public ScrollPiano(Context context, ViewGroup parent, int margin_left, int margin_top, int width, int height, AppGlobal appGlobal)
    {
        super(context);

        this.appGlobal = appGlobal;

        LayoutInflater.from(context).inflate(R.layout.scroll_piano, this);

        imgSelect = findViewById(R.id.imgSelect);
        setOnTouchListener(this);

        RelativeLayout.LayoutParams rl_parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_parms.width = width;
        rl_parms.height = height;
        rl_parms.leftMargin = margin_left;
        rl_parms.topMargin = margin_top;

        // The key width is a fixed fraction of the view width: for a width of 1000 it is 19.25 px,
        // and the region becomes (int)211.75 = 211 px.
        keyWidth = (float)(width * 0.01925);
        regionWidth = (int)(keyWidth * 11);

        imgSelect.getLayoutParams().height = height;
        imgSelect.getLayoutParams().width = regionWidth;

        setColorTheme();

        // The view is sized and themed before it joins the parent.
        parent.addView(this, rl_parms);

    }//ScrollPiano

    /**
     * Public so the selector can be re-skinned after the colour setting changes.
     */
    public void setColorTheme()
    {
        // Red picks the red selector; every other id picks blue.
        if (appGlobal.getColorId() == Constants.COLOR_NUMBER_RED)
        {
            //Red
            imgSelect.setImageResource(R.drawable.scroll_red);
        }
        else
        {
            //Blue
            imgSelect.setImageResource(R.drawable.scroll_blue);
        }
    }//setColorTheme

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes every event, which keeps ACTION_MOVE events arriving after the
        // down. ACTION_UP changes nothing, so the last range stays.
        super.onTouchEvent(event);

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                // The field is set before the listener runs, so getKeyRange inside the callback
                // already returns the new value.
                keyRange = calcKeyRange(event.getX());
                setKeyRange(keyRange);

                if (changeListener != null)
                {
                    changeListener.changeScrollPiano(ScrollPiano.this);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                keyRange = calcKeyRange(event.getX());
                setKeyRange(keyRange);

                if (changeListener != null)
                {
                    changeListener.changeScrollPiano(ScrollPiano.this);
                }

                break;

            case MotionEvent.ACTION_UP:
                break;

        }//switch

        return true;

    }//onTouch

    public int getKeyRange()
    {
        return keyRange;
    }

    private int calcKeyRange(float x)
    {
        int maxKeyRange = 41;
        int minKeyRange = 0;

        // Subtracting half the region centres the selector on the finger. With a width of 1000, x
        // = 500 becomes 500 - 105 = 395, and 395 / 19.25 = 20.5 truncates to key 20.
        x -= regionWidth / 2;

        int key = (int)((int)x / keyWidth);

        // Touches left of half the region give negative keys, which clamp to 0; touches far right
        // clamp to 41.
        if (key <= minKeyRange)
        {
            key = minKeyRange;
        }

        if (key >= maxKeyRange)
        {
            key = maxKeyRange;
        }

        return key;

    }//calcKeyRange

    private void setKeyRange(int keyRange)
    {
        // The parameter shadows the field and only moves the image, so the caller stores the
        // value. Key 20 with a key width of 19.25 puts the selector at 385 px.
        float x = keyRange * keyWidth;
        imgSelect.setX(x);

    }//setKeyRange

    public void initKeyRange(int keyRange)
    {
        // Unlike the touch path, this does not notify the listener.
        this.keyRange = keyRange;
        float x = keyRange * keyWidth;
        imgSelect.setX(x);

    }//initKeyRange

    public void setOnScrollPianoChangeListener(OnScrollPianoChangeListener listener)
    {
        changeListener = listener;
    }//setOnScrollPianoChangeListener

    public interface OnScrollPianoChangeListener
    {
        void changeScrollPiano(ScrollPiano scrollPiano);
    }//OnScrollPianoChangeListener

}//ScrollPiano
