package com.calroro.w10launcher.model;

import java.io.File;

/** An entry of the file explorer and whether it is selected. */
public class FileItem {

    public final File file;
    private boolean isSelected;

    public FileItem(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
