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
 * One of the audio tool's lists (music or records). Row 0 adds or records a sound, row 1 is the
 * "Recent" label, then come the tracks and one invisible footer row.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioGalleryViewHolder> {

    private static final int HEADER_ROWS = 2;
    private static final int FOOTER_ROWS = 1;

    private Context mContext;
    private AQuery mAQuery;
    private String mTag;
    private View.OnClickListener mOnClickListener;
    private ArrayList<AudioFileItem> mItems = new ArrayList<>();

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

    /**
     * The track shown at position; null for the add row, the label and the footer.
     */
    public AudioFileItem getItem(int position) {
        int index = position - HEADER_ROWS;
        if (index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    @Override
    public AudioGalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rvItem = LayoutInflater.from(mContext)
                .inflate(R.layout.i_audio_gallery, viewGroup, false);
        return new AudioGalleryViewHolder(rvItem, mAQuery, mOnClickListener, null);
    }

    @Override
    public void onBindViewHolder(AudioGalleryViewHolder viewHolder, int i) {
        viewHolder.setAudioData(getItem(i), i, mTag, i == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return HEADER_ROWS + mItems.size() + FOOTER_ROWS;
    }
}
