/*
 * Shows a four-column grid of device images for picking the project's background, with the cell at
 * layout position 0 acting as a take-photo button. Each resume restarts loader 0, and its result
 * is merged by file name into the static mImages cache. The cache is then handed to
 * PhotoListAdapter along with the project's background path and the waiting-for-new-photo flag. A
 * gallery-update broadcast sets that flag, so the next finished load sends the selected item's
 * path as the new background. Background changes go out as synchronous local broadcasts with a
 * "path" extra, and ScalableBackgroundImageView gestures are switched on in onResume and off in
 * onDetach.
 */
package com.ralsaro.fragments.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ralsaro.BaseActivity;
import com.ralsaro.R;
import com.ralsaro.adapters.PhotoListAdapter;
import com.ralsaro.adapters.items.PhotoFileItem;
import com.ralsaro.components.Constants;
import com.ralsaro.components.TutorialDialogsTypes;
import com.ralsaro.model.Project;
import com.ralsaro.receivers.UpdateGalleryBroadcastReceiver;
import com.ralsaro.utils.DialogHelper;
import com.ralsaro.utils.LogUtil;
import com.ralsaro.utils.TextUtils;
import com.ralsaro.utils.async.ImagesLoader;
import com.ralsaro.views.MediaItemRecyclerView;
import com.ralsaro.views.ScalableBackgroundImageView;

