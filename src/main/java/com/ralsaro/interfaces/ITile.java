package com.ralsaro.interfaces;

public interface ITile {
    int getId();

    void play();

    void pause();

    void stop();

    void restart();

    void release();

    interface Callback {
        void onPrepared(int tileId);

        /**
         * errorCode 0: the file was not found, 1: the video cannot run.
         */
        void onError(int tileId, int errorCode);
    }
}
