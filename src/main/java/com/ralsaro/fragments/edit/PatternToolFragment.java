/*
 * Shows the layout patterns in a recycler and switches the edit pattern on a tap or on a selection
 * broadcast naming a pattern tag. A switch updates the adapter's current position, stores the tag
 * through mStorage and sends PATTERN_SWITCHED_ACTION synchronously with that tag. Taps that cause
 * a switch also mark the project changed. The starting highlight comes from
 * PatternFragment.sPattern through a fixed pattern-to-position table, and onResume broadcasts a
 * request for the current edit state naming this fragment as requester. The list is a four-column
 * grid when the display ratio is large and a horizontal strip otherwise.
 */
package com.ralsaro.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralsaro.R;
import com.ralsaro.adapters.PatternListAdapter;
import com.ralsaro.components.Constants;
import com.ralsaro.fragments.LoadFramePattern;
import com.ralsaro.fragments.pattern.PatternFragment;
import com.ralsaro.model.Pattern;
import com.ralsaro.receivers.PatternSelectionBroadcastReceiver;
import com.ralsaro.receivers.PatternSwitchBroadcastReceiver;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.ProjectUtils;
import com.ralsaro.utils.ViewUtils;

import icepick.State;

public class PatternToolFragment extends ToolFragment implements PatternSelectionBroadcastReceiver.IPatternSelect
{
    public static final String TAG = "pattern_tool_fragment";

    ///Fields
    private PatternListAdapter mAdapter;
    private RecyclerView mRecycler;
    /**
     * Only onSelectPattern writes this; taps leave it alone, and switchPattern compares against
     * the adapter's own position instead.
     */
    @State int mCurrentPosition = 0;


    public static PatternToolFragment newInstance() {
        return new PatternToolFragment();
    }

    @Override
    protected void init() {
        super.init();
        mFragmentModel.layout = R.layout.f_edit_gallery;
        // The selection receiver is registered with PatternSwitchBroadcastReceiver's default
        // filter.
        mFragmentModel.receivers.put(new PatternSelectionBroadcastReceiver(this), PatternSwitchBroadcastReceiver.getDefaultFilter());
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The extra names this fragment's TAG as the requester of the edit state.
        LocalBroadcastManager.getInstance(aq().getContext()).sendBroadcastSync(new Intent(Constants.FRAGMENT_READY_TO_GET_CURRENT_EDIT_STATE_ACTION) {{
            putExtra(Constants.EDIT_REQUESTER_TAG, PatternToolFragment.this.getFragmentTag());
        }});
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler(view);
        // Must follow initRecycler, which creates mAdapter.
        mAdapter.setCurrentPosition(getPositionByPattern(PatternFragment.sPattern));
    }

    /**
     * Maps a pattern to its adapter position, e.g. H2 to 4; unlisted patterns give 0, and a null
     * pattern makes the switch throw NullPointerException.
     */
    private int getPositionByPattern(Pattern pattern) {
        int res = 0;
        switch (pattern) {
            case V1:
                res = 2;
                break;
            case V2:
                res = 3;
                break;
            case H1:
                res = 1;
                break;
            case H2:
                res = 4;
                break;
            case V1H2:
                res = 5;
                break;
            case V2H1:
                res = 6;
                break;
            case H2V2:
                res = 7;
                break;
        }
        return res;
    }

    private void initRecycler(View view) {
        mRecycler = (RecyclerView) view.findViewById(R.id.gallery_recycler);
        mAdapter = new PatternListAdapter(new View.OnClickListener() {

            // Time of the last accepted tap on the uptime clock, kept per listener; starting at 0
            // lets the first tap through.
            long lastClicked = 0;

            @Override
            public void onClick(View v) {
                // While a frame pattern load is active, taps only show a toast and don't touch
                // lastClicked.
                if (LoadFramePattern.ACTIVE) {
                    Toast.makeText(v.getContext(), R.string.please_wait, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Taps at 5000, 5800 and 6100 ms: the 5800 tap is ignored and the 6100 tap
                // accepted. lastClicked is updated even when switchPattern returns false.
                if (SystemClock.uptimeMillis() - lastClicked > 1000) {
                    int position = mRecycler.getChildLayoutPosition(v);
                    if (switchPattern(position)) {
                        ProjectUtils.markProjectChanged();
                    }
                    lastClicked = SystemClock.uptimeMillis();
                }
            }
        });

        if (ViewUtils.displayRatioIsLarge(aq().getContext())) {
            mRecycler.setLayoutManager(new GridLayoutManager(aq().getContext(), 4));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewUtils.getPatternGridRecyclerWidth(aq().getContext()),
                    ViewUtils.getPatternGridRecyclerHeight(aq().getContext())
            );
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // Margins are raw pixel values, not dp.
            layoutParams.setMargins(30, 10, 30, 10);
            mRecycler.setLayoutParams(layoutParams);
            mRecycler.requestLayout();
        }
        else {
            mRecycler.setLayoutManager(new LinearLayoutManager(aq().getContext(), LinearLayoutManager.HORIZONTAL, false));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewUtils.getPatternLinearRecyclerWidth(aq().getContext()),
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            layoutParams.setMargins(10, 5, 10, 5);
            mRecycler.setLayoutParams(layoutParams);
            mRecycler.requestLayout();
        }
        mRecycler.setAdapter(mAdapter);
        mRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    }

    @Override
    public void onSelectPattern(String patternTag) {
        // Selections that arrive before onViewCreated, while mAdapter is still null, are dropped.
        if (mAdapter != null) {
            mCurrentPosition = mAdapter.getPatternPositionByTag(patternTag);
            // The result is ignored, so broadcast-driven switches don't mark the project changed.
            switchPattern(mCurrentPosition);
        }
    }

    private boolean switchPattern(int position) {
        // Picking the current position returns false with no redraw, storage write or broadcast.
        if (position == mAdapter.getmCurrentPosition()) {
            return false;
        } else {
            mAdapter.setCurrentPosition(position);
            mAdapter.notifyDataSetChanged();
            LogUtil.d(PatternToolFragment.class, "On pattern switched: " + mAdapter.getmCurrentPosition());
            Intent intent = new Intent(Constants.PATTERN_SWITCHED_ACTION);
            String tag = PatternListAdapter.getPatternTagByPosition(position);
            intent.putExtra(Constants.PATTERN_TAG_EXTRA, tag);
            // The tag is stored before the synchronous broadcast, so storage already holds it
            // while receivers run.
            mStorage.setCurrentEditPattern(tag);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(intent);
            return true;
        }
    }

}
