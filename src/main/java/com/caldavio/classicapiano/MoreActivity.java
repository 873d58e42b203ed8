/*
 * Builds a full-screen about screen: it fills five text views with fixed credit text, scales their
 * font, then places six CheckControl tap regions on layoutContent, each with a click listener.
 * Every region's position and size is a fraction of the screen size from AppGlobal, so the layout
 * follows the device rather than fixed pixel values. One region goes back, one saves the bundled
 * logo as a JPEG and offers it through a share chooser, and four open store pages with ACTION_VIEW
 * intents.
 */
package com.caldavio.classicapiano;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.controls.CheckControl;

import java.io.File;
import java.io.FileOutputStream;

public class MoreActivity extends Activity {

    AppGlobal appGlobal;
    RelativeLayout layoutContent;
    LinearLayout layoutText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);

        // The cast needs the manifest's application class to be AppGlobal; otherwise it throws
        // ClassCastException here.
        appGlobal = (AppGlobal) getApplicationContext();
        layoutContent = findViewById(R.id.layoutMoreContent);
        // The container is forced to the full screen size before any region is added, so the
        // fractional coordinates below are measured against the whole screen.
        layoutContent.getLayoutParams().width = appGlobal.getScreenWidth();
        layoutContent.getLayoutParams().height = appGlobal.getScreenHeight();

        this.layoutText = findViewById(R.id.layoutText);

        TextView textVersion = this.findViewById(R.id.textVersion);
        TextView textDeveloped = this.findViewById(R.id.textDeveloped);
        TextView textPublished = this.findViewById(R.id.textPublished);
        TextView textSound = this.findViewById(R.id.textSound);
        TextView textCopyright = this.findViewById(R.id.textCopyright);

        textVersion.setText("Classic A Piano\n Version 1.0.5");

        textDeveloped.setText("Developed:\nAlex Sample\n &\n Sam Example");
        textPublished.setText("Published:\n Sam Example (EXAMPLESOFT)");
        textSound.setText("sound & sound effects:\n Sam Example");
        textCopyright.setText("© 2019 Sam Example\n All rights reserved.");

        // Runs after all five setText calls, so every credit line is scaled by the same font
        // factor.
        appGlobal.scaleTextSize(this.layoutText, appGlobal.getFontScale());

        // Shared by the three bottom regions; on a 1920x1080 screen this gives 192 by 291, since
        // the cast truncates 291.6.
        int iButtonWidth = (int) (appGlobal.getScreenWidth() * 0.1);
        int iButtonHeight = (int) (appGlobal.getScreenHeight() * 0.27);

        // The back region sits in the top-right corner: its left edge is width minus 18% of width,
        // so on a 1920-wide screen x = 1920 - 345.6, truncated to 1574.
        new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() - appGlobal.getScreenWidth() * 0.18),
                0,
                (int) (appGlobal.getScreenWidth() * 0.18),
                (int) (appGlobal.getScreenHeight() * 0.133)).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // This activity does not override onBackPressed, so the default handling
                        // applies, the same as the system back key.
                        onBackPressed();
                    }
                });

        new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.066),
                (int) (appGlobal.getScreenHeight() * 0.17),
                (int) (appGlobal.getScreenWidth() * 0.17),
                (int) (appGlobal.getScreenHeight() * 0.18)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the logo to external storage so it can be attached to the share intent
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pianologo);
                // The logo is written under the external storage root rather than app-private
                // storage, so the share target can read it from a file Uri.
                String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
                FileOutputStream outStream = null;
                File folder = new File(extStorageDirectory + "/android/data/com.caldavio.classicapiano");
                if (!folder.exists()) {
                    // The mkdirs result is ignored; if the folder is still missing, the
                    // FileOutputStream constructor throws and the catch below ends the click.
                    folder.mkdirs();
                }
                File file = new File(folder, "pianologo.jpg");
                try {
                    outStream = new FileOutputStream(file);
                    // 90 is the JPEG quality on the 0–100 scale; each tap overwrites the same
                    // file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                    outStream.flush();
                    // The stream is flushed and closed before the intent is built, so the
                    // receiving app reads a complete file.
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // No image to offer: nothing is shared.
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The image goes in EXTRA_STREAM and the store text in EXTRA_TEXT, so targets that
                // ignore one extra can still use the other.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                share.putExtra(Intent.EXTRA_SUBJECT, "Classic A Piano");
                share.putExtra(Intent.EXTRA_TEXT, "Classic A Piano (The best free piano for Android) https://play.google.com/store/apps/details?id=com.caldavio.classicapiano" +
                        " #free #android #androidgames #app #piano");
                // The chooser lets the user pick a target on each tap instead of reusing a default
                // app.
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

        new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.066),
                (int) (appGlobal.getScreenHeight() * 0.41),
                (int) (appGlobal.getScreenWidth() * 0.3),
                (int) (appGlobal.getScreenHeight() * 0.18)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.classicapiano"));
                startActivity(browserIntent);
            }
        });

        // The three bottom regions share one row at 65% of the height; their left edges step by
        // 10% of the width, which equals iButtonWidth, so they touch with no gap.
        new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.066),
                (int) (appGlobal.getScreenHeight() * 0.65),
                iButtonWidth,
                iButtonHeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.madrumkit"));
                startActivity(browserIntent);
            }
        });

        new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.166),
                (int) (appGlobal.getScreenHeight() * 0.65),
                iButtonWidth,
                iButtonHeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.radrumkit"));
                startActivity(browserIntent);
            }
        });

        new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.266),
                (int) (appGlobal.getScreenHeight() * 0.65),
                iButtonWidth,
                iButtonHeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.eadrumkit"));
                startActivity(browserIntent);
            }
        });
    }

}
