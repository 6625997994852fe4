/*
 * Fills a photo grid in three parts. Position 0 is a default item, then one item per photo file,
 * then filler default items that pad the end of the grid. The default item is a PhotoFileItem
 * whose file is a copy of a drawable resource written into the app's files directory. One instance
 * of it is reused for slot 0 and for every filler. Selected and dragged state live on the items
 * themselves. Drag state is driven through IDragItem, and setImages either rebuilds the whole list
 * or inserts one new photo at position 1.
 */
package com.ralsaro.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.ralsaro.R;
import com.ralsaro.adapters.holders.PhotoGalleryViewHolder;
import com.ralsaro.adapters.items.PhotoFileItem;
import com.ralsaro.interfaces.IDragItem;
import com.ralsaro.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoListAdapter extends RecyclerView.Adapter<PhotoGalleryViewHolder> implements IDragItem {

    private Context mContext;
    private ArrayList<PhotoFileItem> mImages = new ArrayList<>();
    private ArrayList<PhotoFileItem> mFooterItems = new ArrayList<>();
    /**
     * -1 means no item is being dragged.
     */
    private int mDragIndex = -1;
    private String mDefaultFileName = "default_photo.jpg";
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private AQuery aq;
    /**
     * Created lazily and shared by slot 0 and all filler slots. Setting selected or dragged on one
     * of these slots therefore changes all of them.
     */
    private PhotoFileItem defaultItem;
    private Picasso mPicasso;

    public PhotoListAdapter(Context context, AQuery aq, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        mContext = context;
        this.aq = aq;
        mPicasso = Picasso.with(mContext);
    }

    /**
     * The resource is copied to disk at most once per adapter instance because the item is cached.
     * A new adapter copies again over the same file. If the copy fails, the error is logged and
     * the item is still returned, even though its file may be missing or incomplete.
     */
    private PhotoFileItem getDefaultItem() {
        if (defaultItem != null) {
            return defaultItem;
        } else {
            defaultItem = new PhotoFileItem(new File(mContext.getFilesDir(), mDefaultFileName), false);
            try (InputStream inputStream = mContext.getResources().openRawResource(R.drawable.btn_camera_photo_dark);
                 OutputStream out = new FileOutputStream(defaultItem.getFile())) {

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. Only the bytes actually
                // read are written.
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(getClass(), "Cannot save default photo");
            }
            return defaultItem;
        }
    }

    /**
     * When waitingNew is true, only images.get(0) is used: it is inserted at position 1 and
     * selected by its own path, so images must not be empty. Otherwise the list is rebuilt and
     * currentBgPath decides the selection.
     */
    public void setImages(ArrayList<File> images, String currentBgPath, boolean waitingNew) {
        if (!waitingNew) {
            fillListItems(images);
        } else {
            insertSecond(images);
        }
        selectCurrentBg(waitingNew ? images.get(0).getPath() : currentBgPath);
        // The insert path notifies a single insertion and does not recompute the filler count.
        if (waitingNew) notifyItemInserted(1);
        else {
            notifyDataSetChanged();
        }
    }

    public void setImages(ArrayList<File> images) {
        fillListItems(images);
        notifyDataSetChanged();
    }

    private void fillListItems(ArrayList<File> images) {
        mImages.clear();
        mFooterItems.clear();
        mImages.add(getDefaultItem());
        mImages.addAll(filesToItems(images));
        // The loop bound stays fixed because only mFooterItems grows inside it. That gives 5 -
        // size % 4 fillers, always 2 to 5. For example, the default plus 6 files is 7 items, 7 % 4
        // = 3, so 2 fillers are added and the list holds 9.
        for (int i = 0; i < 5 - mImages.size() % 4; i++) {
            mFooterItems.add(getDefaultItem());
        }
        mImages.addAll(mFooterItems);
    }

    private void insertSecond(ArrayList<File> images) {
        // Goes after the default item at index 1, or at index 0 if the list is empty.
        mImages.add(mImages.size() == 0 ? 0 : 1, new PhotoFileItem(images.get(0), true));
    }

    /**
     * With a null path, position 1 is selected only when it holds a real photo and not a default
     * copy. With a path, each item is selected exactly when its path matches and it is not a
     * default copy, so default and filler slots are never selected here.
     */
    private void selectCurrentBg(String path) {
        if (path == null) {
            for (PhotoFileItem image : mImages) {
                if (image.getFile().getPath().equals(path)) {
                    image.setSelected(false);
                    break;
                }
            }
            if (mImages.size() > 1) {
                if (!mImages.get(1).getFile().getName().contains(mDefaultFileName)) {
                    mImages.get(1).setSelected(true);
                }
            }
        } else {
            for (int i = 0; i < mImages.size(); i++) {
                PhotoFileItem item = mImages.get(i);
                boolean isSelected = item.getFile().getPath().equals(path) &&
                        !item.getFile().getName().contains(mDefaultFileName);
                // Every position is notified, whether or not its selection changed.
                notifyItemChanged(i);
                item.setSelected(isSelected);
            }
        }
    }

    private ArrayList<PhotoFileItem> filesToItems(ArrayList<File> files) {
        ArrayList<PhotoFileItem> items = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                items.add(new PhotoFileItem(file, false));
            }
        }
        return items;
    }

    public ArrayList<PhotoFileItem> getImages() {
        return mImages;
    }

    @Override
    public PhotoGalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rvItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.i_photo_gallery, viewGroup, false);
        // Fixes a 200 px height at creation. PhotoGalleryViewHolder.setImage later sets the height
        // to MATCH_PARENT for real items and 120 px for the final filler.
        rvItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        return new PhotoGalleryViewHolder(rvItem, aq, mPicasso, onClickListener, onLongClickListener);
    }

    @Override
    public void onBindViewHolder(PhotoGalleryViewHolder viewHolder, final int i) {
        // The isEmpty argument is true for the trailing filler positions, for example positions 7
        // and 8 in a list of 9 items with 2 fillers. isLast is true only for the final position.
        viewHolder.setImage(
                mImages.get(i), i, i >= mImages.size() - mFooterItems.size(), i == mImages.size() - 1
        );
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    @Override
    public void onViewDetachedFromWindow(PhotoGalleryViewHolder holder) {
        // Stops any entry animation so a detached view does not carry it into its next bind.
        super.onViewDetachedFromWindow(holder);
        holder.clearAnimation();
    }

    @Override
    public void dragIndex(int i) {
        mDragIndex = i;
        // Position 0 and out-of-range indexes are never marked dragged, but mDragIndex still
        // stores them, so getDragIndex can return 0 or an out-of-range value.
        if (mDragIndex > 0 && mImages.size() > mDragIndex) {
            mImages.get(mDragIndex).setDragged(true);
            notifyItemChanged(i);
        }
    }

    @Override
    public int getDragIndex() {
        return mDragIndex;
    }

    @Override
    public void resetIndex() {
        // Clears every dragged item, not only the one at mDragIndex, then returns to the no-drag
        // state.
        for (int i = 0; i < mImages.size(); i++) {
            PhotoFileItem item = mImages.get(i);
            if (item.isDragged()) {
                item.setDragged(false);
                notifyItemChanged(i);
            }
        }
        mDragIndex = -1;
    }

    public void setSelected(int position) {
        for (int i = 0; i < mImages.size(); i++) {
            PhotoFileItem item = mImages.get(i);
            item.setSelected(false);
        }
        // A position at or past the end leaves nothing selected. A negative position throws
        // IndexOutOfBoundsException from get.
        if (position < mImages.size()) {
            mImages.get(position).setSelected(true);
        }
        notifyDataSetChanged();
    }

    public boolean isDefault(int pos) {
        PhotoFileItem item = mImages.get(pos);
        // Treats a null file, or any file whose name contains the default name, as a default slot.
        // That covers slot 0 and the fillers.
        return item.getFile() == null || item.getFile().getName().contains(mDefaultFileName);
    }
}
