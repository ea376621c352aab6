/*
 * Drives the desktop grid of MainActivity under Robolectric through the Host helpers: taps and
 * long-clicks on cells, the per-item popup menu, the recycle bin, deleting shortcuts, uninstalling
 * apps and first-start setup. Each test builds a fresh activity with Host.start and checks the
 * intents it starts, dialogs, toasts and the list of cells; entries saved with AppPackageDAO
 * before the start show up as extra cells.
 */
package com.calroro.w10launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calroro.w10launcher.DB.AppPackageDAO;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(LauncherTestRunner.class)
public class DesktopTest {

    @Test
    public void tapOnShortcutStartsInstalledApp() {
        Host.installApp("com.whatsapp", "WhatsApp");
        MainActivity activity = Host.start();
        Host.tapCell(activity, "WhatsApp");
        // Tapping an installed app's cell starts an activity of that app's package.
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tapOnShortcutOfMissingAppOffersTheStore() {
        MainActivity activity = Host.start();
        // A default shortcut whose app isn't installed opens a dialog; confirming it starts a
        // store intent for that package.
        Host.tapCell(activity, "YouTube");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getDataString());

        // With no active network the same confirm starts nothing and only shows a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.tapCell(activity, "YouTube");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnFolderOpensTheExplorer() {
        MainActivity activity = Host.start();
        Host.tapCell(activity, "This PC");
        // Opening a folder cell hides the grid, shows the fragment layout and folder_opened, and
        // adds the explorer fragment.
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
        assertEquals(View.GONE, activity.grid_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.folder_opened.getVisibility());
        assertTrue(activity.myFrag.isAdded());
    }

    @Test
    public void longClickMenusOfferWhatEachItemAllows() {
        // Saved with false and a path, the entry becomes a folder shortcut, whose menu should show
        // only open and delete.
        new AppPackageDAO().save("Music", false, "/sdcard/Music");
        MainActivity activity = Host.start();
        // Each expected string has one flag per row, in this order: open, empty bin, delete
        // shortcut, uninstall, properties. For example "10111" means open, delete, uninstall and
        // properties are visible and empty bin is hidden.
        int[] rows = {R.id.rl_open, R.id.rl_emptyRecycleBin, R.id.rl_deleteShortcut, R.id.rl_uninstall, R.id.rl_properties};
        String[][] expected = {
                {"User", "10000"}, {"This PC", "10000"}, {"Recycle Bin", "11000"}, {"Google", "10111"}, {"Music", "10100"}};
        for (String[] item : expected) {
            View popup = Host.longClickCell(activity, item[0]);
            for (int i = 0; i < rows.length; i++) {
                assertEquals(item[0] + " row " + i, item[1].charAt(i) == '1', popup.findViewById(rows[i]).getVisibility() == View.VISIBLE);
            }
        }
        // Long-clicking an empty cell gives the desktop's own menu, which has a wallpaper row.
        View blank = Host.longClickCell(activity, "");
        assertTrue(blank.findViewById(R.id.rl_wallpapers) != null);
    }

