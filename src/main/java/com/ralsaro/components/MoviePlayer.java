package com.ralsaro.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.ralsaro.interfaces.ITile;
import com.ralsaro.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Decodes the video track of a file onto a Surface (MediaExtractor + MediaCodec), one pass per
 * play request, paced by a SpeedControlCallback. A file holding a still image (a photo tile) is
 * drawn onto the surface instead and held for the tile's turn. play() runs on the caller's thread
 * and returns only after requestStop.
 */
public class MoviePlayer {
    public static final int ERROR_FILE_NOT_FOUND = 0;
    public static final int ERROR_CANNOT_RUN = 1;
    private static final int TIMEOUT_USEC = 10000;
    private static final long STILL_TURN_MS = 2000;
    private static final int STILL_MAX_SIDE = 1280;

    private final File mSourceFile;
    private final Surface mOutputSurface;
    private final SpeedControlCallback mFrameCallback;
    private final int mId;
    private final Object mLock = new Object();
    private ITile.Callback mMovieCallback;
    private boolean mLoop;
    private boolean mPaused;
    private boolean mRestartRequested;
    private volatile boolean mStopRequested;
    /**
     * True while a finished pass waits for its next turn.
     */
    private boolean mIdle;
    /**
     * -1 while the file can be played, else the error reported when play starts.
     */
    private int mErrorCode = -1;
    private boolean mStill;
    private MediaExtractor mExtractor;
    private MediaFormat mFormat;
    private MediaCodec mDecoder;

    public MoviePlayer(File sourceFile, Surface outputSurface, SpeedControlCallback frameCallback,
                       int id) throws IOException {
        mSourceFile = sourceFile;
        mOutputSurface = outputSurface;
        mFrameCallback = frameCallback != null ? frameCallback : new SpeedControlCallback();
        mId = id;
        if (sourceFile == null || !sourceFile.isFile()) {
            mErrorCode = ERROR_FILE_NOT_FOUND;
        } else if (isImage(sourceFile)) {
            mStill = true;
        } else {
            openVideoTrack();
        }
        LogUtil.d(getClass(), "Player " + mId + " for " + sourceFile + ", still: " + mStill
                + ", error: " + mErrorCode);
    }

