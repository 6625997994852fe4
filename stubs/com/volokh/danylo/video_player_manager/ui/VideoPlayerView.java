// Stand-in for the video player manager's VideoPlayerView (not the real library): a TextureView
// that plays one local file, looping, with android.media.MediaPlayer on its own surface. Until
// the surface exists (never, under Robolectric) the path is only kept pending.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "VideoPlayerView";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    private boolean mMuted;
    private boolean mPrepared;

    public VideoPlayerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Plays the file at path from the start, looping; waits for the surface if it is not there yet. */
    public void setDataSourceAndPlay(String path) {
        resetPlayer();
        mPath = path;
        if (path == null) {
            return;
        }
        if (mSurface == null && isAvailable() && getSurfaceTexture() != null) {
            mSurface = new Surface(getSurfaceTexture());
        }
        if (mSurface != null) {
            startPlayer();
        }
    }

    /** The file set to play (playing or pending), or null after stop()/release(). */
    public String getPath() {
        return mPath;
    }

    public void muteVideo() {
        mMuted = true;
        applyVolume();
    }

    public void unMuteVideo() {
        mMuted = false;
        applyVolume();
    }

    public boolean isMuted() {
        return mMuted;
    }

    /** Stops playback and forgets the path; the MediaPlayer is kept for the next file. */
    public void stop() {
        mPath = null;
        resetPlayer();
    }

    /** Stops playback and frees the MediaPlayer. */
    public void release() {
        stop();
        releasePlayer();
    }

    private void startPlayer() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp != mMediaPlayer || mPath == null) {
                            return;
                        }
                        mPrepared = true;
                        try {
                            mp.start();
                        } catch (RuntimeException e) {
                            Log.e(TAG, "Cannot start " + mPath, e);
                        }
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Log.e(TAG, "Playback error " + what + "/" + extra + " for " + mPath);
                        return true;
                    }
                });
            }
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(true);
            applyVolume();
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // IOException, IllegalStateException, or whatever a shadowed player throws.
            Log.e(TAG, "Cannot play " + mPath, e);
        }
    }

    private void applyVolume() {
        if (mMediaPlayer == null) {
            return;
        }
        float volume = mMuted ? 0f : 1f;
        try {
            mMediaPlayer.setVolume(volume, volume);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot set volume", e);
        }
    }

    private void resetPlayer() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            if (mPrepared) {
                mMediaPlayer.stop();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot stop", e);
        }
        mPrepared = false;
        try {
            mMediaPlayer.reset();
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot reset", e);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer == null) {
            return;
        }
        resetPlayer();
        try {
            mMediaPlayer.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot release", e);
        }
        mMediaPlayer = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPath != null) {
            startPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The path stays pending, so playback starts again when a new surface arrives.
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
