/*
 * Robolectric tests drive the launcher's MainActivity through the Host helper and check its status
 * area: the user-name dialog, the date, the battery icon, the start list after package broadcasts,
 * and the interstitial ad counter. Each test starts the activity with Host.start, then triggers
 * clicks, broadcasts or lifecycle turns. Where the effect arrives through the main looper,
 * Host.idle runs the queued work before the views are read. Some tests call Host.start again to
 * check what persists across starts, such as the saved name and the ad-removed preference.
 */
package com.calroro.w10launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(LauncherTestRunner.class)
public class StatusTest {

    /**
     * Reads the name label in the status area, which the name tests compare against what was
     * entered or generated.
     */
    private static String userName(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_userName)).getText().toString();
    }

    @Test
    public void userNameIsAskedOnceAndCanBeChanged() {
        MainActivity activity = Host.start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) dialog.findViewById(R.id.et_userName);
        // Tapping done with an empty field must set an error and leave the dialog open instead of
        // saving an empty name.
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals("Enter Name", name.getError().toString());
        assertTrue(dialog.isShowing());
        name.setText("Alice");
        dialog.findViewById(R.id.tv_done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Alice", userName(activity));

        // A second start must reuse the saved name, so the latest dialog is still the closed one
        // from the first start; only tapping the name icon opens a new one.
        MainActivity restarted = Host.start();
        assertEquals("Alice", userName(restarted));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        restarted.findViewById(R.id.iv_userName).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cancelOnFirstStartNamesTheDevice() {
        MainActivity activity = Host.start();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_cancel).performClick();
        String name = userName(activity);
        // The pattern accepts FM_ followed by 1 to 100 with no leading zero, so FM_7 and FM_100
        // match but FM_0 and FM_101 do not.
        assertTrue(name, name.matches("FM_([1-9][0-9]?|100)"));
        TextView info = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_usernameInfo);
        assertTrue(info.getText().toString().startsWith("Your device's name is " + name + "\n"));
    }

    @Test
    public void dateIsShownAndReadAgainAfterTheDateSettings() {
        MainActivity activity = Host.start();
        TextView date = (TextView) activity.findViewById(R.id.date);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, date.getText().toString());
        activity.findViewById(R.id.rl_date_time).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.intent.getAction());
        // Clearing the text shows that the date is written again when the settings screen returns,
        // even with RESULT_CANCELED and no data.
        date.setText("");
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(today, date.getText().toString());
    }

    @Test
    public void batteryIconFollowsStatusAndLevel() {
        MainActivity activity = Host.start();
        ImageView icon = (ImageView) activity.findViewById(R.id.BatteryInfo);
        int discharging = BatteryManager.BATTERY_STATUS_DISCHARGING;
        // Each row holds status, level and expected drawable. The levels 14 and 15, and 89 and 90,
        // are adjacent, so they pin where the icon changes. Charging and full both expect the
        // charging icon whatever the level.
        int[][] cases = {
                {BatteryManager.BATTERY_STATUS_CHARGING, 5, R.drawable.charging},
                {BatteryManager.BATTERY_STATUS_FULL, 100, R.drawable.charging},
                {discharging, 14, R.drawable.notif_battery_level_0},
                {discharging, 15, R.drawable.notif_battery_level_1},
                {discharging, 40, R.drawable.notif_battery_level_2},
                {discharging, 89, R.drawable.notif_battery_level_3},
                {discharging, 90, R.drawable.full}};
        for (int[] battery : cases) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_STATUS, battery[0]).putExtra(BatteryManager.EXTRA_LEVEL, battery[1]));
            Host.idle();
            assertEquals("level " + battery[1], battery[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void installedAndRemovedAppsReloadTheStartList() {
        MainActivity activity = Host.start();
        Host.installApp("com.example.notes", "Notes");
        // Robolectric registers the manifest's receivers by action alone, so the package goes unnamed.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        Host.idle();
        assertTrue(Host.startList(activity).contains("Notes"));

        Host.removeApp("com.example.notes");
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
        Host.idle();
        assertFalse(Host.startList(activity).contains("Notes"));
    }

    @Test
    public void everyEighthTurnShowsAnAdUnlessAdsAreRemoved() {
        MainActivity activity = Host.start();
        // A one-element array lets the anonymous subclass increment a counter held by the
        // enclosing method.
        final int[] shown = {0};
        activity.mInterstitialAd = new InterstitialAd(activity) {
            @Override
            public void show() {
                shown[0]++;
            }
        };
        activity.mInterstitialAd.loadAd(null);
        // The test expects these five resumes, opening This PC and then the file explorer, to
        // bring count to 8 together.
        for (int resume = 0; resume < 5; resume++) {
            Host.controller.pause().resume();
        }
        Host.tapCell(activity, "This PC");
        activity.findViewById(R.id.tv_file_explorer).performClick();
        Host.idle();
        assertEquals(8, activity.count);
        // With count at 8, the next resume must show the ad once and reset count to 0.
        Host.controller.pause().resume();
        assertEquals(1, shown[0]);
        assertEquals(0, activity.count);
        // Setting count back to 8 checks that opening a folder also shows the ad at that point,
        // not only a resume.
        activity.count = 8;
        activity.folder_opened.performClick();
        assertEquals(2, shown[0]);

        // commit writes at once, so the next start reads isAdRemoved as true and count then stays
        // 0 after a resume and a click.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("isAdRemoved", true).commit();
        MainActivity adFree = Host.start();
        Host.controller.pause().resume();
        adFree.findViewById(R.id.tv_file_explorer).performClick();
        assertEquals(0, adFree.count);
    }
}
