package com.calroro.w10launcher.interfaces;

/** An entry of the sectioned app list: a letter header or an app. */
public interface Item {
    boolean isSection();
}
