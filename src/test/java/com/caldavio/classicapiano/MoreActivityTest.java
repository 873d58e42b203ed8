/*
 * Reaches the credits screen the way a user would, through the launcher and the main screen's More
 * hotspot. It checks the scaled text sizes, the shared JPEG and the link and back tap areas, which
 * it addresses by child index in layoutContent.
 */
package com.caldavio.classicapiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreActivityTest {
    // The tap areas in the order the screen adds them after its layout's one child.
    private static final int BACK = 1, SHARE = 2, RATE = 3, FIRST_APP = 4;

    /**
     * Going through Piano.launch first lets StartActivity set the font scale in AppGlobal.
     */
    private static MoreActivity openCredits() {
        MainActivity main = Piano.launch().get();
        Piano.hotspot(main, "More").performClick();
        return Piano.open(main, MoreActivity.class);
    }

    @Test
    public void creditTextsAreShownScaledByTheFontScale() {
        MoreActivity more = openCredits();
        // The font scale at 1280 px is 1280 / 640 = 2, so 11 px in the layout becomes 22.
        for (int id : new int[] {R.id.textVersion, R.id.textDeveloped, R.id.textPublished, R.id.textSound, R.id.textCopyright}) {
            TextView text = more.findViewById(id);
            assertTrue(text.getText().length() > 0);
            // 11 px in the layout, made for a screen 640 px wide.
            assertEquals(22f, text.getTextSize(), 0.01f);
        }
    }

    @Test
    public void shareOffersTheLogoAsAJpeg() throws Exception {
        MoreActivity more = openCredits();
        // The share tap starts a chooser that wraps the actual send intent.
        more.layoutContent.getChildAt(SHARE).performClick();

        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertNotNull(share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra is a file Uri, so its path can be opened directly.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (FileInputStream in = new FileInputStream(file)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void linksOpenWithActionViewAndBackReturns() {
        MoreActivity more = openCredits();
        // Indices RATE through FIRST_APP + 2 are 3 to 6, four areas, and each must view a distinct
        // https link.
        assertEquals(4, Piano.viewedLinks(more, more.layoutContent, RATE, FIRST_APP + 2).size());

        // The back area finishes the credits screen.
        more.layoutContent.getChildAt(BACK).performClick();
        assertTrue(more.isFinishing());
    }
}
