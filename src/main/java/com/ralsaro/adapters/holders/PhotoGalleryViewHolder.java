/*
 * Binds one cell of the photo grid driven by PhotoListAdapter. The image comes from one of three
 * sources: the camera button for position 0, a placeholder while the item is dragged, or the photo
 * file loaded through Picasso. Filler cells hide the image and, when last, shrink to 120 px. When
 * the static ToolNavigationFragment.animateGallery flag is set, each bind also runs an entry
 * animation that is staggered by position.
 */
package com.ralsaro.adapters.holders;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.adapters.items.PhotoFileItem;
import com.ralsaro.fragments.edit.ToolNavigationFragment;
import com.ralsaro.listeners.AnimationListener;
import com.ralsaro.views.SquareImageView;
import com.squareup.picasso.Picasso;

public class PhotoGalleryViewHolder extends RecyclerView.ViewHolder {

    private View mItemView;
    private AQuery mAQuery;
    private SquareImageView image;
    private View mSelection;
    private Picasso mPicasso;

    public PhotoGalleryViewHolder(View itemView, AQuery aQuery, Picasso picasso,
                                  View.OnClickListener onClickListener,
                                  View.OnLongClickListener onLongClickListener) {
        super(itemView);
        mItemView = itemView;
        mAQuery = aQuery;
        image = (SquareImageView) itemView.findViewById(R.id.gallery_image);
        mSelection = itemView.findViewById(R.id.select_frame);
        itemView.setOnClickListener(onClickListener);
        itemView.setOnLongClickListener(onLongClickListener);
        mPicasso = picasso;
        // With no long-click listener the selection frame is shown from the start. Otherwise its
        // visibility is left as the layout defines it.
        if (onLongClickListener == null) {
            mSelection.setVisibility(View.VISIBLE);
        }
    }

    public void setImage(int img) {
        image.setImageResource(img);
    }

    public void setImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setImage(PhotoFileItem item, int position, boolean isEmpty, boolean isLast) {
        if (isEmpty) {
            image.setVisibility(View.GONE);
            // Only the final filler is shrunk to 120 px. Other fillers keep whatever height the
            // view already had.
            if (isLast) {
                mItemView.getLayoutParams().height = 120;
            }
        } else {
            image.setVisibility(View.VISIBLE);
            mItemView.getLayoutParams().height = RecyclerView.LayoutParams.MATCH_PARENT;
            // Position 0 always shows the camera button, whatever the item holds.
            if (position == 0) {
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mAQuery.id(image).backgroundColor(Color.TRANSPARENT).image(R.drawable.btn_camera_photo);
            } else if (item.isDragged()) {
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mAQuery.id(image).image(R.drawable.ic_photo_empty);
            } else {
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Picasso loads the file as a 120x120 center crop with no fade-in.
                mPicasso.load(item.getFile()).noFade().resize(120, 120).centerCrop().into(image);
            }
            // The selection frame's selected state mirrors the item, and is set both ways so a
            // recycled view does not keep an old state.
            if (item.isSelected()) {
                mSelection.setSelected(true);
            } else {
                mSelection.setSelected(false);
            }
            if (ToolNavigationFragment.animateGallery) {
                Animation itemAnimation = AnimationUtils.loadAnimation(mAQuery.getContext(), R.anim.add_item_anim_150);
                itemAnimation.setFillAfter(false);
                // The delay grows by 50 ms per position. For example, position 4 starts after 150
                // + 50 * 4 = 350 ms.
                itemAnimation.setStartOffset(150 + 50 * position);
                itemAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Once the animation finishes it is cleared and a relayout is requested on
                        // the image.
                        image.clearAnimation();
                        image.requestLayout();
                    }
                });
                image.startAnimation(itemAnimation);
            }
        }
    }

    public void clearAnimation() {
        image.clearAnimation();
    }
}
