package com.ralsaro.views;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralsaro.components.Constants;

/**
 * A tool's gallery. Dragging it up from its top sends DO_GALLERY_EXPAND_ACTION (delta in px in
 * GALLERY_EXPAND_DELTA_EXTRA) once per drag; the list still scrolls as usual.
 */
public class MediaItemRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private float mDownY;
    private boolean mExpandSent;

    public MediaItemRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getRawY();
            mExpandSent = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mExpandSent) {
            int dy = (int) (mDownY - event.getRawY());
            // Before the list handles the move, so it still tells whether it was at its top.
            if (dy > mTouchSlop && !canScrollVertically(-1)) {
                mExpandSent = true;
                LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(
                        new Intent(Constants.DO_GALLERY_EXPAND_ACTION)
                                .putExtra(Constants.GALLERY_EXPAND_DELTA_EXTRA, dy));
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
