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
import com.ralsaro.utils.LogUtil;

import java.io.File;

/**
 * A tile of the pattern: shows its preview center-cropped, lets the user pan and pinch a filled
 * tile's picture, and reports a double tap. Long presses still reach the OnLongClickListener.
 */
public class TileTextureView extends TextureView {
    private static final float MAX_SCALE = 4f;

    public interface IDoubleTap {
        void onDoubleTap(TileResourceInfo tileResourceInfo);
    }

    private int mId;
    private TileResourceInfo mTileResources;
    private IDoubleTap mDoubleTapListener;
    private final Point mTileSize = new Point();
    private final Point mContentSize = new Point();
    /**
     * The user's zoom over the center crop (1 = center crop) and pan in pixels from the center.
     */
    private float mScale = 1f;
    private float mTranslateX;
    private float mTranslateY;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public TileTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapListener != null && mTileResources != null) {
                    mDoubleTapListener.onDoubleTap(mTileResources);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isEditable() || mScaleDetector.isInProgress()) {
                    return false;
                }
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                applyTransform();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!isEditable()) {
                    return false;
                }
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                applyTransform();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEditable() && event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean isEditable() {
        return mTileResources != null && !mTileResources.isDefault();
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int id) {
        mId = id;
    }

    public TileResourceInfo getTileResources() {
        return mTileResources;
    }

    public void setDoubleTapListener(IDoubleTap listener) {
        mDoubleTapListener = listener;
    }

    /**
     * Shows the preview center-cropped in the tile.
     */
    public void configurePreview(TileResourceInfo info, Point tileSize) {
        mTileResources = info;
        mTileSize.set(tileSize.x, tileSize.y);
        readContentSize();
        resetGeometry();
    }

    /**
     * Shows the preview with the zoom and pan saved in the geometry.
     */
    public void configurePreview(TileResourceInfo info, TileGeometry geometry, Point tileSize) {
        mTileResources = info;
        mTileSize.set(tileSize.x, tileSize.y);
        readContentSize();
        mScale = Math.max(1f, geometry.getScale());
        mTranslateX = geometry.getTranslateX();
        mTranslateY = geometry.getTranslateY();
        applyTransform();
    }

    public void resetGeometry() {
        mScale = 1f;
        mTranslateX = 0f;
        mTranslateY = 0f;
        applyTransform();
    }

    public void bindGeomentryData(TileGeometry geometry) {
        geometry.setScale(mScale);
        geometry.setTranslateX(mTranslateX);
        geometry.setTranslateY(mTranslateY);
    }

    /**
     * Applies the transform again for the view's current size.
     */
    public void onGlobalLayout() {
        applyTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTransform();
    }

    /**
     * The preview's picture size: a video's frame size, else a picture's bounds, else the tile's.
     */
    private void readContentSize() {
        mContentSize.set(mTileSize.x, mTileSize.y);
        if (mTileResources == null || mTileResources.getPreviewInfo() == null) {
            return;
        }
        File preview = mTileResources.getPreviewInfo().getSource();
        if (!preview.isFile()) {
            return;
        }
        int width = 0;
        int height = 0;
        if (mTileResources.getPreviewInfo().isVideo()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(preview.getPath());
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                LogUtil.d(getClass(), "Cannot read video size of " + preview + ": " + e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(preview.getPath(), options);
            width = options.outWidth;
            height = options.outHeight;
        }
        if (width > 0 && height > 0) {
            mContentSize.set(width, height);
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The surface's content fills the view; the matrix scales it to a center crop of the picture,
     * zooms it by mScale and pans it, keeping the tile covered.
     */
    private void applyTransform() {
        int width = getWidth() > 0 ? getWidth() : mTileSize.x;
        int height = getHeight() > 0 ? getHeight() : mTileSize.y;
        if (width <= 0 || height <= 0 || mContentSize.x <= 0 || mContentSize.y <= 0) {
            return;
        }
        float cropScale = Math.max((float) width / mContentSize.x, (float) height / mContentSize.y);
        float shownWidth = mContentSize.x * cropScale * mScale;
        float shownHeight = mContentSize.y * cropScale * mScale;
        float maxX = (shownWidth - width) / 2f;
        float maxY = (shownHeight - height) / 2f;
        mTranslateX = Math.max(-maxX, Math.min(maxX, mTranslateX));
        mTranslateY = Math.max(-maxY, Math.min(maxY, mTranslateY));
        Matrix matrix = new Matrix();
        matrix.setScale(shownWidth / width, shownHeight / height, width / 2f, height / 2f);
        matrix.postTranslate(mTranslateX, mTranslateY);
        setTransform(matrix);
    }
}
