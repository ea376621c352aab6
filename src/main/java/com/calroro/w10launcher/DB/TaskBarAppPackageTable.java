package com.calroro.w10launcher.DB;

/** The app chosen for a taskbar slot (name is the slot). */
public class TaskBarAppPackageTable {
    public String name;
    public String pkg;
}
