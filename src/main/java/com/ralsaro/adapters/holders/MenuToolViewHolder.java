/*
 * Binds one row of the tool menu. It finds the image and title views once and sets the title's
 * Roboto typeface through the AQuery. Clicks on the whole row go to the listener passed in, and
 * setData then fills the image and text from resource ids.
 */
package com.ralsaro.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.utils.TextUtils;

public class MenuToolViewHolder extends RecyclerView.ViewHolder {

    private AQuery mAQuery;
    private ImageView image;
    private TextView title;

    public MenuToolViewHolder(View itemView, AQuery aQuery, View.OnClickListener onClickListener) {
        super(itemView);
        mAQuery = aQuery;
        image = (ImageView) itemView.findViewById(R.id.menu_img);
        title = (TextView) itemView.findViewById(R.id.menu_title);
        // The image's selector follows the row's pressed state.
        image.setDuplicateParentStateEnabled(true);

        // AQuery.id selects the title view, so the typeface call applies to the title only.
        mAQuery.id(title).typeface(TextUtils.getTypeface(mAQuery.getContext(), "fonts/Roboto-Regular.ttf"));

        itemView.setOnClickListener(onClickListener);
    }

    public void setData(int imageRes, int nameRes) {
        image.setImageResource(imageRes);
        title.setText(nameRes);
    }
}
