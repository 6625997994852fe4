/*
 * Plays a video file onto a TextureView through a background thread that owns a MoviePlayer, and
 * serves it as an ITile. When the view's SurfaceTexture becomes available, or one was saved
 * earlier, prepareThread wraps it in a Surface, builds an unstarted PlayMovieThread, marks the
 * tile READY and reports onPrepared with the tile id. play and restart start that thread the first
 * time, and after that they forward requests to the live player. pause and stop also forward to
 * the player. A fade Effect on the view's parent runs alongside playback.
 */
package com.ralsaro.components;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.ralsaro.interfaces.ITile;
import com.ralsaro.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class VideoTile implements TextureView.SurfaceTextureListener, ITile {

	private static final String TAG = VideoTile.class.getSimpleName();
	private String mVideoPath;
	private TextureView mTextureView;
	/**
	 * The texture the current thread was prepared on. It is set in onSurfaceTextureAvailable only
	 * while null, cleared by stopPlayback and onSurfaceTextureDestroyed, and reused by
	 * preparePreview to build a new thread.
	 */
	private SurfaceTexture mSavedSurfaceTexture;
	private TileState mState = TileState.IDLE;
	private ITile.Callback mTileCallback;
	/**
	 * Stays -1 until setId is called; the value is reported through onPrepared and handed to each
	 * MoviePlayer.
	 */
	private int mId = -1;
	private boolean mStopped = false;
	private Handler mHandler = new Handler();
	private SpeedControlCallback mCallback;
	private PlayMovieThread mPlayThread;
	private boolean mDestroySurface = false;
	private Effect mEffect;

	public VideoTile(TextureView tv, ITile.Callback tileCallback, String videoPath) {
		mState = TileState.PREPAIR;
		mCallback = new SpeedControlCallback();
		mVideoPath = videoPath;
		mTileCallback = tileCallback;
		mEffect = new FadeInOut((View)tv.getParent());
		// From the constructor no texture is saved yet, so this only registers the listener, and
		// preparing waits for onSurfaceTextureAvailable.
		preparePreview(tv);
	}

	public void preparePreview(TextureView tv) {
		mTextureView = tv;
		mTextureView.setSurfaceTextureListener(this);
		LogUtil.d(getClass(), "Surface texture available: " + tv.getSurfaceTexture());

		// A texture saved by an earlier onSurfaceTextureAvailable is reused, so a new thread is
		// prepared here without waiting for the listener; the effect is stopped first.
		if (mSavedSurfaceTexture != null) {
			Log.d(TAG, "using saved st=" + mSavedSurfaceTexture);
			mEffect.stop();
			prepareThread(mSavedSurfaceTexture);
		}
	}

	public void setVideoPath(String path) {
		mVideoPath = path;
	}

	public void stopPlayback() {
		Log.d(TAG, "stopPlayback");
		if (mPlayThread != null) {
			mPlayThread.requestStop();
		}
		// Clearing the saved texture means preparePreview won't reuse it, and the next
		// onSurfaceTextureAvailable prepares a fresh thread.
		mSavedSurfaceTexture = null;
	}

	@Override
	public void onSurfaceTextureAvailable(final SurfaceTexture st, final int width, final int height) {

		LogUtil.d(getClass(), "onSurfaceTextureAvailable size=" + width + "x" + height + ", st=" + st);
		// Only the first texture after a clear is taken; while one is saved, later callbacks just
		// log.
		if (mSavedSurfaceTexture == null) {
			mSavedSurfaceTexture = st;
			prepareThread(st);
		}
	}

	private void prepareThread(final SurfaceTexture st) {
		File videoFile = new File(mVideoPath);
		// A fresh callback and thread are made on each prepare because a Thread can be started
		// only once. The thread replaced is stopped; its surface is released when it ends, or now
		// if it never ran.
		if (mPlayThread != null) {
			mPlayThread.requestStop();
			if (mPlayThread.getState().equals(Thread.State.NEW)) {
				mPlayThread.mSurface.release();
			}
		}
		mCallback = new SpeedControlCallback();
		mPlayThread = new PlayMovieThread(videoFile, new Surface(st), mCallback);
		mState = TileState.READY;
		mTileCallback.onPrepared(mId);
	}

	@Override
	public void onSurfaceTextureSizeChanged(final SurfaceTexture st, final int width, final int height) {
		LogUtil.d(getClass(), "onSurfaceTextureSizeChanged size=" + width + "x" + height + ", st=" + st);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(final SurfaceTexture st) {
		LogUtil.d(getClass(), "onSurfaceTextureDestroyed st=" + st);
		// The texture is released here and the field cleared.
		st.release();
		mSavedSurfaceTexture = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(final SurfaceTexture st) {
	}

	@Override
	public int getId() {
		return mId;
	}


	@Override
	public void play() {

		if (mPlayThread != null) {
			// A NEW thread is started once. A live thread gets requestPlay, which resumes a paused
			// player and otherwise restarts it. A thread that has finished is left alone, so
			// playing again needs a new prepare.
			if (mPlayThread.getState().equals(Thread.State.NEW)) {
				LogUtil.d(getClass(), "Start new tile thread");
				mPlayThread.start();
			} else if (mPlayThread.isAlive()) {
				LogUtil.d(getClass(), "Resume/restart tile thread");
				mPlayThread.requestPlay();
			}
		}

		// Posted so the effect starts on the view's thread; this runs even when no play thread
		// exists.
		mTextureView.post(new Runnable() {

			@Override
			public void run() {
				mEffect.start();
			}
		});
	}
	
	@Override
	public void pause() {
		if (mPlayThread != null) {
			mPlayThread.requestPause();
		}
	}

	@Override
	public void stop() {
		if (mPlayThread != null) {
			mPlayThread.requestStop();
		}
		mEffect.stop();
	}

	public void stop(boolean clearSurface) {
		mDestroySurface = clearSurface;
		if (mPlayThread != null) {
			mPlayThread.requestStop();
		}
		mEffect.stop();
	}

	@Override
	public void restart() {

		// Unlike play, a live thread gets requestRestart even when paused, and the effect is not
		// started.
		if (mPlayThread == null) {
			return;
		}
		if (mPlayThread.getState().equals(Thread.State.NEW)) {
			LogUtil.d(getClass(), "Start new tile thread");
			mPlayThread.start();
		} else if (mPlayThread.isAlive()) {
			LogUtil.d(getClass(), "Resume/restart tile thread");
			mPlayThread.requestRestart();
		}
	}

	@Override
	public void release() {
		if (mPlayThread != null) {
			mPlayThread.release();
		}
	}

	/**
	 * Wrapper for MoviePlayer, to run it in a thread.
	 */
	private class PlayMovieThread extends Thread {

		private File mFile;
		private Surface mSurface;
		/**
		 * Volatile because run writes it on the play thread while the request methods read it from
		 * the caller's thread.
		 */
		private volatile MoviePlayer mMoviePlayer;
		/**
		 * Set by requestStop from another thread and checked in run right after the player exists,
		 * so an early stop is not lost.
		 */
		private volatile boolean mStopRequested;
		private SpeedControlCallback mCallback;
		
		/**
		 * Prepares new thread with maximum priority.
		 */
		public PlayMovieThread(File file, Surface surface, SpeedControlCallback callback) {
			mFile = file;
			mSurface = surface;
			mCallback = callback;
			setPriority(Thread.MAX_PRIORITY);
		}
		
		/**
		 * Asks the player to stop.
		 */
		public void requestStop() {
			mStopRequested = true;
			if (mMoviePlayer != null)
				mMoviePlayer.requestStop();
		}
		
		/**
		 * Asks the player to restart.
		 */
		public void requestRestart() {
			if (mMoviePlayer != null)
				mMoviePlayer.restart();
		}
		
		public void requestPause() {
			if (mMoviePlayer != null) {
				mMoviePlayer.requestPause();
			}
		}
		
		/**
		 * Decode the movie.
		 */
		@Override
		public void run() {
			try {
				// The player is created on this thread. Until run reaches this line mMoviePlayer
				// is null, and requestPause, requestRestart and requestPlay do nothing. A stop asked
				// for before then is passed on once the player exists.
				mMoviePlayer = new MoviePlayer(mFile, mSurface, mCallback, mId);
				if (mStopRequested) {
					mMoviePlayer.requestStop();
				}
				mMoviePlayer.setMovieCallback(mTileCallback);
				mMoviePlayer.setLoopMode(false);
				mMoviePlayer.play();
			} catch (IOException ioe) {
				Log.e(TAG, "movie playback failed", ioe);
			} catch (IllegalStateException e) {
				Log.e(TAG, "movie playback failed", e);
			} finally {
				// Runs on normal end and on failure alike; the Surface is released here, so a
				// finished thread can't play again and a new prepareThread is needed.
				mStopped = true;
				mDestroySurface = false;
				mSurface.release();
				Log.d(TAG, "PlayMovieThread stopping");
			}
		}
		
		public void release() {
			mFile = null;
			mCallback = null;
			LogUtil.d(getClass(), "Movie player release: " + mId);
		}

		public void requestPlay() {
			if (mMoviePlayer != null) {
				if (mMoviePlayer.isPaused()) {
					mMoviePlayer.requestResume();
				} else {
					mMoviePlayer.restart();
				}
			}
		}
	}

	public void setId(int id) {
		mId = id;
	}
}
