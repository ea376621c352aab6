package com.calroro.w10launcher.DB;

/** A desktop item stored by the user: an app shortcut or a folder (its path in pkg). */
public class AppPackageTable {
    public String name;
    public boolean isApp;
    public String pkg;
}