import icepick.State;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class BackgroundChooseToolFragment extends ExpandableToolFragment implements LoaderManager.LoaderCallbacks,
        UpdateGalleryBroadcastReceiver.IUpdateGallery, View.OnClickListener {

    public static final String TAG = "background_choose_tool_fragment";

    ///Fields
    private long mLastTimeClicked = System.currentTimeMillis();
    /**
     * Static, so the cached list outlives this fragment instance; onLoadFinished merges into it
     * rather than replacing it, which keeps the order of files already shown.
     */
    static ArrayList<File> mImages = null;
    /**
     * Set by onLoadFinished when the pruned cache size differs from the loaded list; onResume
     * consumes it by refreshing the adapter and clearing it.
     */
    public static boolean sHasNewPhoto = false;
    @State Project mProject;
    /**
     * Set by onUpdateGallery and cleared at the end of any onLoadFinished that finds an adapter.
     */
    @State boolean mWaitingNewPhoto = false;

    public static BackgroundChooseToolFragment newInstance(Project project) {
        BackgroundChooseToolFragment fragment = new BackgroundChooseToolFragment();
        // The project is assigned to the field directly, and its @State annotation is what carries
        // it through Icepick's saved state.
        fragment.mProject = project;
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        mFragmentModel.layout = R.layout.f_edit_gallery;
        mFragmentModel.receivers.put(new UpdateGalleryBroadcastReceiver(this), UpdateGalleryBroadcastReceiver.getDefaultFilter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A restart rather than an init forces a fresh image scan on every resume, even if loader
        // 0 already holds data.
        getLoaderManager().restartLoader(0,null,this);
        // This refresh runs before the restarted load delivers, so it redraws the data from the
        // previous load.
        if (sHasNewPhoto) {
            mAdapter.notifyDataSetChanged();
            sHasNewPhoto = false;
        }
        ScalableBackgroundImageView.sGesturesEnabled = true;
        checkTutorial();
    }

    private void checkTutorial() {
        if (!mStorage.getBool(TutorialDialogsTypes.SELECT_BACKGROUND.name(), false)) {
            // The tutorial is posted with a one-second delay and only while storage has no true
            // value under the SELECT_BACKGROUND name.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showTutorialDialog((BaseActivity) getActivity(), TutorialDialogsTypes.SELECT_BACKGROUND, null);
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the gesture enabling done in onResume.
        ScalableBackgroundImageView.sGesturesEnabled = false;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    protected void initRecycler(View view) {
        mRecycler = (MediaItemRecyclerView)view.findViewById(R.id.gallery_recycler);
        mAdapter = new PhotoListAdapter(aq().getContext(), aq(), this, null);
        GridLayoutManager layoutManager = new GridLayoutManager(aq().getContext(), 4, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mRecycler.setAdapter(mAdapter);

    }

    @Override
    public Loader<ArrayList<File>> onCreateLoader(final int id, final Bundle args) {
        return new ImagesLoader(aq().getContext());
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        ArrayList<File> newFiles = (ArrayList<File>) data;
        // isEmpty also picks the insertion order below: the first fill appends in loader order,
        // while later loads put newcomers at the front.
        boolean isEmpty = mImages == null || mImages.size() == 0;
        if (isEmpty) {
            mImages = new ArrayList<>();
        }
        // Cached files deleted from the device since the last load are dropped.
        for (Iterator<File> iterator = mImages.iterator(); iterator.hasNext();) {
            if (!iterator.next().exists()) {
                iterator.remove();
            }
        }
        // Compared after pruning: 10 cached files and 11 loaded gives true, but swapping one file
        // for another with an equal count gives false.
        sHasNewPhoto = mImages.size() != newFiles.size();
        for (File newFile : newFiles) {
            boolean found = false;
            // Files are matched by name only, not full path; the loop keeps scanning after a
            // match.
            for (File oldFile : mImages) {
                if (newFile.getName().equals(oldFile.getName())) {
                    found = true;
                }
            }
            if (!found) {
                if (isEmpty) {
                    mImages.add(newFile);
                } else {
                    // Each unknown file goes to index 0, so two new files A then B end up as B, A
                    // at the top.
                    mImages.add(0, newFile);
                }
            }
        }
        // mAdapter is null until initRecycler has run, and then the merged list is only cached.
        if (mAdapter != null) {
            PhotoListAdapter adapter = (PhotoListAdapter)mAdapter;
            adapter.setImages(mImages, mProject.getBackgroundPath(), mWaitingNewPhoto);
            for (final PhotoFileItem item: adapter.getImages()) {
                // Items whose name contains "default_photo" never drive a background change here.
                if (!item.getFile().getName().contains("default_photo") && item.isSelected()) {
                    // With no background set yet, the selected file is stored at once and
                    // broadcast 200 ms later.
                    if (TextUtils.isEmpty(mProject.getBackgroundPath())){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyChangeBackground(item.getFile().getPath());
                            }
                        }, 200);
                        mProject.setBackgroundPath(item.getFile().getPath());
                        LogUtil.d(getClass(), "Empty Selected bg: " + item.getFile().getPath());
                    } else {
                        LogUtil.d(getClass(), "Selected bg: " + item.getFile().getPath());
                    }
                    // After a gallery update, the selected item is broadcast right away and stored
                    // as the background.
                    if (mWaitingNewPhoto) {
                        notifyChangeBackground(item.getFile().getPath());
                        mProject.setBackgroundPath(item.getFile().getPath());
                        mWaitingNewPhoto = false;
                    }
                }
            }
            // Cleared even when no selected item was found, so one update only affects one load.
            mWaitingNewPhoto = false;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onUpdateGallery() {
        // Only raises the flag; the next onLoadFinished acts on it.
        mWaitingNewPhoto = true;
    }

    @Override
    public void onClick(View v) {
        // The layout position detects the camera cell and default items, while the adapter
        // position picks the selection and path; the check skips views with no adapter position.
        int position = mRecycler.getChildLayoutPosition(v);
        int itemPosition = mRecycler.getChildAdapterPosition(v);
        if (itemPosition >= 0) {
            LogUtil.d(BackgroundChooseToolFragment.class, "On img click: " + position);
            // The take-photo cell is not throttled.
            if  (position == 0){
                LocalBroadcastManager.getInstance(aq().getContext())
                        .sendBroadcastSync(new Intent(Constants.EDIT_TAKE_PHOTO_ACTION));
            } else {
                PhotoListAdapter adapter = (PhotoListAdapter) mAdapter;
                // Default items return before the throttle, so they don't reset the click timer.
                if (adapter.isDefault(position)) {
                    return;
                }


                if (System.currentTimeMillis()-mLastTimeClicked < 1000) { return; }
                mLastTimeClicked = System.currentTimeMillis();
                if (getActivity() != null){
                    DialogHelper.showTutorialDialog((BaseActivity)getActivity(), TutorialDialogsTypes.DRAG_PINCH_BACKGROUND, null);
                }
                // The selection is set in the adapter before the path is read back from it.
                adapter.setSelected(itemPosition);
                final String path = adapter.getImages().get(itemPosition).getFile().getPath();
                notifyChangeBackground(path);
                // Both broadcasts are synchronous, so the background change is delivered before
                // the collapse request.
                LocalBroadcastManager.getInstance(aq().getContext()).sendBroadcastSync(new Intent(Constants.ON_FORCE_GALLERY_COLLAPSE_ACTION));
            }
        }

    }

    /**
     * Wraps the path in an anonymous Intent subclass whose initializer adds the "path" extra;
     * sendBroadcastSync runs matching receivers before returning.
     */
    private void notifyChangeBackground(final String path) {
        LocalBroadcastManager.getInstance(aq().getContext())
                    .sendBroadcastSync(new Intent(Constants.EDIT_BACKGROUND_ACTION) {{
                        putExtra("path", path);
                    }});
    }
}
