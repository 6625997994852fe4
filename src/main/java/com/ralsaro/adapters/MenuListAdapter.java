/*
 * Supplies a fixed three-row menu. Icons and labels are parallel int arrays indexed by position.
 * At bind time the InternalStorage watermark flag picks which label array to use, so rebinding
 * after the flag changes updates the labels. The row count is taken from mImages, so both label
 * arrays must be at least that long.
 */
package com.ralsaro.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.adapters.holders.MenuToolViewHolder;
import com.ralsaro.components.InternalStorage;

public class MenuListAdapter extends RecyclerView.Adapter<MenuToolViewHolder> {

    private int[] mImages = new int[]{
            R.drawable.menu_share_selector ,
            R.drawable.menu_remove_selector,
            R.drawable.menu_over_selector
    };

    private int[] mNamesWatermark = new int[]{
            R.string.menu_share,
            R.string.menu_remove,
            R.string.menu_over
    };

    private int[] mWatermarkRemoved = new int[]{
            R.string.menu_share,
            R.string.menu_watermark_removed,
            R.string.menu_over
    };

    private AQuery mAQuery;
    private View.OnClickListener onClickListener;
    private InternalStorage mStorage;

    public MenuListAdapter(AQuery aQuery, View.OnClickListener onClickListener) {
        mAQuery = aQuery;
        this.onClickListener = onClickListener;
        // Builds the storage from the application context obtained through the AQuery's context.
        mStorage = new InternalStorage(aQuery.getContext().getApplicationContext());
    }

    @Override
    public MenuToolViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rvItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.i_menu_tool, viewGroup, false);
        return new MenuToolViewHolder(rvItem, mAQuery, onClickListener);
    }

    @Override
    public void onBindViewHolder(MenuToolViewHolder viewHolder, int i) {
        // Only the middle row differs between the two label sets. For example, i = 1 gives
        // menu_watermark_removed when the watermark is removed and menu_remove otherwise. Rows 0
        // and 2 are the same in both sets.
        viewHolder.setData(
                mImages[i],
                mStorage.isWatermarkRemoved() ? mWatermarkRemoved[i] : mNamesWatermark[i]
        );
    }

    @Override
    public int getItemCount() {
        return mImages.length;
    }
}
