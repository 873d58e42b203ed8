/*
 * Base type for piano keys; Finger calls press with the touch y, and later release.
 */
package com.caldavio.classicapiano.controls;

public abstract class Key {
    public boolean isPressed;

    abstract public void release();
    abstract public void press(float y);

}
