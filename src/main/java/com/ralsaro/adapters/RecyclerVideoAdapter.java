/*
 * Holds what every video list adapter shares: the context, the item list, the player manager
 * handed to items, and an ItemsPositionGetter that callers set after construction. The list is
 * kept by reference, so changes made through getList are what the adapter shows.
 */
package com.ralsaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ralsaro.adapters.holders.VideoViewHolder;
import com.ralsaro.adapters.items.EmptyItem;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;

import java.util.List;

/**
 * Base adapter for lists whose rows play video; a row's view type is its position.
 */
public abstract class RecyclerVideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    protected Context mContext;
    protected List<EmptyItem> mList;
    protected VideoPlayerManager mVideoPlayerManager;
    private ItemsPositionGetter mItemsPositionGetter;

    public RecyclerVideoAdapter(Context context, VideoPlayerManager videoPlayerManager, List<EmptyItem> list) {
        mContext = context;
        mVideoPlayerManager = videoPlayerManager;
        mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position it was made for.
        return position;
    }

    public List<EmptyItem> getList() {
        return mList;
    }

    public void setItemsPositionGetter(ItemsPositionGetter itemsPositionGetter) {
        mItemsPositionGetter = itemsPositionGetter;
    }

    public ItemsPositionGetter getItemsPositionGetter() {
        return mItemsPositionGetter;
    }
}
