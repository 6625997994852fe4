package com.ralsaro.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The home screen's list of clips, laid out by a LinearLayoutManager.
 */
public class ProjectsRecyclerView extends RecyclerView {

    public ProjectsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutManager getCurrentLayoutManager() {
        return (LinearLayoutManager) getLayoutManager();
    }
}
