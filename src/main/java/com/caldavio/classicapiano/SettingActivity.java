/*
 * Builds a settings screen out of CheckControl views placed at fractions of the screen size held
 * by the application-wide AppGlobal, instead of from layout positions. Six settings each get a
 * pair of mutually exclusive check controls. Tapping one updates AppGlobal, persists the value
 * through saveBoolean or saveInteger under a Constants key, then calls the matching private set
 * method to redraw both images of the pair. Those set methods also run once at the end of onCreate
 * so each pair starts out matching the stored state, which needs every check field assigned before
 * then. Three more controls open store pages, and a top-right control leaves the screen through
 * the back action.
 */
package com.caldavio.classicapiano;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldavio.classicapiano.classes.AppGlobal;
import com.caldavio.classicapiano.classes.Constants;
import com.caldavio.classicapiano.controls.CheckControl;

/**
 * Every setting is read from and written to appGlobal, so other screens that read AppGlobal see a
 * change as soon as it is tapped here.
 */
public class SettingActivity extends Activity {
    /**
     * The application context cast to AppGlobal; it holds the current setting values, the screen
     * size and the save helpers.
     */
    AppGlobal appGlobal;
    RelativeLayout layoutContent;
    CheckControl checkScrollShow, checkScrollHide;
    CheckControl checkKey1, checkKey7;
    CheckControl checkKeyNameShow, checkKeyNameHide;
    CheckControl checkVibrationOn, checkVibrationOff;
    CheckControl checkColorRed, checkColorBlue;
    CheckControl checkVolumeOn, checkVolumeOff;
    /**
     * Drawable ids for the checked and unchecked images, assigned in onCreate before any set
     * method uses them.
     */
    int resCheck, resUnCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The cast throws ClassCastException unless the running application object is an
        // AppGlobal.
        appGlobal = (AppGlobal) getApplicationContext();
        layoutContent = this.findViewById(R.id.layoutSettingContent);
        // The content layout is sized in pixels from AppGlobal, and every child position below is
        // a fraction of these same two numbers, so the layout scales as one block.
        layoutContent.getLayoutParams().width = appGlobal.getScreenWidth();
        layoutContent.getLayoutParams().height = appGlobal.getScreenHeight();
        resCheck = R.drawable.check;
        resUnCheck = R.drawable.uncheck;
        // Both width and height use the screen width, so check controls are square, e.g. a
        // 1920-pixel-wide screen gives 192 by 192.
        int btnWidth = (int) (appGlobal.getScreenWidth() * 0.1);
        int btnHeight = (int) (appGlobal.getScreenWidth() * 0.1);
        // Store controls are tall strips at 27% of screen height, e.g. 1080 high gives (int) 291.6
        // = 291.
        int storeBtnHeight = (int) (appGlobal.getScreenHeight() * 0.27);
        //close button
        CheckControl closeBtn = new CheckControl(this, layoutContent,
            (int) (appGlobal.getScreenWidth() - appGlobal.getScreenWidth() * 0.18), 0 ,
                (int)(appGlobal.getScreenWidth() * 0.18),
                (int)(appGlobal.getScreenHeight() * 0.133));
        // The control above starts at width minus 18% and is 18% wide, so it ends at the right
        // edge. For example, 1920 wide gives x = (int) 1574.4 = 1574 and width 345, with height
        // (int) (1080 * 0.133) = 143.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are saved on each tap, so leaving through the back action has nothing
                // left to store.
                onBackPressed();
            }
        });
        //check button scroll show
        checkScrollShow = new CheckControl(this, layoutContent,
            (int) (appGlobal.getScreenWidth() * 0.095),
            (int) (appGlobal.getScreenHeight() * 0.15),
            btnWidth, btnHeight);
        // Left-column pairs sit at 9.5% and 25.8% of the width, with rows at 15%, 35.9%, 56.7% and
        // 77.5% of the height. The right-column pairs use 57.1% and 73.4%.
        checkScrollShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already-selected option returns early, so it neither re-saves nor
                // redraws.
                if (appGlobal.isScrollShow()) return;
                appGlobal.setScrollShow(true);
                // The value is set in memory first and then read back for both saving and
                // redrawing, so the stored, in-memory and on-screen states agree.
                appGlobal.saveBoolean(Constants.KEY_IS_SCROLL_SHOW, appGlobal.isScrollShow());
                setScrollShow(appGlobal.isScrollShow());
            }
        });
        //check button scroll hide
        checkScrollHide = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.258),
                (int) (appGlobal.getScreenHeight() * 0.15),
                btnWidth, btnHeight);
        checkScrollHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide control acts only when scrolling is currently shown, which mirrors the
                // guard on the show control.
                if (!appGlobal.isScrollShow()) return;
                appGlobal.setScrollShow(false);
                appGlobal.saveBoolean(Constants.KEY_IS_SCROLL_SHOW, appGlobal.isScrollShow());
                setScrollShow(appGlobal.isScrollShow());
            }
        });
        //check button key 1
        checkKey1 = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.095),
                (int) (appGlobal.getScreenHeight() * 0.359),
                btnWidth, btnHeight);
        checkKey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scroll step takes only 1 or 7 from this screen.
                if (appGlobal.getScrollStep() == 1) return;
                // Written as an integer under its own key, unlike the boolean pairs that use
                // saveBoolean.
                appGlobal.setScrollStep(1);
                appGlobal.saveInteger(Constants.KEY_SCROLL_STEP, appGlobal.getScrollStep());
                setScrollStep(appGlobal.getScrollStep());
            }
        });
        //check button key 7
        checkKey7 = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.258),
                (int) (appGlobal.getScreenHeight() * 0.359),
                btnWidth, btnHeight);
        checkKey7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a stored step is something other than 1 or 7, tapping either control replaces
                // it.
                if (appGlobal.getScrollStep() == 7) return;
                appGlobal.setScrollStep(7);
                appGlobal.saveInteger(Constants.KEY_SCROLL_STEP, appGlobal.getScrollStep());
                setScrollStep(appGlobal.getScrollStep());
            }
        });
        //check button key name show
        checkKeyNameShow = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.095),
                (int) (appGlobal.getScreenHeight() * 0.567),
                btnWidth, btnHeight);
        checkKeyNameShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern: guard, set, save, redraw, with the key-name flag saved as a
                // boolean.
                if (appGlobal.isKeyName()) return;
                appGlobal.setKeyName(true);
                appGlobal.saveBoolean(Constants.KEY_IS_KEY_NAME, appGlobal.isKeyName());
                setKeyName(appGlobal.isKeyName());
            }
        });
        //check button key name hide
        checkKeyNameHide = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.258),
                (int) (appGlobal.getScreenHeight() * 0.567),
                btnWidth, btnHeight);
        checkKeyNameHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!appGlobal.isKeyName()) return;
                appGlobal.setKeyName(false);
                appGlobal.saveBoolean(Constants.KEY_IS_KEY_NAME, appGlobal.isKeyName());
                setKeyName(appGlobal.isKeyName());
            }
        });
        //check button vibration on
        checkVibrationOn = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.095),
                (int) (appGlobal.getScreenHeight() * 0.775),
                btnWidth, btnHeight);
        checkVibrationOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vibration pair follows the same guard, set, save and redraw steps on the
                // vibrator flag.
                if (appGlobal.isVibrator()) return;
                appGlobal.setVibrator(true);
                appGlobal.saveBoolean(Constants.KEY_IS_VIBRATOR, appGlobal.isVibrator());
                setVibrator(appGlobal.isVibrator());
            }
        });
        //check button vibration off
        checkVibrationOff = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.258),
                (int) (appGlobal.getScreenHeight() * 0.775),
                btnWidth, btnHeight);
        checkVibrationOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!appGlobal.isVibrator()) return;
                appGlobal.setVibrator(false);
                appGlobal.saveBoolean(Constants.KEY_IS_VIBRATOR, appGlobal.isVibrator());
                setVibrator(appGlobal.isVibrator());
            }
        });
        //check button red
        checkColorRed = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.571),
                (int) (appGlobal.getScreenHeight() * 0.15),
                btnWidth, btnHeight);
        checkColorRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colour is stored as an integer id compared against the Constants values, not as
                // a boolean.
                if (appGlobal.getColorId() == Constants.COLOR_NUMBER_RED) return;
                appGlobal.setColorId(Constants.COLOR_NUMBER_RED);
                appGlobal.saveInteger(Constants.KEY_COLOR_ID, appGlobal.getColorId());
                setColorId(appGlobal.getColorId());
            }
        });
        //check button blue
        checkColorBlue = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.734),
                (int) (appGlobal.getScreenHeight() * 0.15),
                btnWidth, btnHeight);
        checkColorBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any stored id other than blue, including one that is neither colour, lets this
                // tap switch to blue.
                if (appGlobal.getColorId() == Constants.COLOR_NUMBER_BLUE) return;
                appGlobal.setColorId(Constants.COLOR_NUMBER_BLUE);
                appGlobal.saveInteger(Constants.KEY_COLOR_ID, appGlobal.getColorId());
                setColorId(appGlobal.getColorId());
            }
        });
        //check button volume on
        checkVolumeOn = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.571),
                (int) (appGlobal.getScreenHeight() * 0.359),
                btnWidth, btnHeight);
        checkVolumeOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volume on and off are saved under their own Constants key like the other boolean
                // settings.
                if (appGlobal.isVolume()) return;
                appGlobal.setVolume(true);
                appGlobal.saveBoolean(Constants.KEY_IS_VOLUME, appGlobal.isVolume());
                setVolume(appGlobal.isVolume());
            }
        });
        //check button volume off
        checkVolumeOff = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.734),
                (int) (appGlobal.getScreenHeight() * 0.359),
                btnWidth, btnHeight);
        checkVolumeOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!appGlobal.isVolume()) return;
                appGlobal.setVolume(false);
                appGlobal.saveBoolean(Constants.KEY_IS_VOLUME, appGlobal.isVolume());
                setVolume(appGlobal.isVolume());
            }
        });
        //store button madrumkit
        CheckControl myDrums = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.54),
                (int) (appGlobal.getScreenHeight() * 0.65),
                btnWidth, storeBtnHeight);
        // The three store strips sit at 54%, 64% and 74% of the width, each 10% wide. Each one
        // therefore begins where the previous one ends, and all three share the 65% row.
        myDrums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view intent on a web address lets the system choose the handler, such as a
                // store app or a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.madrumkit"));
                startActivity(intent);
            }
        });
        //store button radrumkit
        CheckControl realDrums = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.64),
                (int) (appGlobal.getScreenHeight() * 0.65),
                btnWidth, storeBtnHeight);
        // Works the same way as the store control above, with a different target page.
        realDrums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.radrumkit"));
                startActivity(intent);
            }
        });
        //store button eadrumkit
        CheckControl edrums = new CheckControl(this, layoutContent,
                (int) (appGlobal.getScreenWidth() * 0.74),
                (int) (appGlobal.getScreenHeight() * 0.65),
                btnWidth, storeBtnHeight);
        // The third store control, also placed edge to edge with its neighbour.
        edrums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.caldavio.eadrumkit"));
                startActivity(intent);
            }
        });
        //Set check buttons
        setScrollShow(appGlobal.isScrollShow());
        // These initial calls, with the one just above, must come after every check field is
        // assigned. They draw each pair from the saved state, because the controls themselves
        // start with no checked image set here.
        setScrollStep(appGlobal.getScrollStep());
        setKeyName(appGlobal.isKeyName());
        setVibrator(appGlobal.isVibrator());
        setColorId(appGlobal.getColorId());
        setVolume(appGlobal.isVolume());
    }

    /**
     * Exactly one control of the pair shows the checked image at a time. The other set methods
     * keep the same rule for their own pairs.
     */
    private void setScrollShow(boolean isShow) {
        if (isShow) {
            checkScrollShow.setImage(resCheck);
            checkScrollHide.setImage(resUnCheck);
        }
        else {
            checkScrollShow.setImage(resUnCheck);
            checkScrollHide.setImage(resCheck);
        }
    }

    /**
     * Only 1 checks key 1. Any other value, for example 3 read from storage, shows key 7 as
     * checked.
     */
    private void setScrollStep(int scrollStep) {
        if (scrollStep == 1) {
            checkKey1.setImage(resCheck);
            checkKey7.setImage(resUnCheck);
        }
        else {
            checkKey1.setImage(resUnCheck);
            checkKey7.setImage(resCheck);
        }
    }

    /**
     * Shows the key-name state as one checked and one unchecked image.
     */
    private void setKeyName(boolean isKeyName) {
        if (isKeyName) {
            checkKeyNameShow.setImage(resCheck);
            checkKeyNameHide.setImage(resUnCheck);
        }
        else {
            checkKeyNameShow.setImage(resUnCheck);
            checkKeyNameHide.setImage(resCheck);
        }
    }

    /**
     * Redraws the vibration pair from the flag it is given, not from appGlobal directly.
     */
    private void setVibrator(boolean isVibrator) {
        if (isVibrator) {
            checkVibrationOn.setImage(resCheck);
            checkVibrationOff.setImage(resUnCheck);
        }
        else {
            checkVibrationOn.setImage(resUnCheck);
            checkVibrationOff.setImage(resCheck);
        }
    }

    /**
     * Any id other than red checks blue.
     */
    private void setColorId(int colorId) {
        if (colorId == Constants.COLOR_NUMBER_RED) {
            checkColorRed.setImage(resCheck);
            checkColorBlue.setImage(resUnCheck);
        }
        else {
            checkColorRed.setImage(resUnCheck);
            checkColorBlue.setImage(resCheck);
        }
    }

    /**
     * Redraws the volume pair. It is called from both volume handlers and once during onCreate.
     */
    private void setVolume(boolean isVolume) {
        if (isVolume) {
            checkVolumeOn.setImage(resCheck);
            checkVolumeOff.setImage(resUnCheck);
        }
        else {
            checkVolumeOn.setImage(resUnCheck);
            checkVolumeOff.setImage(resCheck);
        }
    }
}
