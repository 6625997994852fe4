// Stand-in for the renderer (not the real one, which composes tiles, background and audio): copies
// the first filled tile's preview video (or the default video) as the clip and writes its cover.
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
    private ClipRenderer() {
    }

    /**
     * Writes getVideosPath()/ralsaro_&lt;id&gt;.mp4 and its cover .jpg (a frame, else a grey
     * placeholder); returns the clip, or null when it could not be written.
     */
    public static File render(Context context, String projectId) {
        File dir = new File(Constants.getVideosPath());
        dir.mkdirs();
        TileResourceInfo tile = DataSource.getFirstFilledTile(context, projectId);
        File source = tile != null && tile.getPreviewInfo() != null && tile.getPreviewInfo().isVideo()
                && tile.getPreviewInfo().getSource().exists()
                ? tile.getPreviewInfo().getSource() : DataSource.getDefaultVideo(context);
        File clip = new File(dir, String.format(Constants.CLIP_FORMAT, projectId));
        try {
            FileUtils.copy(source, clip);
        } catch (IOException e) {
            LogUtil.d(ClipRenderer.class, "Cannot write clip: " + e);
            return null;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(clip.getPath());
            frame = retriever.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        try (OutputStream out = new FileOutputStream(new File(dir, String.format(Constants.CLIP_PREVIEW_FORMAT, projectId)))) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.d(ClipRenderer.class, "Cannot write cover: " + e);
        }
        return clip;
    }
}
