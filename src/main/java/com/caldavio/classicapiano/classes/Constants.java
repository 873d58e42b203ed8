/*
 * Fixed values shared across the app: the preference file and setting names, external links, the
 * ad unit id and the tables that describe the 52 keys. The key tables run in parallel and are
 * indexed by key id in name order from A-1 to C7. KEY_WHITE_NAME and KEY_BLACK_NAME give the
 * labels. KEY_WHITE_TYPE and KEY_BLACK_TYPE pick the drawable from the matching RESOURCE_ arrays,
 * which KeyWhite and KeyBlack read when they build and redraw a key.
 */
package com.caldavio.classicapiano.classes;

import com.caldavio.classicapiano.R;

public class Constants {
    public static final String PREFERENCES_NAME = "com.caldavio.classicapiano.pref";

    public static final String LINK_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=com.example.pianoapp";
    public static final String LINK_RATE = "https://play.google.com/store/apps/details?id=com.example.pianoapp";
    
    public static final int COLOR_NUMBER_RED = 0;
    public static final int COLOR_NUMBER_BLUE = 1;

    /**
     * Each setting name is the same as the name of the matching AppGlobal field.
     */
    public static final String KEY_COLOR_ID = "colorId";
    public static final String KEY_IS_REVERB = "isReverb";
    public static final String KEY_IS_VIBRATOR = "isVibrator";
    public static final String KEY_IS_SUSTAIN = "isSustain";
    public static final String KEY_IS_SCROLL_SHOW = "isScrollShow";
    public static final String KEY_IS_VOLUME = "isVolume";
    public static final String KEY_IS_KEY_NAME = "isKeyName";
    public static final String KEY_KEY_RANGE = "keyRange";
    public static final String KEY_SCROLL_STEP = "scrollStep";

    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static final int MAX_STREAMS = 6;

    public static final String LINK_GAME1 = "https://play.google.com/store/apps/details?id=com.example.game1";
    public static final String LINK_GAME2 = "https://play.google.com/store/apps/details?id=com.example.game2";
    public static final String LINK_GAME3 = "https://play.google.com/store/apps/details?id=com.example.game3";
    public static final String LINK_GAME4 = "https://play.google.com/store/apps/details?id=com.example.game4";
    
    public static final String[] KEY_WHITE_NAME = {"A-1", "H-1", "C0", "D0", "E0", "F0", "G0", "A0", "H0",
                                                    "C1", "D1", "E1", "F1", "G1", "A1", "H1",
                                                    "C2", "D2", "E2", "F2", "G2", "A2", "H2",
                                                    "C3", "D3", "E3", "F3", "G3", "A3", "H3",
                                                    "C4", "D4", "E4", "F4", "G4", "A4", "H4",
                                                    "C5", "D5", "E5", "F5", "G5", "A5", "H5",
                                                    "C6", "D6", "E6", "F6", "G6", "A6", "H6",
                                                    "C7" };

    /**
     * Entry i labels the black key just above white key i, as the trailing notes show. An empty
     * string marks a slot with no black key: after E, after H and after the top C7. KeyBlack shows
     * no label for these slots.
     */
    public static final String[] KEY_BLACK_NAME = {"B", "", "C#", "D#", "", "F#", "G#", "B", "", //A-1, H-1, C0, D0, E0, F0, G0, A0, H0
                                                   "C#", "D#", "", "F#", "G#", "B", "", //C1, D1, E1, F1, G1, A1, H1
                                                   "C#", "D#", "", "F#", "G#", "B", "", //C2, D2, E2, F2, G2, A2, H2
                                                   "C#", "D#", "", "F#", "G#", "B", "", //C3, D3, E3, F3, G3, A3, H3
                                                   "C#", "D#", "", "F#", "G#", "B", "", //C4, D4, E4, F4, G4, A4, H4
                                                   "C#", "D#", "", "F#", "G#", "B", "", //C5, D5, E5, F5, G5, A5, H5
                                                   "C#", "D#", "", "F#", "G#", "B", "", //C6, D6, E6, F6, G6, A6, H6
                                                   ""};                                 //C7

    /**
     * Entry i picks the drawable for white key i from RESOURCE_WHITE_UP and RESOURCE_WHITE_DOWN.
     * Type 0 is used only by the lowest key, types 1 to 7 cycle through C to H, and type 8 is used
     * only by the top key. For example, id 2 (C0) has type 1 and draws with c_up.
     */
    public static final int[] KEY_WHITE_TYPE = {0, 7, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7,
                                               1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7, 1, 2, 3, 4, 5, 6, 7,
                                               1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Entry i picks the black drawable for slot i: types 1 to 5 select the C#, D#, F#, G# and B
     * images, and type 0 marks a slot with no black key, which KeyBlack never reports as hit.
     */
    public static final int[] KEY_BLACK_TYPE = {5, 0, 1, 2, 0, 3, 4, 5, 0, 1, 2, 0, 3, 4, 5,
                                               0, 1, 2, 0, 3, 4, 5, 0, 1, 2, 0, 3, 4, 5,
                                               0, 1, 2, 0, 3, 4, 5, 0, 1, 2, 0, 3, 4, 5,
                                               0, 1, 2, 0, 3, 4, 5, 0, 0};

    public static final int[] RESOURCE_WHITE_UP = {R.drawable.a_1_up, R.drawable.c_up, R.drawable.d_up, R.drawable.e_up,
                                                   R.drawable.f_up, R.drawable.g_up, R.drawable.a_up, R.drawable.h_up, R.drawable.c7_up};

    public static final int[] RESOURCE_WHITE_DOWN = {R.drawable.a_1_down, R.drawable.c_down, R.drawable.d_down, R.drawable.e_down,
                                                   R.drawable.f_down, R.drawable.g_down, R.drawable.a_down, R.drawable.h_down, R.drawable.c7_down};

    /**
     * Index 0 holds 0 instead of a drawable and goes with the type-0 slots that have no black key.
     */
    public static final int[] RESOURCE_BLACK_UP = {0, R.drawable.ch_up, R.drawable.dh_up, R.drawable.fh_up, R.drawable.gh_up, R.drawable.b_up};

    public static final int[] RESOURCE_BLACK_DOWN = {0, R.drawable.ch_down, R.drawable.dh_down, R.drawable.fh_down, R.drawable.gh_down, R.drawable.b_down};

    /**
     * Each count matches the 52 entries of the key tables above.
     */
    public static final int TOTAL_WHITE_SOUNDS = 52;
    public static final int TOTAL_BLACK_SOUNDS = 52;
    public static final int TOTAL_WHITE_REVERB_SOUNDS = 52;
    public static final int TOTAL_BLACK_REVERB_SOUNDS = 52;

}
