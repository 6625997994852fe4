// Stand-in for the renderer (not the real one): the real renderer composes the project's tiles,
// background and audio into one clip. This plain stand-in copies the first filled tile's preview
// video (or the default tile video) as the clip, and writes a cover: a frame of that video, or a
// plain placeholder picture when none can be read.
package com.ralsaro.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.ralsaro.components.Constants;
import com.ralsaro.components.TileResourceInfo;
import com.ralsaro.data.DataSource;
import com.ralsaro.utils.FileUtils;
import com.ralsaro.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ClipRenderer {
    private static final int PLACEHOLDER_SIZE = 240;
    private static final int PLACEHOLDER_COLOR = Color.DKGRAY;
    private static final int COVER_QUALITY = 90;

    private ClipRenderer() {
    }

    /**
     * Writes Constants.getVideosPath()/ralsaro_&lt;id&gt;.mp4 and its cover ralsaro_&lt;id&gt;.jpg;
     * returns the clip, or null when the clip could not be written.
     */
    public static File render(Context context, String projectId) {
        File dir = new File(Constants.getVideosPath());
        dir.mkdirs();
        File source = chooseVideo(context, projectId);
        File clip = new File(dir, String.format(Constants.CLIP_FORMAT, projectId));
        File cover = new File(dir, String.format(Constants.CLIP_PREVIEW_FORMAT, projectId));
        LogUtil.d(ClipRenderer.class, "Render " + projectId + " from " + source.getPath());
        try {
            FileUtils.copy(source, clip);
        } catch (IOException e) {
            LogUtil.d(ClipRenderer.class, "Cannot write clip: " + e);
            return null;
        }
        writeCover(clip, cover);
        return clip;
    }

    /**
     * The first filled tile's preview when it is a video that exists, else the default video.
     */
    private static File chooseVideo(Context context, String projectId) {
        TileResourceInfo tile = DataSource.getFirstFilledTile(context, projectId);
        if (tile != null && tile.getPreviewInfo() != null && tile.getPreviewInfo().isVideo()
                && tile.getPreviewInfo().getSource().exists()) {
            return tile.getPreviewInfo().getSource();
        }
        return DataSource.getDefaultVideo(context);
    }

    private static void writeCover(File clip, File cover) {
        Bitmap frame = readFirstFrame(clip);
        if (frame == null) {
            frame = Bitmap.createBitmap(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE, Bitmap.Config.ARGB_8888);
            frame.eraseColor(PLACEHOLDER_COLOR);
        }
        try {
            OutputStream out = new FileOutputStream(cover);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, COVER_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.d(ClipRenderer.class, "Cannot write cover: " + e);
        }
    }

    private static Bitmap readFirstFrame(File clip) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(clip.getPath());
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            LogUtil.d(ClipRenderer.class, "No frame: " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.d(ClipRenderer.class, "Release: " + e);
            }
        }
    }
}
