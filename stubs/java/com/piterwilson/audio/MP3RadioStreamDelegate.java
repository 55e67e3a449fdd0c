/*
 * Stand-in for the MP3RadioStreamPlayer library's MP3RadioStreamDelegate: the player's state
 * callbacks. They may arrive on any thread.
 */
package com.piterwilson.audio;

/**
 * Receives an MP3RadioStreamPlayer's state changes.
 */
public interface MP3RadioStreamDelegate {

    /**
     * The source is being opened; playback has not started yet.
     */
    void onRadioPlayerBuffering(MP3RadioStreamPlayer player);

    /**
     * Playback started; getDuration() is known from here on.
     */
    void onRadioPlayerPlaybackStarted(MP3RadioStreamPlayer player);

    /**
     * Playback reached the end or was stopped.
     */
    void onRadioPlayerStopped(MP3RadioStreamPlayer player);

    /**
     * The source could not be played.
     */
    void onRadioPlayerError(MP3RadioStreamPlayer player);
}
