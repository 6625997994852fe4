package com.ralsaro.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays the project's music along with the preview. One instance at a time: init replaces it.
 */
public class AudioPlaybackManager {
    private static AudioPlaybackManager sInstance;

    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private boolean mPrepared;

    private AudioPlaybackManager(String path) {
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mPrepared = true;
        } catch (Exception e) {
            LogUtil.d(getClass(), "Cannot prepare " + path + ": " + e);
        }
    }

    /** Releases the current player and makes one for the path; a null or empty path leaves none. */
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

    /** True while the music is prepared and not released. */
    public synchronized boolean isPlayable() {
        return mPrepared;
    }

    /** Plays the music from its start. */
    public synchronized void restartPlayer() {
        try {
            if (mPrepared) {
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
            }
        } catch (RuntimeException e) {
            LogUtil.d(getClass(), "Cannot restart: " + e);
        }
    }

    public synchronized void release() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        } catch (RuntimeException ignored) {
        }
        mMediaPlayer = null;
        mPrepared = false;
    }
}
