package com.calroro.w10launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroro.w10launcher.DB.StartMenuAppDAO;
import com.calroro.w10launcher.DB.TaskBarAppDAO;
import com.calroro.w10launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(LauncherTestRunner.class)
public class TaskbarTest {

    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String offeredPackage(MainActivity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        return shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id");
    }

    @Test
    public void taskbarButtonsOpenTheirDefaults() throws Exception {
        MainActivity activity = Host.start();
        Intent message = click(activity, R.id.msgs);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertEquals("text/plain", message.getType());
        assertEquals(Uri.parse("tel:"), click(activity, R.id.call).getData());
        click(activity, R.id.chrome);
        assertEquals("com.android.chrome", offeredPackage(activity));

        Host.installApp("com.google.android.apps.messaging", "Messages");
        Host.installApp("com.android.chrome", "Chrome");
        assertEquals("com.google.android.apps.messaging", click(activity, R.id.msgs).getComponent().getPackageName());
        assertEquals("com.android.chrome", click(activity, R.id.chrome).getComponent().getPackageName());
    }

    @Test
    public void callIsHiddenWithoutTelephony() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals(View.GONE, Host.start().findViewById(R.id.call).getVisibility());
    }

    @Test
    public void tilesOpenTheirAppOrOfferIt() throws Exception {
        Host.installApp("com.google.android.apps.maps", "Maps");
        MainActivity activity = Host.start();
        int[] tiles = {R.id.browser, R.id.gmail, R.id.store, R.id.music, R.id.skype, R.id.photos, R.id.facebook, R.id.calculator};
        String[] packages = {"com.android.chrome", "com.google.android.gm", "com.android.vending", "com.google.android.music",
                "com.skype.raider", "com.google.android.apps.photos", "com.facebook.katana", "com.candl.athena"};
        for (int i = 0; i < tiles.length; i++) {
            click(activity, tiles[i]);
            assertEquals(packages[i], offeredPackage(activity));
        }
        assertEquals("com.google.android.apps.maps", click(activity, R.id.maps).getComponent().getPackageName());
        activity.findViewById(R.id.camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    private static void changeApp(MainActivity activity, int button, String label) {
        activity.findViewById(button).performLongClick();
        Host.clickPopup(R.id.rl_changeApp);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(AppsListActivity.class, request.intent).setup().get();
        ListView apps = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < MainActivity.apps.size(); i++) {
            if (MainActivity.apps.get(i).label.equals(label)) {
                apps.performItemClick(apps, i, 0);
            }
        }
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void changedAppIsStoredShownAndOpened() throws Exception {
        Host.installApp("com.example.notes", "Notes");
        Host.installApp("com.example.sms", "Sms");
        MainActivity activity = Host.start();
        changeApp(activity, R.id.msgs, "Sms");
        changeApp(activity, R.id.msgs, "Notes");
        changeApp(activity, R.id.facebook, "Notes");
        assertEquals(1, new TaskBarAppDAO().getAll().size());
        assertEquals("fb", new StartMenuAppDAO().getAll().get(0).name);

        MainActivity restarted = Host.start();
        assertTrue(((ImageButton) restarted.findViewById(R.id.msgs)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) restarted.findViewById(R.id.facebook)).getDrawable() instanceof BitmapDrawable);
        assertEquals("com.example.notes", click(restarted, R.id.msgs).getComponent().getPackageName());
        assertEquals("com.example.notes", click(restarted, R.id.facebook).getComponent().getPackageName());
    }

    @Test
    public void settingsPopupRowsOpenTheirPages() throws Exception {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rate_us);
        assertEquals("market://details?id=com.calroro.w10launcher", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.tv_settings).performClick();
        Host.clickPopup(R.id.settings_mob);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rl_remove_ads);
        assertEquals("Pro version is Comming Soon!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rl_privacy);
        Activity privacy = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());

        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.calroro.w10launcher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rate_us);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("isAdRemoved", true).commit();
        MainActivity adFree = Host.start();
        adFree.findViewById(R.id.iv_settings).performClick();
        View popup = shadowOf(adFree.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.rl_remove_ads).getVisibility());
        assertTrue(popup.findViewById(R.id.rate_us).getVisibility() == View.VISIBLE);
    }
}
