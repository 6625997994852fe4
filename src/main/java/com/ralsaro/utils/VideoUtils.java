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
    private static final String WATERMARKS_DIR = "watermarks";
    private static final String WATERMARK_FILE_FORMAT = "%s_%d.png";
    /**
     * The pattern area the watermark tiles are made for, at most this wide.
     */
    private static final int MAX_PATTERN_SIDE = 720;

    public interface WatermarkTileCallback {
        void onLoaded(File[] tiles);
    }

    private VideoUtils() {
    }

    /**
     * Makes one watermark picture per tile of the pattern (the placeholder img_watermark centered
     * on a clear tile-sized image) in the cache folder, reusing files made before, and hands them
     * over on the main thread.
     */
    public static void generateWatermarkTilesAsync(Context context, final Pattern pattern,
                                                   final WatermarkTileCallback callback) {
        final Context appContext = context.getApplicationContext();
        new AsyncTask<Void, Void, File[]>() {
            @Override
            protected File[] doInBackground(Void... params) {
                return generateWatermarkTiles(appContext, pattern);
            }

            @Override
            protected void onPostExecute(File[] tiles) {
                if (callback != null) {
                    callback.onLoaded(tiles);
                }
            }
        }.execute();
    }

    /**
     * Copies the video track of source between startMs and endMs (from the key frame before the
     * start) into dest, without re-encoding. Returns false (and leaves no dest) when it cannot.
     */
    public static boolean trimVideo(File source, File dest, long startMs, long endMs) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean done = false;
        try {
            extractor.setDataSource(source.getPath());
            int track = -1;
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    track = i;
                }
            }
            if (track < 0) {
                return false;
            }
            extractor.selectTrack(track);
            int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1024 * 1024;
            muxer = new MediaMuxer(dest.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.start();
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            int samples = 0;
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                if (info.size < 0 || timeUs > endMs * 1000) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.offset = 0;
                info.presentationTimeUs = timeUs - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTrack, buffer, info);
                samples++;
                extractor.advance();
            }
            muxer.stop();
            done = samples > 0;
        } catch (IOException | RuntimeException e) {
            LogUtil.d(VideoUtils.class, "Cannot trim " + source + ": " + e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                }
            }
            if (!done) {
                dest.delete();
            }
        }
        return done;
    }

    private static File[] generateWatermarkTiles(Context context, Pattern pattern) {
        File dir = new File(context.getCacheDir(), WATERMARKS_DIR);
        dir.mkdirs();
        int side = Math.min(context.getResources().getDisplayMetrics().widthPixels, MAX_PATTERN_SIDE);
        Point tileSize = pattern.getTileSize(context, side);
        Bitmap watermark = null;
        File[] tiles = new File[pattern.getCountTiles()];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new File(dir, String.format(WATERMARK_FILE_FORMAT, pattern.name(), i));
            if (tiles[i].isFile() && tiles[i].length() > 0) {
                continue;
            }
            if (watermark == null) {
                watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_watermark);
            }
            writeTile(watermark, tileSize, tiles[i]);
        }
        if (watermark != null) {
            watermark.recycle();
        }
        LogUtil.d(VideoUtils.class, "Watermark tiles ready: " + pattern + " x" + tiles.length);
        return tiles;
    }

    private static void writeTile(Bitmap watermark, Point tileSize, File file) {
        int width = Math.max(tileSize.x, 1);
        int height = Math.max(tileSize.y, 1);
        Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (watermark != null && watermark.getWidth() > 0 && watermark.getHeight() > 0) {
            // The mark takes half of the tile's shorter side, centered.
            float scale = Math.min(width, height) / 2f
                    / Math.max(watermark.getWidth(), watermark.getHeight());
            float w = watermark.getWidth() * scale;
            float h = watermark.getHeight() * scale;
            RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(tile).drawBitmap(watermark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            tile.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.d(VideoUtils.class, "Cannot write watermark tile " + file + ": " + e);
            file.delete();
        } finally {
            tile.recycle();
        }
    }
}
