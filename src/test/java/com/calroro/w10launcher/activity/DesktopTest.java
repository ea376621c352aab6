package com.calroro.w10launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.w10launcher.DB.AppPackageDAO;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(LauncherTestRunner.class)
public class DesktopTest {

    private static void tap(MainActivity activity, String name) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.performItemClick(grid, Host.cell(activity, name), 0);
        Host.idle();
    }

    private static View longClick(MainActivity activity, int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, position, 0);
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void tapOnShortcutStartsInstalledApp() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        MainActivity activity = Host.start();
        tap(activity, "WhatsApp");
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tapOnShortcutOfMissingAppOffersTheStore() throws Exception {
        MainActivity activity = Host.start();
        tap(activity, "YouTube");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("market://details?id=com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(activity, "YouTube");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnFolderOpensTheExplorer() throws Exception {
        MainActivity activity = Host.start();
        tap(activity, "This PC");
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
        assertEquals(View.GONE, activity.grid_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.folder_opened.getVisibility());
        assertTrue(activity.myFrag.isAdded());
    }

    @Test
    public void longClickMenusOfferWhatEachItemAllows() throws Exception {
        new AppPackageDAO().save("Music", false, "/sdcard/Music");
        MainActivity activity = Host.start();
        int[] rows = {R.id.rl_open, R.id.rl_emptyRecycleBin, R.id.rl_deleteShortcut, R.id.rl_uninstall, R.id.rl_properties};
        String[][] expected = {
                {"User", "10000"}, {"This PC", "10000"}, {"Recycle Bin", "11000"}, {"Google", "10111"}, {"Music", "10100"}};
        for (String[] item : expected) {
            View popup = longClick(activity, Host.cell(activity, item[0]));
            for (int i = 0; i < rows.length; i++) {
                assertEquals(item[0] + " row " + i, item[1].charAt(i) == '1', popup.findViewById(rows[i]).getVisibility() == View.VISIBLE);
            }
        }
        View blank = longClick(activity, Host.cell(activity, ""));
        assertTrue(blank.findViewById(R.id.rl_wallpapers) != null);
    }

    @Test
    public void emptyRecycleBinDeletesItsContentsButKeepsTheFolder() throws Exception {
        File bin = Util.getRecyceBin();
        bin.mkdirs();
        new File(bin, "old/deeper").mkdirs();
        assertTrue(new File(bin, "old/deeper/note.txt").createNewFile());
        MainActivity activity = Host.start();
        int position = Host.cell(activity, "Recycle Bin");
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        assertEquals(R.drawable.recycle_bin_full, shadowOf(((ImageView) activity.adapter.getView(position, null, grid).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        longClick(activity, position);
        Host.clickPopup(R.id.rl_emptyRecycleBin);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(bin.isDirectory());
        assertEquals(0, bin.list().length);
        assertEquals(R.drawable.recycle_bin, shadowOf(((ImageView) activity.adapter.getView(position, null, grid).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        longClick(activity, position);
        Host.clickPopup(R.id.rl_emptyRecycleBin);
        assertEquals("Recycle bin is already empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedShortcutsStayAwayAfterRestart() throws Exception {
        new AppPackageDAO().save("Maps", true, "com.example.maps");
        MainActivity activity = Host.start();
        longClick(activity, Host.cell(activity, "Google"));
        Host.clickPopup(R.id.rl_deleteShortcut);
        longClick(activity, Host.cell(activity, "Maps"));
        Host.clickPopup(R.id.rl_deleteShortcut);
        assertEquals(-1, Host.cell(activity, "Google"));
        assertEquals(-1, Host.cell(activity, "Maps"));

        MainActivity restarted = Host.start();
        assertEquals(-1, Host.cell(restarted, "Google"));
        assertEquals(-1, Host.cell(restarted, "Maps"));
        assertTrue(Host.cell(restarted, "YouTube") >= 0);
    }

    @Test
    public void uninstallRemovesTheAppFromStartListAndDesktop() throws Exception {
        Host.installApp("com.whatsapp", "WhatsApp");
        MainActivity activity = Host.start();
        longClick(activity, Host.cell(activity, "WhatsApp"));
        Host.clickPopup(R.id.rl_uninstall);
        ShadowActivity.IntentForResult uninstall = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.whatsapp", uninstall.intent.getDataString());

        shadowOf(activity).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertEquals(-1, Host.cell(activity, "WhatsApp"));
        assertFalse(Host.startList(activity).contains("WhatsApp"));
    }

    @Test
    public void propertiesOpensTheAppsDetails() throws Exception {
        MainActivity activity = Host.start();
        longClick(activity, Host.cell(activity, "Google"));
        Host.clickPopup(R.id.rl_properties);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.google.android.googlequicksearchbox", details.getDataString());
    }
}
