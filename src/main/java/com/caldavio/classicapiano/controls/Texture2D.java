/*
 * Shows one drawable at the full screen width, with a height that keeps the bitmap's aspect ratio,
 * placed in a RelativeLayout parent at the given margins. The computed height is kept for
 * getTextureHeight, so callers can lay out other views relative to it. setImage swaps the picture
 * but keeps that size.
 */
package com.caldavio.classicapiano.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caldavio.classicapiano.R;
import com.caldavio.classicapiano.classes.AppGlobal;

public class Texture2D extends FrameLayout
{
    ImageView imgTexture;
    private int height;

    AppGlobal appGlobal;

    public Texture2D(Context context, ViewGroup parent, int margin_left, int margin_top, int resid, AppGlobal appGlobal)
    {
        super(context);

        this.appGlobal = appGlobal;

        LayoutInflater.from(context).inflate(R.layout.texture, this);
        imgTexture = findViewById(R.id.imgTexture);
        imgTexture.setImageResource(resid);

        // resid must name a bitmap drawable, otherwise this cast throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resid);

        int pic_width = drawable.getBitmap().getWidth();
        int pic_height = drawable.getBitmap().getHeight();

        // Scale the texture to the screen width, keeping its aspect ratio
        int width = appGlobal.getScreenWidth();
        // Float division avoids truncating the ratio: an 800x200 bitmap on a 1080-wide screen
        // gives 1.35 * 200 = 270.
        height = (int)((width / (float)pic_width) * pic_height);

        imgTexture.getLayoutParams().width = width;
        imgTexture.getLayoutParams().height = height;

        RelativeLayout.LayoutParams rl_parms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_parms.width = width;
        rl_parms.height = height;
        rl_parms.leftMargin = margin_left;
        rl_parms.topMargin = margin_top;

        parent.addView(this, rl_parms);

    }//Texture2D

    public int getTextureHeight()
    {
        return height;
    }//getTextureHeight


    public void setImage(int resid)
    {
        // Width and height are not recomputed, so a new image is fitted into the size taken from
        // the first one.
        imgTexture.setImageResource(resid);
    }//setImage

}//Texture2D
