package com.ralsaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.adapters.holders.AudioGalleryViewHolder;
import com.ralsaro.adapters.items.AudioFileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * An audio tool list (music or records): an add/record row, the "Recent" label, the tracks and
 * an invisible footer row.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioGalleryViewHolder> {
    private final Context mContext;
    private final AQuery mAQuery;
    private final String mTag;
    private final View.OnClickListener mOnClickListener;
    private final ArrayList<AudioFileItem> mItems = new ArrayList<>();

    public AudioListAdapter(Context context, AQuery aQuery, String tag, View.OnClickListener onClickListener) {
        mContext = context;
        mAQuery = aQuery;
        mTag = tag;
        mOnClickListener = onClickListener;
    }

    public void setItems(List<AudioFileItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The track at position; null for the add row, the label and the footer. */
    public AudioFileItem getItem(int position) {
        return position < 2 || position - 2 >= mItems.size() ? null : mItems.get(position - 2);
    }

    @Override
    public AudioGalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AudioGalleryViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.i_audio_gallery, viewGroup, false), mAQuery, mOnClickListener, null);
    }

    @Override
    public void onBindViewHolder(AudioGalleryViewHolder viewHolder, int i) {
        viewHolder.setAudioData(getItem(i), i, mTag, i == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return mItems.size() + 3; // 2 header rows, 1 footer
    }
}
