/*
 * Shows a tile's picture or video preview on a TextureView and lets the user zoom it (1..4) and
 * pan it while the tile stays covered. configurePreview stores the resource and the tile size,
 * reads the content's pixel size, and then sets or resets zoom and pan. applyTransform turns
 * content size, view size, mScale and the pan into the TextureView transform, and it runs again on
 * size changes. Gestures change zoom and pan only when the tile holds non-default resources.
 * bindGeometryData copies the current state into a TileGeometry for saving.
 */
package com.ralsaro.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;

import com.ralsaro.components.TileGeometry;
import com.ralsaro.components.TileResourceInfo;

import java.io.File;

/**
 * A pattern tile: shows its preview center-cropped, lets the user pan and pinch a filled tile,
 * and reports a double tap. Long presses still reach the OnLongClickListener.
 */
public class TileTextureView extends TextureView {
    public interface IDoubleTap {
        void onDoubleTap(TileResourceInfo tileResourceInfo);
    }

    private int mId;
    private TileResourceInfo mTileResources;
    private IDoubleTap mDoubleTapListener;
    /**
     * The size the tile is expected to have; it stands in for the view size before layout.
     */
    private final Point mTileSize = new Point();
    /**
     * The preview's pixel size, from which the center-crop scale is computed.
     */
    private final Point mContentSize = new Point();
    private float mScale = 1f; // zoom over the center crop
    private float mTranslateX, mTranslateY; // pan in pixels from the center
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public TileTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are reported for any assigned tile, editable or not.
                if (mDoubleTapListener != null && mTileResources != null) {
                    mDoubleTapListener.onDoubleTap(mTileResources);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No pan on default tiles or while pinching; applyTransform clamps the new
                // offsets.
                if (isEditable() && !mScaleDetector.isInProgress()) {
                    mTranslateX -= distanceX;
                    mTranslateY -= distanceY;
                    applyTransform();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onTouchEvent never calls super, so the long press is forwarded here to keep the
                // OnLongClickListener working.
                performLongClick();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!isEditable()) {
                    return false;
                }
                mScale = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                applyTransform();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEditable() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Stops the parent from intercepting later moves, so a pan on an editable tile is not
            // taken as the parent's scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // The event is always consumed so this view receives the whole stream the detectors need
        // for double taps and long presses.
        return true;
    }

    private boolean isEditable() { return mTileResources != null && !mTileResources.isDefault(); }

    public int getmId() { return mId; }

    public void setmId(int id) { mId = id; }

    public TileResourceInfo getTileResources() { return mTileResources; }

    public void setDoubleTapListener(IDoubleTap listener) { mDoubleTapListener = listener; }

    public void configurePreview(TileResourceInfo info, Point tileSize) {
        configurePreview(info, null, tileSize);
    }

    /** Shows the preview with the geometry's zoom and pan (none when null). */
    public void configurePreview(TileResourceInfo info, TileGeometry geometry, Point tileSize) {
        mTileResources = info;
        // Resources and tile size are set before readContentSize, which reads the preview and
        // falls back to the tile size.
        mTileSize.set(tileSize.x, tileSize.y);
        readContentSize();
        if (geometry == null) {
            resetGeometry();
            return;
        }
        // A stored zoom below 1 is raised to 1; the stored pan is clamped later by applyTransform.
        mScale = Math.max(1f, geometry.getScale());
        mTranslateX = geometry.getTranslateX();
        mTranslateY = geometry.getTranslateY();
        applyTransform();
    }

    public void resetGeometry() {
        mScale = 1f;
        mTranslateX = mTranslateY = 0f;
        applyTransform();
    }

    public void bindGeometryData(TileGeometry geometry) {
        // Saves the values after applyTransform has clamped them, so the stored pan is the one
        // shown.
        geometry.setScale(mScale);
        geometry.setTranslateX(mTranslateX);
        geometry.setTranslateY(mTranslateY);
    }

    /**
     * Reapplies the transform, for example once layout has given the view its real size.
     */
    public void onGlobalLayout() { applyTransform(); }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    /** A video's frame size, else a picture's bounds, else the tile's size. */
    private void readContentSize() {
        mContentSize.set(mTileSize.x, mTileSize.y);
        File preview = mTileResources == null || mTileResources.getPreviewInfo() == null
                ? null : mTileResources.getPreviewInfo().getSource();
        if (preview == null || !preview.isFile()) {
            return;
        }
        int width = 0, height = 0;
        if (mTileResources.getPreviewInfo().isVideo()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(preview.getPath());
                // extractMetadata may return null or a non-number. parseInt then throws, the catch
                // leaves a size of 0, and the tile size is kept.
                width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the file header for the size. When decoding fails, outWidth and outHeight
            // are -1, which the check below rejects.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(preview.getPath(), options);
            width = options.outWidth;
            height = options.outHeight;
        }
        if (width > 0 && height > 0) {
            mContentSize.set(width, height);
        }
    }

    /** Scales the surface to a center crop, zooms by mScale and pans, keeping the tile covered. */
    private void applyTransform() {
        // Before layout the view reports 0, so the tile size is used instead.
        int width = getWidth() > 0 ? getWidth() : mTileSize.x;
        int height = getHeight() > 0 ? getHeight() : mTileSize.y;
        if (width <= 0 || height <= 0 || mContentSize.x <= 0 || mContentSize.y <= 0) {
            return;
        }
        // The larger of the two ratios makes the content cover the view. For a 200x100 view and a
        // 1920x1080 video at mScale 1: max(0.104, 0.093) = 0.104, so the shown size is 200x112.5,
        // maxX = 0 and maxY = 6.25.
        float scale = Math.max((float) width / mContentSize.x, (float) height / mContentSize.y) * mScale;
        float maxX = (mContentSize.x * scale - width) / 2f;
        float maxY = (mContentSize.y * scale - height) / 2f;
        // The pan is clamped to half the overflow in each direction, so no edge of the content
        // moves inside the view.
        mTranslateX = Math.max(-maxX, Math.min(maxX, mTranslateX));
        mTranslateY = Math.max(-maxY, Math.min(maxY, mTranslateY));
        Matrix matrix = new Matrix();
        // A TextureView stretches its content to the view by default, so each axis is scaled by
        // shown size over view size about the center. In the example above, scaleX = 1 and scaleY
        // = 1.125.
        matrix.setScale(mContentSize.x * scale / width, mContentSize.y * scale / height, width / 2f, height / 2f);
        matrix.postTranslate(mTranslateX, mTranslateY);
        setTransform(matrix);
    }
}