    private static int binIcon(MainActivity activity) {
        // Builds the cell view anew from the adapter so its icon reflects the bin's current
        // contents.
        View cell = activity.adapter.getView(Host.cell(activity, "Recycle Bin"), null, activity.gv);
        // The shadow gives the resource id the drawable came from, to compare with R.drawable
        // values.
        return shadowOf(((ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyRecycleBinDeletesItsContentsButKeepsTheFolder() throws Exception {
        File bin = Util.getRecyceBin();
        bin.mkdirs();
        // A nested folder holding a file checks that emptying removes contents at any depth.
        new File(bin, "old/deeper").mkdirs();
        assertTrue(new File(bin, "old/deeper/note.txt").createNewFile());
        MainActivity activity = Host.start();
        assertEquals(R.drawable.recycle_bin_full, binIcon(activity));

        Host.longClickCell(activity, "Recycle Bin");
        Host.clickPopup(R.id.rl_emptyRecycleBin);
        // Emptying waits for the confirm dialog; the looper is then idled before the folder is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        // The bin folder itself must survive; only its entries go, and the icon returns to the
        // empty one.
        assertTrue(bin.isDirectory());
        assertEquals(0, bin.list().length);
        assertEquals(R.drawable.recycle_bin, binIcon(activity));

        Host.longClickCell(activity, "Recycle Bin");
        Host.clickPopup(R.id.rl_emptyRecycleBin);
        // A second request on an empty bin shows a toast instead of a dialog.
        assertEquals("Recycle bin is already empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedShortcutsStayAwayAfterRestart() {
        // Saved with true and a package name, the entry is an app shortcut.
        new AppPackageDAO().save("Maps", true, "com.example.maps");
        MainActivity activity = Host.start();
        Host.longClickCell(activity, "Google");
        Host.clickPopup(R.id.rl_deleteShortcut);
        Host.longClickCell(activity, "Maps");
        Host.clickPopup(R.id.rl_deleteShortcut);
        assertEquals(-1, Host.cell(activity, "Google"));
        assertEquals(-1, Host.cell(activity, "Maps"));

        // A new activity reloads the desktop from storage, so both deletions must have been saved,
        // while a default that wasn't deleted still shows.
        MainActivity restarted = Host.start();
        assertEquals(-1, Host.cell(restarted, "Google"));
        assertEquals(-1, Host.cell(restarted, "Maps"));
        assertTrue(Host.cell(restarted, "YouTube") >= 0);
    }

    @Test
    public void appShortcutMenuOpensPropertiesAndUninstalls() {
        Host.installApp("com.whatsapp", "WhatsApp");
        MainActivity activity = Host.start();
        Host.longClickCell(activity, "WhatsApp");
        Host.clickPopup(R.id.rl_properties);
        // Properties opens the system app details screen for the app's package.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.whatsapp", details.getDataString());

        Host.longClickCell(activity, "WhatsApp");
        Host.clickPopup(R.id.rl_uninstall);
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.whatsapp", uninstall.intent.getDataString());

        // Returning RESULT_OK for the uninstall request removes the app from both the desktop and
        // the start list.
        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(-1, Host.cell(activity, "WhatsApp"));
        assertFalse(Host.startList(activity).contains("WhatsApp"));
    }

    @Test
    public void firstStartShowsDesktopAsksForNameAndMakesKeys() {
        MainActivity activity = Host.start();

        List<Attributes> cells = Host.cells(activity);
        String[] firstColumn = {"User", "This PC", "Recycle Bin", "WhatsApp", "YouTube", "Google"};
        for (int row = 0; row < firstColumn.length; row++) {
            // Cells are stored row by row, so index row × col is the first cell of each row; the
            // first column holds the six defaults.
            assertEquals(firstColumn[row], cells.get(row * activity.col).name);
        }
        // The grid holds exactly six full rows.
        assertEquals(activity.col * 6, cells.size());
        // On first start a dialog asks for a user name.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_userName) instanceof EditText);
        // First start also writes both key files, so isKeyPresent turns true and the servers can
        // start.
        assertTrue(new File(activity.getFilesDir(), MainActivity.PUBLICKEY_FILENAME).length() > 0);
        assertTrue(new File(activity.getFilesDir(), MainActivity.PRIVATEKEY_FILENAME).length() > 0);
        assertTrue(activity.isKeyPresent());
    }

    @Test
    public void restartKeepsStoredDesktopItemsAfterTheDefaults() {
        // Runs one full start and ends it, so the Host.start below is not the first.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        new AppPackageDAO().save("Music", false, "/sdcard/Music");
        new AppPackageDAO().save("Maps", true, "com.example.maps");

        MainActivity activity = Host.start();

        List<Attributes> cells = Host.cells(activity);
        // Index 1 is row 0, column 1: stored items follow in the column after the defaults, the
        // folder with dir_icon.
        assertEquals("Music", cells.get(1).name);
        assertEquals(R.drawable.dir_icon, cells.get(1).drawableId);
        // The next stored item goes one row down in the same column; an app entry has drawableId
        // 0.
        assertEquals("Maps", cells.get(1 + activity.col).name);
        assertEquals(0, cells.get(1 + activity.col).drawableId);
    }
}
