package com.calroro.w10launcher.DB;

/** The app chosen for a start menu tile (name is the tile). */
public class StartMenuAppPackageTable {
    public String name;
    public String pkg;
}
