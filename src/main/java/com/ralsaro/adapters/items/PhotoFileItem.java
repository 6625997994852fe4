package com.ralsaro.adapters.items;

import java.io.File;

/**
 * A picture (or video) file in a gallery list, with its selection and drag state.
 */
public class PhotoFileItem {

    private File mFile;
    private boolean mSelected;
    private boolean mDragged;

    public PhotoFileItem(File file, boolean selected) {
        mFile = file;
        mSelected = selected;
    }

    public File getFile() {
        return mFile;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public boolean isDragged() {
        return mDragged;
    }

    public void setDragged(boolean dragged) {
        mDragged = dragged;
    }
}
