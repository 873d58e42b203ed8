/*
 * Inflates the check_control layout into itself, shows the uncheck image at first and adds itself
 * to the given parent with the given size, using left and top as RelativeLayout margins. setImage
 * swaps the displayed drawable afterwards.
 */
package com.caldavio.classicapiano.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldavio.classicapiano.R;

public class CheckControl extends FrameLayout {

    private ImageView imgCheck;

    public CheckControl(Context context, ViewGroup viewGroup, int left, int top, int width, int height)
    {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.check_control, this);
        
        this.imgCheck = this.findViewById(R.id.imgCheck);
        this.imgCheck.setImageResource(R.drawable.uncheck);

        // The exact width and height replace MATCH_PARENT straight away, so only the given pixel
        // size is used.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = width;
        params.height = height;
        params.leftMargin = left;
        params.topMargin = top;
        viewGroup.addView(this, params);
    }

    public void setImage(int resId)
    {
        imgCheck.setImageResource(resId);
    }
}
