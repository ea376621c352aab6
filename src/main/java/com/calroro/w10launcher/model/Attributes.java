package com.calroro.w10launcher.model;

/**
 * A desktop cell: an app shortcut (pkg is its package) or a folder (pkg is its path). A drawable
 * id of 0 means the app's own installed icon.
 */
public class Attributes {
    public String name;
    public boolean isApp;
    public int drawableId;
    public String pkg;

    public Attributes(String name, boolean isApp, int drawableId, String pkg) {
        this.name = name;
        this.isApp = isApp;
        this.drawableId = drawableId;
        this.pkg = pkg;
    }

    public Attributes(String name, boolean isApp, String pkg) {
        this(name, isApp, 0, pkg);
    }
}
