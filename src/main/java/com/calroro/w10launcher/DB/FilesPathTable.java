package com.calroro.w10launcher.DB;

/** A path shared over HTTP. */
public class FilesPathTable {
    public String path;
}
