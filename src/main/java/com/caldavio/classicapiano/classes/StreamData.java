/*
 * Tracks one SoundPool stream started by a key press: its id, its start volume, the current fading
 * level and the step that each fade tick subtracts.
 */
package com.caldavio.classicapiano.classes;

public class StreamData {
    public int streamId;

    public boolean isPlay;
    public boolean isFade;

    public float stepVolume;
    public float volume;
    public float fadeOutVolume;

    public StreamData(int streamId, float volume, float fadeOutVolume, float stepVolume) {
        this.streamId = streamId;

        this.volume = volume;
        this.fadeOutVolume = fadeOutVolume;
        this.stepVolume = stepVolume;

        this.isPlay = true;
    }
}
