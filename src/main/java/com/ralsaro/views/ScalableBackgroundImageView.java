/*
 * Displays a picture that the user can pan and pinch-zoom, when the static switch allows it, by
 * editing the ImageView's own matrix. Both detectors read the same touch stream. The first gesture
 * copies the current center-crop matrix into mMatrix and switches to the MATRIX scale type; later
 * pans and zooms are posted onto that matrix. Setting a new drawable or URI switches back to
 * CENTER_CROP, so the next gesture starts from the new picture's crop.
 */
package com.ralsaro.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The project's background picture. While sGesturesEnabled one finger pans and two fingers pinch
 * it; a new picture starts center-cropped again.
 */
public class ScalableBackgroundImageView extends ImageView {
    /**
     * The field is static, so one flag governs every instance; while it is false, touches go to
     * the plain ImageView.
     */
    public static boolean sGesturesEnabled = false;

    private final Matrix mMatrix = new Matrix();
    private float mZoom = 1f; // over the center crop, 1..4
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public ScalableBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped during a pinch so that the moving focus point does not also
                // drag the picture.
                if (!mScaleDetector.isInProgress()) {
                    takeMatrix();
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                takeMatrix();
                // Zoom is clamped to 1..4 and the matrix is scaled by the ratio of new zoom to
                // old. At 3x, a pinch factor of 2 gives 6, clamped to 4, so the matrix is
                // post-scaled by 4/3 about the focus point.
                float zoom = Math.max(1f, Math.min(4f, mZoom * detector.getScaleFactor()));
                mMatrix.postScale(zoom / mZoom, zoom / mZoom, detector.getFocusX(), detector.getFocusY());
                mZoom = zoom;
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /** Starts the gestures from what is shown: the center crop's matrix the first time. */
    private void takeMatrix() {
        if (getScaleType() != ScaleType.MATRIX) {
            // Copies the matrix the center crop produced, so switching to MATRIX does not make the
            // picture jump.
            mMatrix.set(getImageMatrix());
            mZoom = 1f;
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetGestures();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetGestures();
    }

    private void resetGestures() {
        // Acts only when a gesture has switched to MATRIX; a scale type set elsewhere is left
        // alone.
        if (getScaleType() == ScaleType.MATRIX) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sGesturesEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The scale detector runs first so isInProgress is current when onScroll handles the same
        // event. Returning true keeps the rest of the gesture coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
