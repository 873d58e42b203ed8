/*
 * Tracks the keys that one touch is holding: press skips keys it already holds, so each sounds
 * once, and lift releases them all.
 */
package com.caldavio.classicapiano.controls;

import java.util.ArrayList;

public class Finger {
    public ArrayList<Key> keys = new ArrayList<>();
    
    public boolean isPressing(Key key) {
        return keys.contains(key);
    }

    public void press(Key key, float y) {
        if (isPressing(key))
            return;

        key.press(y);
        keys.add(key);
    }

    public void lift() {
        for (Key key : keys)
            key.release();

        keys.clear();
    }
}
