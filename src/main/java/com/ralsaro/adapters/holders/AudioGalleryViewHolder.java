/*
 * Binds rows of an audio list whose layout depends on position. The constructor applies fonts and
 * colours once and attaches the click listeners. setAudioData then picks one of four row forms:
 * row 0 is an action row with an add icon, row 1 is a section header, later rows are track rows,
 * and the last row is an invisible spacer. Comparing tag with AudioToolFragment.MUSIC_TAG chooses
 * music wording versus recording wording throughout. Rows 0 and 2+ set the title colour every
 * time, because holders are recycled across positions.
 */
package com.ralsaro.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.adapters.items.AudioFileItem;
import com.ralsaro.fragments.edit.AudioToolFragment;
import com.ralsaro.utils.TextUtils;

public class AudioGalleryViewHolder extends RecyclerView.ViewHolder {

    private AQuery mAQuery;
    private View mItemView;
    private ImageView image;
    private TextView title, artist, duration;

    public AudioGalleryViewHolder(View itemView, AQuery aQuery,
                                  View.OnClickListener onClickListener,
                                  View.OnLongClickListener onLongClickListener) {
        super(itemView);
        mAQuery = aQuery;
        mItemView = itemView;
        image = (ImageView) itemView.findViewById(R.id.audio_img);
        title = (TextView) itemView.findViewById(R.id.audio_title);
        artist = (TextView) itemView.findViewById(R.id.audio_artist);
        duration = (TextView) itemView.findViewById(R.id.audio_duration);

        // All three text views get the same Roboto Regular typeface, loaded through
        // TextUtils.getTypeface for each view.
        mAQuery.id(title).typeface(TextUtils.getTypeface(mAQuery.getContext(), "fonts/Roboto-Regular.ttf"));
        mAQuery.id(artist).typeface(TextUtils.getTypeface(mAQuery.getContext(), "fonts/Roboto-Regular.ttf"));
        mAQuery.id(duration).typeface(TextUtils.getTypeface(mAQuery.getContext(), "fonts/Roboto-Regular.ttf"));

        mAQuery.id(title).textColor(mAQuery.getContext().getResources().getColor(R.color.menu_item_font));
        mAQuery.id(artist).textColor(mAQuery.getContext().getResources().getColor(R.color.menu_item_secondary_font));
        mAQuery.id(duration).textColor(mAQuery.getContext().getResources().getColor(R.color.menu_item_font));

        itemView.setOnClickListener(onClickListener);
        itemView.setOnLongClickListener(onLongClickListener);
    }

    public void setAudioData(AudioFileItem item, int position, String tag, boolean isLast) {
        if (isLast) {
            // INVISIBLE hides the row's content but keeps its 120 px height as spacing, unlike
            // GONE, which would take no space.
            mItemView.setVisibility(View.INVISIBLE);
            mItemView.getLayoutParams().height = 120;
        } else {
            mItemView.setVisibility(View.VISIBLE);
            // The height is reset because a recycled holder may last have been bound as the 120 px
            // spacer.
            mItemView.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;
            if (position == 0) {
                image.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                artist.setVisibility(View.GONE);
                duration.setVisibility(View.GONE);
                mAQuery.id(title).textColor(mAQuery.getContext().getResources().getColor(R.color.menu_item_active));
                image.setImageResource(R.drawable.ic_add_music);
                // tag must not be null, since tag.equals would throw. Any tag other than MUSIC_TAG
                // gets the recording wording.
                title.setText(tag.equals(AudioToolFragment.MUSIC_TAG) ? "Add sound" : "Record sound");
            } else if (position == 1) {
                image.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                artist.setVisibility(View.VISIBLE);
                duration.setVisibility(View.GONE);
                artist.setText(tag.equals(AudioToolFragment.MUSIC_TAG) ? "Recent tracks" : "Recent records");
            } else {
                image.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                // The artist line is shown for music rows only and hidden for recordings.
                artist.setVisibility(tag.equals(AudioToolFragment.MUSIC_TAG) ? View.VISIBLE : View.GONE);
                duration.setVisibility(View.VISIBLE);
                mAQuery.id(title).textColor(mAQuery.getContext().getResources().getColor(R.color.menu_item_font));
                image.setImageResource(R.drawable.img_cover_album);
                // Music rows show the item title as is. Recording rows build their title from the
                // file name and the item title with TextUtils.getRecordName.
                title.setText(tag.equals(AudioToolFragment.MUSIC_TAG) ? item.getTitle() :
                        TextUtils.getRecordName(item.getFile().getName(), item.getTitle()));
                artist.setText(item.getArtist());
                duration.setText(item.getDurationDisplay());
            }
        }
    }
}