    private void openVideoTrack() {
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mSourceFile.getPath());
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    mExtractor.selectTrack(i);
                    mFormat = format;
                    return;
                }
            }
            LogUtil.d(getClass(), "No video track in " + mSourceFile);
        } catch (IOException | RuntimeException e) {
            LogUtil.d(getClass(), "Cannot open " + mSourceFile + ": " + e);
        }
        mErrorCode = ERROR_CANNOT_RUN;
        release();
    }

    /**
     * Tells a picture from a movie by its first bytes (JPEG, PNG, GIF, BMP, WebP), whatever its
     * name says.
     */
    private static boolean isImage(File file) {
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return false;
        }
        if (read < 4) {
            return false;
        }
        return (head[0] == (byte) 0xFF && head[1] == (byte) 0xD8)
                || (head[0] == (byte) 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G')
                || (head[0] == 'G' && head[1] == 'I' && head[2] == 'F')
                || (head[0] == 'B' && head[1] == 'M')
                || (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F'
                && head[3] == 'F' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B'
                && head[11] == 'P');
    }

    public boolean isValid() {
        return mErrorCode < 0;
    }

    public void setMovieCallback(ITile.Callback callback) {
        mMovieCallback = callback;
    }

    public void setLoopMode(boolean loop) {
        mLoop = loop;
    }

    /**
     * Plays the file once, then waits for restart, requestResume or requestStop (or plays again at
     * once in loop mode). Errors go to the movie callback.
     */
    public void play() throws IOException {
        if (!isValid()) {
            reportError(mErrorCode);
            return;
        }
        try {
            while (!mStopRequested) {
                if (mStill) {
                    showStill();
                } else {
                    decodeOnce();
                }
                if (!mLoop && !waitForNextTurn()) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.d(getClass(), "Player " + mId + " failed: " + e);
            reportError(ERROR_CANNOT_RUN);
        } finally {
            release();
            LogUtil.d(getClass(), "Player " + mId + " finished");
        }
    }

    private void reportError(int code) {
        if (mMovieCallback != null) {
            mMovieCallback.onError(mId, code);
        }
    }

    /**
     * Waits at the end of a pass. Returns false once stopped.
     */
    private boolean waitForNextTurn() {
        synchronized (mLock) {
            mIdle = true;
            while (!mRestartRequested && !mStopRequested) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    mStopRequested = true;
                }
            }
            mIdle = false;
            mRestartRequested = false;
            return !mStopRequested;
        }
    }

    /**
     * Blocks while paused. Returns true when a restart was asked for meanwhile (and clears it).
     */
    private boolean checkPauseAndRestart() {
        synchronized (mLock) {
            boolean waited = false;
            while (mPaused && !mStopRequested) {
                waited = true;
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    mStopRequested = true;
                }
            }
            if (waited) {
                mFrameCallback.loopReset();
            }
            boolean restart = mRestartRequested;
            mRestartRequested = false;
            return restart;
        }
    }

    private void decodeOnce() throws IOException {
        mExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        if (mDecoder == null) {
            mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
            mDecoder.configure(mFormat, mOutputSurface, null, 0);
            mDecoder.start();
        } else {
            mDecoder.flush();
        }
        mFrameCallback.loopReset();
        @SuppressWarnings("deprecation")
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (!outputDone && !mStopRequested) {
            if (checkPauseAndRestart()) {
                mExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                mDecoder.flush();
                mFrameCallback.loopReset();
                inputDone = false;
                continue;
            }
            if (!inputDone) {
                int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                if (inIndex >= 0) {
                    ByteBuffer buffer = inputBuffers[inIndex];
                    int size = mExtractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        mDecoder.queueInputBuffer(inIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        mDecoder.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
                        mExtractor.advance();
                    }
                }
            }
            int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (outIndex >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                }
                boolean render = info.size != 0;
                if (render) {
                    mFrameCallback.preRender(info.presentationTimeUs);
                }
                mDecoder.releaseOutputBuffer(outIndex, render);
            }
        }
    }

    /**
     * Draws the whole picture over the surface's buffer, as a decoder does with a frame; the
     * TileTextureView's transform crops it like a video. Then holds it for the tile's turn.
     */
    private void showStill() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mSourceFile.getPath(), options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > STILL_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(mSourceFile.getPath(), options);
        if (bitmap != null) {
            try {
                Canvas canvas = mOutputSurface.lockCanvas(null);
                try {
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, null,
                            new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                } finally {
                    mOutputSurface.unlockCanvasAndPost(canvas);
                }
            } catch (RuntimeException e) {
                LogUtil.d(getClass(), "Cannot draw still " + mId + ": " + e);
            } finally {
                bitmap.recycle();
            }
        }
        long end = System.currentTimeMillis() + STILL_TURN_MS;
        synchronized (mLock) {
            while (!mStopRequested && !mRestartRequested) {
                long left = end - System.currentTimeMillis();
                if (!mPaused && left <= 0) {
                    break;
                }
                try {
                    mLock.wait(mPaused ? 0 : left);
                } catch (InterruptedException e) {
                    mStopRequested = true;
                }
            }
        }
    }

    private void release() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                mDecoder.release();
            } catch (RuntimeException ignored) {
            }
            mDecoder = null;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }

    public void requestStop() {
        synchronized (mLock) {
            mStopRequested = true;
            mLock.notifyAll();
        }
    }

    /**
     * Plays again from the start: at once when finished or paused, or by seeking back mid-pass.
     */
    public void restart() {
        synchronized (mLock) {
            mPaused = false;
            mRestartRequested = true;
            mLock.notifyAll();
        }
    }

    public void requestPause() {
        synchronized (mLock) {
            mPaused = true;
        }
    }

    public boolean isPaused() {
        synchronized (mLock) {
            return mPaused;
        }
    }

    /**
     * Continues a paused pass; a player that has finished its pass plays the next one.
     */
    public void requestResume() {
        synchronized (mLock) {
            if (mIdle) {
                mRestartRequested = true;
            }
            mPaused = false;
            mLock.notifyAll();
        }
    }
}
