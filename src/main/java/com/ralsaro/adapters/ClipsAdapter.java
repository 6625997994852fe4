/*
 * Shows a list of video clips. Two lists run side by side: mClips holds the Clip models, and the
 * inherited mList holds one SdCardVideoItem per clip, built from the path that
 * ProjectUtils.getClipById returns. Both lists are indexed by adapter position, so every change
 * here (addFirstItem, removeClip) is applied to both at the same index. The item count comes from
 * mClips. Binding pairs the clip at a position with the video item at the same position.
 */
package com.ralsaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsaro.R;
import com.ralsaro.adapters.holders.ClipViewHolder;
import com.ralsaro.adapters.holders.VideoViewHolder;
import com.ralsaro.adapters.items.EmptyItem;
import com.ralsaro.adapters.items.SdCardVideoItem;
import com.ralsaro.model.Clip;
import com.ralsaro.utils.ProjectUtils;
import com.ralsaro.utils.ViewUtils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class ClipsAdapter extends RecyclerVideoAdapter {

    /**
     * Replaced by the constructor's list, so the caller's list and this adapter share the same
     * object.
     */
    private ArrayList<Clip> mClips = new ArrayList<Clip>();
    private View.OnClickListener mItemClickListener;

    public ClipsAdapter(Context context, VideoPlayerManager videoPlayerManager, ArrayList<Clip> clips) {
        super(context, videoPlayerManager, buildVideoItems(clips, videoPlayerManager, context));
        mClips = clips;
    }

    /**
     * Inserts at index 0 in both lists so clip and video item stay paired. The new Clip carries
     * only the id and the audio flag. No notify call is made, so the caller must refresh the view.
     */
    public void addFirstItem(String clipId, boolean withSound, VideoPlayerManager videoPlayerManager) {
        mList.add(0, new SdCardVideoItem(ProjectUtils.getClipById(clipId).getPath(), videoPlayerManager, true));
        Clip clip = new Clip(clipId);
        clip.setHasAudio(withSound);
        mClips.add(0, clip);
    }

    /**
     * This must be static because it runs inside the super(...) argument, before an instance
     * exists. It gives one video item per clip, in the same order as clips.
     */
    private static List<EmptyItem> buildVideoItems(ArrayList<Clip> clips, VideoPlayerManager playerManager, Context context) {
        List<EmptyItem> itemList = new ArrayList<EmptyItem>();

        for (Clip clip : clips) {
            itemList.add(new SdCardVideoItem(ProjectUtils.getClipById(clip.getId()).getPath(), playerManager, true));
        }

        return itemList;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses viewType as an index into mList, so the item it reads is the one for that view
        // type's index.
        EmptyItem rvItem = mList.get(viewType);
        VideoViewHolder viewHolder = new ClipViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.i_clip, viewGroup, false));
        View stub = viewHolder.itemView.findViewById(R.id.stub);
        // Sizes the bottom stub to ViewUtils.getLastClipFooterHeight at creation. onBindViewHolder
        // then only toggles whether it is visible.
        stub.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.getLastClipFooterHeight(mContext)));
        viewHolder.setItemClickListener(mItemClickListener);
        rvItem.init(viewHolder);
        return new ClipViewHolder(viewHolder.itemView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int i) {

        viewHolder.bind(mClips.get(i));

        // Only the final row shows the stub. Every other row hides it explicitly, because recycled
        // holders may still have it visible from an earlier bind.
        if (i == getItemCount() - 1) {
            viewHolder.changeBottomStubVisibility(View.VISIBLE);
        } else {
            viewHolder.changeBottomStubVisibility(View.GONE);
        }
        EmptyItem rvItem = mList.get(i);
        rvItem.update(i, viewHolder, mVideoPlayerManager);
    }

    @Override
    public int getItemCount() {
        return mClips.size();
    }

    public Clip getClip(int pos) {
        return mClips.get(pos);
    }

    /**
     * Removes the same index from both lists to keep them aligned. Throws
     * IndexOutOfBoundsException if pos is out of range. It does not notify.
     */
    public void removeClip(int pos) {
        mClips.remove(pos);
        mList.remove(pos);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes whenever clips are added at the
        // front or removed.
        return position;
    }

    public boolean isEmpty() {
        return mClips.size() == 0;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public ArrayList<Clip> getClips() {
        return mClips;
    }
}
