package com.ralsaro.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the project's music along with the preview. One instance at a time: init replaces it.
 */
public class AudioPlaybackManager {
    private static AudioPlaybackManager sInstance;

    private final String mPath;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;

    private AudioPlaybackManager(String path) {
        mPath = path;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mPrepared = true;
        } catch (IOException | RuntimeException e) {
            LogUtil.d(getClass(), "Cannot prepare " + path + ": " + e);
        }
    }

    /**
     * Releases the current player and makes one for the path; a null or empty path leaves none.
     */
    public static synchronized AudioPlaybackManager init(Context context, String path) {
        releaseInstance();
        if (!TextUtils.isEmpty(path)) {
            sInstance = new AudioPlaybackManager(path);
        }
        return sInstance;
    }

    public static synchronized AudioPlaybackManager getInstance() {
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public String getPath() {
        return mPath;
    }

    /**
     * True while the music is prepared and not released.
     */
    public synchronized boolean isPayable() {
        return mPrepared && mMediaPlayer != null;
    }

    /**
     * Plays the music from its start.
     */
    public synchronized void restartPlayer() {
        if (!isPayable()) {
            return;
        }
        try {
            mMediaPlayer.seekTo(0);
            mMediaPlayer.start();
        } catch (RuntimeException e) {
            LogUtil.d(getClass(), "Cannot restart " + mPath + ": " + e);
        }
    }

    public synchronized void pause() {
        if (!isPayable()) {
            return;
        }
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (RuntimeException e) {
            LogUtil.d(getClass(), "Cannot pause " + mPath + ": " + e);
        }
    }

    public synchronized void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (RuntimeException e) {
                LogUtil.d(getClass(), "Cannot release " + mPath + ": " + e);
            }
            mMediaPlayer = null;
        }
        mPrepared = false;
    }
}
