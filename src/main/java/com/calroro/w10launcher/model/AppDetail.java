package com.calroro.w10launcher.model;

import com.calroro.w10launcher.interfaces.Item;

/** A launchable app: its label and package. */
public class AppDetail implements Item {
    public String label;
    public String pkg;

    @Override
    public boolean isSection() {
        return false;
    }
}
