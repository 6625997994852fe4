package com.ralsaro.fragments.edit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsaro.views.MediaItemRecyclerView;

/**
 * A tool with a gallery that the user can drag up to expand the tool area.
 */
public abstract class ExpandableToolFragment extends ToolFragment {
    protected MediaItemRecyclerView mRecycler;
    protected RecyclerView.Adapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler(view);
    }

    protected abstract void initRecycler(View view);
}
