/*
 * trimVideo finds its track with selectVideoTrack, then copies samples from MediaExtractor into
 * MediaMuxer without decoding. generateWatermarkTilesAsync runs generateWatermarkTiles on an
 * AsyncTask and hands the cached tile files to the callback. The tiles are one watermark picture
 * per tile of a Pattern.
 */
package com.ralsaro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;

import com.ralsaro.R;
import com.ralsaro.model.Pattern;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Media helpers for the pattern screen.
 */
public final class VideoUtils {
    /**
     * Files arrive in tile order; an entry can name a file whose write failed and was deleted.
     */
    public interface WatermarkTileCallback {
        void onLoaded(File[] tiles);
    }

    /**
     * Makes (or reuses) one cached picture per tile, img_watermark centered on a clear tile, and
     * hands them over on the main thread.
     */
    public static void generateWatermarkTilesAsync(Context context, final Pattern pattern,
                                                   final WatermarkTileCallback callback) {
        // Only the application context goes to the background work, not the context passed in.
        final Context app = context.getApplicationContext();
        new AsyncTask<Void, Void, File[]>() {
            @Override
            protected File[] doInBackground(Void... params) {
                return generateWatermarkTiles(app, pattern);
            }

            @Override
            protected void onPostExecute(File[] tiles) {
                // Runs on the main thread, and is called even when some tiles could not be
                // written.
                callback.onLoaded(tiles);
            }
        }.execute();
    }

    /** Selects the extractor's first video track; its format, or null when there is none. */
    public static MediaFormat selectVideoTrack(MediaExtractor extractor) {
        // Tracks are checked by index, so the lowest-index video track is used; other tracks stay
        // unselected and are not read.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                extractor.selectTrack(i);
                return format;
            }
        }
        return null;
    }

    /**
     * Copies source's video track between startMs and endMs (from the key frame before) into dest
     * without re-encoding; false (and no dest) when it cannot.
     */
    public static boolean trimVideo(File source, File dest, long startMs, long endMs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean done = false;
        try {
            extractor.setDataSource(source.getPath());
            MediaFormat format = selectVideoTrack(extractor);
            if (format == null) {
                return false;
            }
            // The buffer holds one sample at a time; without KEY_MAX_INPUT_SIZE its size falls
            // back to 1 MiB.
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024);
            // The muxer creates dest; any failure after this leaves done false, and finally
            // deletes dest.
            muxer = new MediaMuxer(dest.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only the video format is added, so the output has no audio.
            int outTrack = muxer.addTrack(format);
            muxer.start();
            // Times are in microseconds. The seek lands on the key frame at or before startMs:
            // with startMs 2500 and key frames at 2000 and 3000 ms, copying starts at 2000.
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            // Stops at end of stream, where readSampleData returns -1, or at the first sample
            // after endMs; a sample exactly at endMs is kept.
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= endMs * 1000) {
                long timeUs = extractor.getSampleTime();
                // Output times are shifted to start at zero: with the first sample at 2,000,000
                // us, one at 2,500,000 us is written at 500,000.
                firstUs = firstUs < 0 ? timeUs : firstUs;
                info.offset = 0;
                info.presentationTimeUs = timeUs - firstUs;
                // Only the key-frame mark is carried over; other sample flags are dropped.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTrack, buffer, info);
                extractor.advance();
            }
            // done needs at least one written sample, so a range with no samples counts as a
            // failure.
            muxer.stop();
            done = firstUs >= 0;
        } catch (IOException | RuntimeException e) {
            LogUtil.d(VideoUtils.class, "Cannot trim " + source + ": " + e);
        } finally {
            // Released in finally so a failed trim still frees the extractor.
            extractor.release();
            try {
                // A failure in release is ignored so the dest cleanup below still runs.
                if (muxer != null) {
                    muxer.release();
                }
            } catch (RuntimeException ignored) {
            }
            if (!done) {
                dest.delete();
            }
        }
        return done;
    }

    private static File[] generateWatermarkTiles(Context context, Pattern pattern) {
        // Tiles are cached by pattern name and index, for example H1V1_0.png to H1V1_3.png, so
        // later calls reuse them.
        File dir = new File(context.getCacheDir(), "watermarks");
        dir.mkdirs();
        // Screen width is capped at 720 px: on a 1080 px screen, H2V2 gives 720 / 3 = 240 by 240
        // px tiles.
        Point size = pattern.getTileSize(context, Math.min(context.getResources().getDisplayMetrics().widthPixels, 720));
        // At least one pixel each way, since createBitmap rejects zero sizes.
        int width = Math.max(size.x, 1);
        int height = Math.max(size.y, 1);
        Bitmap mark = null;
        File[] tiles = new File[pattern.getCountTiles()];
        for (int i = 0; i < tiles.length; i++) {
            File file = tiles[i] = new File(dir, pattern.name() + "_" + i + ".png");
            // Any non-empty file is taken as already made; its size is not checked against the
            // current tile size.
            if (file.isFile() && file.length() > 0) {
                continue;
            }
            // The watermark is decoded once, and only when some tile needs drawing.
            if (mark == null) {
                mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_watermark);
            }
            Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // When decoding fails, the tile is saved fully transparent.
            if (mark != null) {
                // The mark takes half of the tile's shorter side, centered.
                float scale = Math.min(width, height) / 2f / Math.max(mark.getWidth(), mark.getHeight());
                // For a 240 x 240 tile and a 400 x 200 mark, scale is 120 / 400 = 0.3, so a 120 x
                // 60 mark is drawn from (60, 90) to (180, 150).
                float w = mark.getWidth() * scale, h = mark.getHeight() * scale;
                new Canvas(tile).drawBitmap(mark, null, new RectF((width - w) / 2, (height - h) / 2,
                        (width + w) / 2, (height + h) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            // A failed write deletes the partial file, so the next call makes it again.
            try (OutputStream out = new FileOutputStream(file)) {
                tile.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                file.delete();
            }
            // Each tile bitmap is recycled after saving, so only one is held at a time.
            tile.recycle();
        }
        // Null when every tile was already cached or decoding failed.
        if (mark != null) {
            mark.recycle();
        }
        return tiles;
    }
}
