/*
 * Shows the device's media in a four-column grid loaded by an ImagesLoader, which restarts on
 * every resume. A tap on a real item sends PATTERN_CHECK_SPACE_ACTION with its path synchronously.
 * A long press marks the item's index in the adapter and starts a system drag that carries the
 * path as plain text. When any drag ends, the grid's drag listener clears that mark.
 */
package com.ralsaro.fragments.edit;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.DragEvent;
import android.view.View;

import com.ralsaro.R;
import com.ralsaro.adapters.PhotoListAdapter;
import com.ralsaro.components.Constants;
import com.ralsaro.utils.async.ImagesLoader;
import com.ralsaro.views.MediaItemRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's photos and videos; a tap fills the first empty tile, a drag the tile it is dropped
 * on.
 */
public class TileToolFragment extends ExpandableToolFragment implements LoaderManager.LoaderCallbacks<ArrayList<File>>,
        View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = "tile_tool_fragment";

    @Override
    protected void init() {
        mFragmentModel.layout = R.layout.f_edit_gallery;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards any earlier load with id 1 and starts a new one, so each resume
        // reloads the media list.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    protected void initRecycler(View view) {
        mRecycler = (MediaItemRecyclerView) view.findViewById(R.id.gallery_recycler);
        mAdapter = new PhotoListAdapter(getActivity(), aq(), this, this);
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecycler.setAdapter(mAdapter);
        // Returning true for every event keeps the grid receiving drag events through
        // ACTION_DRAG_ENDED. That event resets the drag index whether or not the drop succeeded.
        mRecycler.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    ((PhotoListAdapter) mAdapter).resetIndex();
                }
                return true;
            }
        });
    }

    @Override
    public Loader<ArrayList<File>> onCreateLoader(int id, Bundle args) {
        return new ImagesLoader(getActivity(), true);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<File>> loader, ArrayList<File> data) {
        ((PhotoListAdapter) mAdapter).setImages(data);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<File>> loader) {
    }

    /**
     * The path of the media at the view's cell; null for the first cell and the empty ones.
     */
    private String pathAt(View v) {
        int position = mRecycler.getChildAdapterPosition(v);
        PhotoListAdapter adapter = (PhotoListAdapter) mAdapter;
        // Position 0, position -1 (no adapter position) and default cells give null. For example,
        // position 5 holding a real item gives that item's file path.
        return position <= 0 || adapter.isDefault(position) ? null : adapter.getImages().get(position).getFile().getPath();
    }

    @Override
    public void onClick(View v) {
        final String path = pathAt(v);
        if (path != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcastSync(new Intent(Constants.PATTERN_CHECK_SPACE_ACTION) {{
                putExtra("path", path);
            }});
        }
    }

    @Override
    public boolean onLongClick(View v) {
        String path = pathAt(v);
        if (path == null) {
            // Returning false leaves the long press unhandled, so no drag starts and no index is
            // marked.
            return false;
        }
        ((PhotoListAdapter) mAdapter).dragIndex(mRecycler.getChildAdapterPosition(v));
        // The local state is null, so drop targets must read the path from the ClipData labelled
        // path.
        v.startDrag(ClipData.newPlainText("path", path), new View.DragShadowBuilder(v), null, 0);
        return true;
    }
}
