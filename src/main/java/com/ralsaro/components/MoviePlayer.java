/*
 * Plays one tile's media on a Surface. A video file is decoded with MediaExtractor and MediaCodec,
 * and SpeedControlCallback holds each frame until it is due. A picture, recognised by its first
 * bytes, is drawn once and held for two seconds. play blocks its thread and runs passes until
 * requestStop; outside loop mode it waits after each pass. Other threads steer it through the
 * synchronized request methods, which set flags and wake the waiting player.
 */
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
import com.ralsaro.utils.VideoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes a file's video track onto a Surface (MediaExtractor + MediaCodec) paced by a
 * SpeedControlCallback, or draws a still image; play() blocks until requestStop.
 */
public class MoviePlayer {
    /**
     * Each step of the decode loop waits at most 10 ms for a buffer, so stop and restart are
     * checked often.
     */
    private static final int TIMEOUT_USEC = 10000;

    private final File mSourceFile;
    private final Surface mOutputSurface;
    private final SpeedControlCallback mFrameCallback;
    private final int mId;
    private ITile.Callback mMovieCallback;
    private boolean mLoop, mPaused, mRestartRequested, mStill;
    /**
     * Volatile because the decode loop reads it outside the lock while another thread sets it.
     */
    private volatile boolean mStopRequested;
    private boolean mIdle; // a finished pass waits for its next turn
    private int mErrorCode = -1; // else 0: file not found, 1: cannot run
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
            mErrorCode = 0;
        } else if (!(mStill = isImage(sourceFile))) {
            try {
                mExtractor = new MediaExtractor();
                mExtractor.setDataSource(sourceFile.getPath());
                mFormat = VideoUtils.selectVideoTrack(mExtractor);
            } catch (IOException | RuntimeException ignored) {
            }
            // Any failure above leaves mFormat null, so an unreadable file, or one without a video
            // track, gets code 1 and keeps no extractor.
            if (mFormat == null) {
                mErrorCode = 1;
                release();
            }
        }
    }

    /** Tells a picture (JPEG, PNG, GIF, BMP, WebP) by its first bytes, whatever its name. */
    private static boolean isImage(File file) {
        byte[] head = new byte[12];
        String s;
        try (FileInputStream in = new FileInputStream(file)) {
            int read = in.read(head);
            // Fewer than four bytes gives an empty string that matches no signature; ISO-8859-1
            // maps each byte to one char, so the checks compare raw bytes.
            s = read < 4 ? "" : new String(head, 0, read, "ISO-8859-1");
        } catch (IOException e) {
            return false;
        }
        // && binds tighter than ||, so WebP needs both RIFF at the start and WEBP at offset 8.
        return s.startsWith("\u00FF\u00D8") || s.startsWith("\u0089PNG") || s.startsWith("GIF")
                || s.startsWith("BM") || s.startsWith("RIFF") && s.startsWith("WEBP", 8);
    }

    public boolean isValid() { return mErrorCode < 0; }

    public void setMovieCallback(ITile.Callback callback) { mMovieCallback = callback; }

    public void setLoopMode(boolean loop) { mLoop = loop; }

    /** Plays once, then waits for restart/requestResume/requestStop (or loops). */
    public void play() throws IOException {
        // A construction error skips the loop but is still reported below; a failure while playing
        // sets the code to 1.
        int error = mErrorCode;
        if (isValid()) {
            try {
                while (!mStopRequested) {
                    if (mStill) {
                        showStill();
                    } else {
                        decodeOnce();
                    }
                    // Loop mode starts the next pass at once; otherwise the player waits, and a
                    // stop during that wait ends play.
                    if (!mLoop && !waitForNextTurn()) {
                        break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                LogUtil.d(getClass(), "Player " + mId + " failed: " + e);
                error = 1;
            } finally {
                release();
            }
        }
        if (error >= 0 && mMovieCallback != null) {
            mMovieCallback.onError(mId, error);
        }
    }

    /** Waits (holding the lock); an interrupt stops the player. */
    private void await(long ms) {
        try {
            wait(ms);
        } catch (InterruptedException e) {
            mStopRequested = true;
        }
    }

    /** Waits until stopped, restarted, or unpaused past end (ms). */
    private synchronized void hold(long end) {
        long left;
        // If paused, it waits with no timeout until notified. If not paused and the end has
        // passed, it returns at once, so hold(0) blocks only while paused.
        while (!mStopRequested && !mRestartRequested
                && ((left = end - System.currentTimeMillis()) > 0 || mPaused)) {
            await(mPaused ? 0 : left);
        }
    }

    /** Waits at the end of a pass; false once stopped. */
    private synchronized boolean waitForNextTurn() {
        mIdle = true;
        hold(Long.MAX_VALUE);
        // Cleared so that the restart which woke this wait does not rewind the new pass a second
        // time.
        mIdle = mRestartRequested = false;
        return !mStopRequested;
    }

    /** Blocks while paused; true (and cleared) when a restart was asked for. */
    private synchronized boolean checkPauseAndRestart() {
        if (mPaused) {
            hold(0);
            // Timing is reset after a pause so the frames do not rush to make up the paused time.
            mFrameCallback.loopReset();
        }
        boolean restart = mRestartRequested;
        mRestartRequested = false;
        return restart;
    }

    private void decodeOnce() throws IOException {
        if (mDecoder == null) {
            mDecoder = MediaCodec.createDecoderByType(mFormat.getString(MediaFormat.KEY_MIME));
            mDecoder.configure(mFormat, mOutputSurface, null, 0);
            mDecoder.start();
        }
        @SuppressWarnings("deprecation")
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false, outputDone = false, rewind = true;
        while (!outputDone && !mStopRequested) {
            // rewind is true on a pass's first step, so every pass starts at the beginning; on
            // that step the pause check is skipped.
            if (rewind || checkPauseAndRestart()) {
                mExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                mDecoder.flush();
                mFrameCallback.loopReset();
                inputDone = rewind = false;
            }
            // Once end of stream has been queued, -1 skips input and the loop only drains output.
            int index = inputDone ? -1 : mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
            if (index >= 0) {
                int size = mExtractor.readSampleData(inputBuffers[index], 0);
                inputDone = size < 0;
                mDecoder.queueInputBuffer(index, 0, Math.max(size, 0), inputDone ? 0 : mExtractor.getSampleTime(),
                        inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                mExtractor.advance();
            }
            index = mDecoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (index >= 0) {
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (info.size != 0) {
                    // preRender sleeps until the frame is due, and only then is the buffer
                    // released to the surface.
                    mFrameCallback.preRender(info.presentationTimeUs);
                }
                // Only buffers that hold data are rendered; the empty end-of-stream buffer is just
                // given back.
                mDecoder.releaseOutputBuffer(index, info.size != 0);
            }
        }
    }

    /** Draws the picture over the whole surface, then holds it for the tile's 2 s turn. */
    private void showStill() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mSourceFile.getPath(), options);
        options.inSampleSize = 1;
        // For a 4000x3000 picture: 4000 > 1280 gives 2, 2000 > 1280 gives 4, and 1000 stops the
        // loop, so the picture decodes at 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(mSourceFile.getPath(), options);
        if (bitmap != null) {
            try {
                Canvas canvas = mOutputSurface.lockCanvas(null);
                try {
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                } finally {
                    mOutputSurface.unlockCanvasAndPost(canvas);
                }
            } catch (RuntimeException ignored) {
            }
            bitmap.recycle();
        }
        // Holds for two seconds; a pause makes it longer, and a restart or stop ends it early.
        hold(System.currentTimeMillis() + 2000);
    }

    private void release() {
        try {
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (RuntimeException ignored) {
        }
        mDecoder = null;
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }

    public synchronized void requestStop() {
        mStopRequested = true;
        notifyAll();
    }

    /** Plays again from the start: at once when finished or paused, or by seeking back mid-pass. */
    public synchronized void restart() {
        mPaused = false;
        // Mid-pass, the flag makes the next checkPauseAndRestart rewind; a player waiting in hold
        // wakes and ends its wait.
        mRestartRequested = true;
        notifyAll();
    }

    /**
     * There is no notify, so the pause starts at the next check in the decode loop or in hold.
     */
    public synchronized void requestPause() { mPaused = true; }

    public synchronized boolean isPaused() { return mPaused; }

    /** Continues a paused pass; a player that has finished its pass plays the next one. */
    public synchronized void requestResume() {
        // After a finished pass mIdle is true, so resuming also asks for a restart and the next
        // pass plays. Mid-pass, resuming only clears the pause.
        mRestartRequested |= mIdle;
        mPaused = false;
        notifyAll();
    }
}
