package com.calroro.w10launcher.model;

import com.calroro.w10launcher.interfaces.Item;

/** The letter header above the apps that start with it. */
public class SectionItem implements Item {
    public final char letter;

    public SectionItem(char letter) {
        this.letter = letter;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
