/*
 * Playback controls an effect exposes to whoever drives it.
 */
package com.ralsaro.interfaces;

public interface IEffect {
    void start();

    void pause();

    void restart();

    void stop();
}
