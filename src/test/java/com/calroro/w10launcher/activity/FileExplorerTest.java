/*
 * Exercises the explorer fragment opened from desktop cells: browsing folders, opening a file,
 * selection mode, placing folders on the desktop and sharing a selection through the fragment's
 * HTTP server on port 8080. setUp builds a Trip folder holding a subfolder and a four-byte file
 * with a zero and a 0xff byte, saves Trip as a desktop folder shortcut and starts the activity.
 */
package com.calroro.w10launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.w10launcher.DB.AppPackageDAO;
import com.calroro.w10launcher.DB.FilesPathDAO;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.FileItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(LauncherTestRunner.class)
public class FileExplorerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File trip;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        trip = temp.newFolder("Trip");
        new File(trip, "Day1").mkdir();
        try (FileOutputStream out = new FileOutputStream(new File(trip, "a.txt"))) {
            out.write(new byte[]{'h', 'i', 0, (byte) 0xff});
        }
        new AppPackageDAO().save("Trip", false, trip.getPath());
        activity = Host.start();
    }

    @After
    public void tearDown() {
        // The server is static and outlives the activity, so it is stopped and cleared after each
        // test, letting the next test bind the port again.
        if (FileListFragment.httpServer != null) {
            FileListFragment.httpServer.onDestroy();
            FileListFragment.httpServer = null;
        }
    }

    /**
     * Marks selected entries with '*', so one string compares both order and selection.
     */
    private List<String> entries() {
        List<String> names = new ArrayList<>();
        for (FileItem item : activity.myFrag.adapter.files) {
            names.add(item.file.getName() + (item.isSelected() ? "*" : ""));
        }
        return names;
    }

    private void tapEntry(String name, boolean longPress) {
        ListView list = (ListView) activity.findViewById(R.id.lv_files);
        // A selected entry must be named with its '*', or indexOf returns -1.
        int position = entries().indexOf(name);
        if (longPress) {
            // Calls the long-click listener directly, passing the list as both parent and view.
            list.getOnItemLongClickListener().onItemLongClick(list, list, position, 0);
        } else {
            list.performItemClick(list, position, 0);
        }
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void explorerBrowsesFoldersAndViewsFiles() throws Exception {
        Host.tapCell(activity, "This PC");
        assertEquals("This PC", title());
        assertTrue(entries().contains("Documents"));
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        Host.tapCell(activity, "Recycle Bin");
        // The bin listing has one entry per file in the bin folder.
        assertEquals(new File("/sdcard/Recycle Bin").list().length, entries().size());
        // This view switches the fragment to the general explorer, retitled after the looper is
        // idled.
        activity.findViewById(R.id.tv_file_explorer).performClick();
        Host.idle();
        assertEquals("File Explorer", title());

        Host.tapCell(activity, "Trip");
        assertEquals("Trip", title());
        assertEquals("[Day1, a.txt]", entries().toString());
        tapEntry("Day1", false);
        assertEquals("Day1", title());
        assertEquals(0, entries().size());
        // btn_up returns to the parent folder, here from Day1 back to Trip.
        activity.findViewById(R.id.btn_up).performClick();
        assertEquals("Trip", title());
        tapEntry("a.txt", false);
        // Tapping a file starts ACTION_VIEW with its file uri and a type taken from the extension,
        // so .txt gives text/plain.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(trip, "a.txt")), view.getData());
        assertEquals("text/plain", view.getType());

        // folder_opened toggles between the grid and the explorer.
        activity.folder_opened.performClick();
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        activity.folder_opened.performClick();
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
    }

    @Test
    public void longPressStartsSelectionAndBackLeavesIt() {
        Host.tapCell(activity, "Trip");
        tapEntry("a.txt", true);
        // A long press enters selection mode and swaps toolbar_layout_b for toolbar_layout.
        assertTrue(activity.myFrag.adapter.isSelectable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_layout_b).getVisibility());
        tapEntry("Day1", false);
        // The long press selected a.txt; in selection mode a tap toggles, so Day1 turns on and
        // a.txt off.
        tapEntry("a.txt*", false);
        assertEquals("[Day1*, a.txt]", entries().toString());

        // Back leaves selection mode and clears every mark.
        activity.onBackPressed();
        assertFalse(activity.myFrag.adapter.isSelectable);
        assertEquals("[Day1, a.txt]", entries().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar_layout_b).getVisibility());
    }

    @Test
    public void desktopActionPutsSelectedFoldersOnTheDesktop() {
        Host.tapCell(activity, "Trip");
        tapEntry("Day1", true);
        tapEntry("a.txt", false);
        activity.findViewById(R.id.btn_desktop).performClick();
        // Only folders become desktop cells; the selected file is skipped.
        assertTrue(Host.cell(activity, "Day1") >= 0);
        assertEquals(-1, Host.cell(activity, "a.txt"));

        // After a restart the new cell still opens its folder, and deleting it keeps it gone on
        // the next start.
        activity = Host.start();
        Host.tapCell(activity, "Day1");
        assertEquals("Day1", title());
        Host.longClickCell(activity, "Day1");
        Host.clickPopup(R.id.rl_deleteShortcut);
        assertEquals(-1, Host.cell(Host.start(), "Day1"));
    }

    private static String get(String path) throws Exception {
        // Returns "HTTP" and the status for anything but 200, so status and body are asserted the
        // same way.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        if (connection.getResponseCode() != 200) {
            return "HTTP " + connection.getResponseCode();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
        }
        // ISO-8859-1 maps each byte to one char, so the zero and 0xff bytes come back unchanged.
        return body.toString("ISO-8859-1");
    }

    @Test
    public void shareServesTheSelectionOverHttp() throws Exception {
        // Dismisses the first-start name dialog and reads the shown name, which the index page
        // must contain.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
        String name = ((TextView) activity.findViewById(R.id.tv_userName)).getText().toString();
        Host.tapCell(activity, "Trip");
        tapEntry("Day1", true);
        tapEntry("a.txt", false);
        // b.txt is made after selecting, so the folder page must be read from disk when requested.
        new File(trip, "Day1/b.txt").createNewFile();
        activity.findViewById(R.id.btn_share).performClick();
        // Sharing stores one path per selected entry, here two.
        assertEquals(2, new FilesPathDAO().getAll().size());
        assertTrue(((TextView) activity.findViewById(R.id.tv_address)).getText().toString().matches("http://.+:8080"));

        String index = get("/");
        assertTrue(index.contains(name));
        assertTrue(index.contains("Day1") && index.contains("a.txt"));
        // Uri.encode keeps '/' as a separator while escaping the rest of the path.
        assertTrue(get(Uri.encode(trip.getPath() + "/Day1", "/")).contains("b.txt"));
        assertEquals("hi\0\u00ff", get(Uri.encode(trip.getPath() + "/a.txt", "/")));
        // Paths outside the shared entries get 403, including a path that climbs out of them with
        // "..".
        assertEquals("HTTP 403", get("/etc/hostname"));
        assertEquals("HTTP 403", get(Uri.encode(trip.getPath() + "/Day1/../a.txt/../..", "/")));

        activity.findViewById(R.id.tv_userName).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_userName)).setText("Bob's phone");
        dialog.findViewById(R.id.tv_done).performClick();
        // The renamed user shows on the index page HTML-escaped, its apostrophe as &#39;.
        assertTrue(get("/").contains("Bob&#39;s phone"));
    }
}
