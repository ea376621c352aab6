package com.calroro.w10launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calroro.w10launcher.DB.AppPackageDAO;
import com.calroro.w10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(LauncherTestRunner.class)
public class StartMenuTest {

    private static MainActivity startWithApps() {
        Host.installApp("com.android.chrome", "Chrome");
        Host.installApp("com.google.chrome.beta", "Google Chrome");
        Host.installApp("com.example.calc", "Calculator");
        Host.installApp("com.example.pics", "4 Pics");
        return Host.start();
    }

    private static int row(MainActivity activity, String label) {
        return Host.startList(activity).indexOf(label);
    }

    private static void longPress(MainActivity activity, String label, int popupRow) {
        ListView list = (ListView) activity.findViewById(R.id.apps_list_window);
        list.getOnItemLongClickListener().onItemLongClick(list, list, row(activity, label), 0);
        Host.clickPopup(popupRow);
    }

    @Test
    public void startButtonShowsAndHidesTheMenu() {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.start).performClick();
        assertEquals(View.VISIBLE, activity.startMenu.getVisibility());
        assertNotNull(activity.startMenu.getAnimation());

        activity.findViewById(R.id.iv_menu).performClick();
        assertEquals(View.VISIBLE, activity.hidden_start_menu_text.getVisibility());
        activity.findViewById(R.id.tv_menu).performClick();
        assertEquals(View.GONE, activity.hidden_start_menu_text.getVisibility());

        activity.findViewById(R.id.start).performClick();
        assertEquals(View.VISIBLE, activity.startMenu.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.startMenu.getVisibility());
    }

    @Test
    public void appListHasLetterSectionsAndSearchFiltersByPrefix() {
        MainActivity activity = startWithApps();
        assertEquals("[C]", Host.startList(activity).get(0));
        assertEquals(Arrays.asList("[G]", "Google Chrome", "[W]", "W10 Launcher"), Host.startList(activity).subList(3, 7));
        assertFalse(Host.startList(activity).contains("4 Pics"));
        ListView list = (ListView) activity.findViewById(R.id.apps_list_window);
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list, 0, 0));
        assertTrue(list.getAdapter().isEnabled(1));

        EditText search = (EditText) activity.findViewById(R.id.search_field);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNotEquals(0, search.getInputType());
        search.setText("ch");
        assertEquals(Arrays.asList("Chrome"), Host.startList(activity));
        search.setText("4");
        assertEquals(Arrays.asList("4 Pics"), Host.startList(activity));
        search.setText("");
        assertEquals(7, Host.startList(activity).size());
    }

    @Test
    public void tapOnAppStartsItAndClosesTheMenu() {
        MainActivity activity = startWithApps();
        activity.findViewById(R.id.start).performClick();
        ListView list = (ListView) activity.findViewById(R.id.apps_list_window);
        list.performItemClick(list, row(activity, "Chrome"), 0);
        assertEquals("com.android.chrome", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.startMenu.getVisibility());
    }

    @Test
    public void longPressOffersShortcutUninstallAndProperties() {
        MainActivity activity = startWithApps();
        longPress(activity, "Chrome", R.id.rl_shortcut);
        assertEquals("Shortcut created.!", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.cell(activity, "Chrome") >= 0);
        assertEquals("com.android.chrome", new AppPackageDAO().getAll().get(0).pkg);

        longPress(activity, "Chrome", R.id.rl_shortcut);
        assertEquals("Shortcut is already present.!", ShadowToast.getTextOfLatestToast());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("total_shortcuts", 7).commit();
        longPress(activity, "Calculator", R.id.rl_shortcut);
        assertEquals("Shortcut limit reached.!\nRemove existing shortcuts", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, Host.cell(activity, "Calculator"));

        longPress(activity, "Calculator", R.id.rl_uninstall);
        Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.calc"), uninstall.getData());

        longPress(activity, "Calculator", R.id.rl_properties);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:com.example.calc"), details.getData());
    }
}
