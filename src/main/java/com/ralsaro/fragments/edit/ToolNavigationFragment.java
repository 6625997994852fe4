/*
 * Shows the editor's tool tabs. TAB_IDS and TOOL_TAGS are parallel arrays, so the tab at index i
 * shows the tool tagged TOOL_TAGS[i]. A click asks EditProjectActivity to show that tool and
 * selects its tab. Each resume reselects the tab for the tool kept in storage.
 */
package com.ralsaro.fragments.edit;

import android.view.View;

import com.ralsaro.EditProjectActivity;
import com.ralsaro.R;
import com.ralsaro.fragments.BaseFragment;

/**
 * The editor's tool tabs; a tab shows its tool below the pattern.
 */
public class ToolNavigationFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "tool_navigation_fragment";
    /**
     * True while a freshly shown gallery animates its items in.
     */
    public static boolean animateGallery = false;
    private static final int[] TAB_IDS = {R.id.tab_menu, R.id.tab_pattern, R.id.tab_background, R.id.tab_tile, R.id.tab_audio};
    /**
     * Must keep the same order as TAB_IDS; for example index 3, tab_tile, maps to
     * TileToolFragment.TAG.
     */
    public static final String[] TOOL_TAGS = {MenuToolFragment.TAG, PatternToolFragment.TAG,
            BackgroundChooseToolFragment.TAG, TileToolFragment.TAG, AudioToolFragment.TAG};

    @Override
    protected void init() {
        mFragmentModel.layout = R.layout.f_tool_navigation;
        mFragmentModel.setClickIdsFor(this, TAB_IDS);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        markTab(mStorage.getCurrentTool());
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                ((EditProjectActivity) getActivity()).showTool(TOOL_TAGS[i]);
                markTab(TOOL_TAGS[i]);
            }
        }
    }

    private void markTab(String tag) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Exactly one tab is selected when the tag matches a tool. An unknown or null tag
            // clears them all.
            aq().id(TAB_IDS[i]).getView().setSelected(TOOL_TAGS[i].equals(tag));
        }
    }
}
