// Stand-in for the video player manager's VideoPlayerView (not the real library): a TextureView
// that plays one local file, looping, with MediaPlayer; until the surface exists the path waits.
package com.volokh.danylo.video_player_manager.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener {
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    private boolean mMuted;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** Plays the file from the start, looping, once the surface is there. */
    public void setDataSourceAndPlay(String path) {
        resetPlayer();
        mPath = path;
        if (mSurface == null && isAvailable() && getSurfaceTexture() != null) {
            mSurface = new Surface(getSurfaceTexture());
        }
        if (mSurface != null && path != null) {
            startPlayer();
        }
    }

    /** The file set to play (playing or pending), or null after stop()/release(). */
    public String getPath() { return mPath; }

    public void muteVideo() { mMuted = true; applyVolume(); }

    public void unMuteVideo() { mMuted = false; applyVolume(); }

    public boolean isMuted() { return mMuted; }

    /** Stops playback and forgets the path; the MediaPlayer is kept for the next file. */
    public void stop() {
        mPath = null;
        resetPlayer();
    }

    public void release() {
        mPath = null;
        releasePlayer();
    }

    private void startPlayer() {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(this);
            }
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(true);
            applyVolume();
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoPlayerView", "Cannot play " + mPath, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mMediaPlayer && mPath != null) {
            try {
                mp.start();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void applyVolume() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(mMuted ? 0f : 1f, mMuted ? 0f : 1f);
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void resetPlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }
        } catch (RuntimeException ignored) {
        }
    }

    private void releasePlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
        } catch (RuntimeException ignored) {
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

    /** The path stays pending, so playback starts again on a new surface. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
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
