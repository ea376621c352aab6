/*
 * Serves files and folders over NanoHTTPD on a fixed port. The constructor reads the device name
 * from prefs, turns the comma list into shared roots and starts listening. serve answers "/" with
 * the roots; it reads any other URI as an absolute file path and, once isShared admits it, answers
 * with a listing or the file's bytes. page builds both kinds of listing and links each entry by
 * its absolute path, so a click comes back to serve.
 */
package com.calroro.w10launcher.HTTP;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calroro.w10launcher.prefs.LoadPrefsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * Shares the given paths (joined by commas) over HTTP from the moment it is made: an index with
 * the device's name and the shared entries, folder listings, and file downloads, all under the
 * shared paths only.
 */
public class HTTPServer extends NanoHTTPD {

    public static final int PORT = 8080;
    private final String deviceName;
    private final List<File> shared = new ArrayList<>();

    public HTTPServer(Context context, String paths) {
        super(PORT);
        deviceName = LoadPrefsUtil.getPrefs(context).getString("username", "");
        // String.split drops trailing empty strings, so "/a,/b," gives two roots. An empty string
        // gives [""], which the check below skips.
        for (String path : paths.split(",")) {
            if (!path.isEmpty()) {
                shared.add(new File(path));
            }
        }
        // A failure to bind is only logged, so the object exists even when nothing listens.
        try {
            start();
        } catch (IOException e) {
            Log.e("HTTPServer", "not started", e);
        }
    }

    public void onDestroy() {
        stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (uri.equals("/")) {
            return page(deviceName, shared);
        }
        // The URI path is taken as a path on the device, so "/sdcard/Music" names that folder.
        File file = new File(uri);
        try {
            if (!isShared(file)) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Not shared: " + uri);
            }
            if (file.isDirectory()) {
                File[] entries = file.listFiles();
                Arrays.sort(entries);
                return page(file.getName(), Arrays.asList(entries));
            }
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri), new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
        }
    }

    private boolean isShared(File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links on both sides before the comparison, so
        // "/sdcard/Music/../x" is checked as "/sdcard/x".
        String path = file.getCanonicalPath();
        for (File sharedFile : shared) {
            String sharedPath = sharedFile.getCanonicalPath();
            // The added "/" keeps a root "/sdcard/Doc" from admitting "/sdcard/Docs".
            if (path.equals(sharedPath) || path.startsWith(sharedPath + "/")) {
                return true;
            }
        }
        return false;
    }

    private Response page(String heading, List<File> entries) {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(TextUtils.htmlEncode(heading)).append("</h1><ul>");
        for (File entry : entries) {
            // Uri.encode keeps "/" but escapes other characters, so "/sdcard/My File" links as
            // "/sdcard/My%20File". The visible names are HTML-escaped separately.
            html.append("<li><a href=\"").append(Uri.encode(entry.getAbsolutePath(), "/")).append("\">")
                    .append(TextUtils.htmlEncode(entry.getName())).append("</a></li>");
        }
        return newFixedLengthResponse(html.append("</ul></body></html>").toString());
    }
}
