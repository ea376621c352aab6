/*
 * Robolectric tests drive the launcher's main screen, started afresh through Host, covering the
 * taskbar buttons, the start-menu tiles, the settings popup and the three wallpaper sources.
 * Helpers click a view, call Host.idle, and read the next intent the activity started from its
 * shadow. Flows that need a result build the target activity from the recorded request and hand
 * its result code and intent back with receiveResult. The stored app choices and the wallpaper are
 * read back afterwards to check what persisted.
 */
package com.calroro.w10launcher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroro.w10launcher.DB.StartMenuAppDAO;
import com.calroro.w10launcher.DB.TaskBarAppDAO;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.background.BackgroundSelection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(LauncherTestRunner.class)
public class TaskbarTest {

    /**
     * Each call takes one intent off the shadow's queue of started activities, so calls must
     * follow the order of the clicks. The result is null when the click started nothing.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * When the app is not installed, a dialog offers it. Pressing its OK button starts an intent
     * whose data carries the package as the id query parameter, so data ending in
     * ?id=com.android.chrome yields com.android.chrome.
     */
    private static String offeredPackage(MainActivity activity) {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        return shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("id");
    }

    @Test
    public void taskbarButtonsOpenTheirDefaults() {
        MainActivity activity = Host.start();
        Intent message = click(activity, R.id.msgs);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertEquals("text/plain", message.getType());
        // Without an installed dialer, the call button starts an intent whose data is just the
        // tel: scheme.
        assertEquals(Uri.parse("tel:"), click(activity, R.id.call).getData());
        click(activity, R.id.chrome);
        assertEquals("com.android.chrome", offeredPackage(activity));

        // The same activity is clicked again after these installs, so the buttons must look up
        // installed apps at click time, not when the activity starts.
        Host.installApp("com.google.android.apps.messaging", "Messages");
        Host.installApp("com.android.chrome", "Chrome");
        assertEquals("com.google.android.apps.messaging", click(activity, R.id.msgs).getComponent().getPackageName());
        assertEquals("com.android.chrome", click(activity, R.id.chrome).getComponent().getPackageName());
    }

    @Test
    public void callIsHiddenWithoutTelephony() {
        Context app = RuntimeEnvironment.getApplication();
        // The phone type must be set before Host.start, because the call button's visibility is
        // checked only on the new activity.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals(View.GONE, Host.start().findViewById(R.id.call).getVisibility());
    }

    @Test
    public void tilesOpenTheirAppOrOfferIt() {
        Host.installApp("com.google.android.apps.maps", "Maps");
        MainActivity activity = Host.start();
        // The two arrays pair by index, eight tiles with eight packages. Each of these packages is
        // missing, so every tile shows the offer dialog.
        int[] tiles = {R.id.browser, R.id.gmail, R.id.store, R.id.music, R.id.skype, R.id.photos, R.id.facebook, R.id.calculator};
        String[] packages = {"com.android.chrome", "com.google.android.gm", "com.android.vending", "com.google.android.music",
                "com.skype.raider", "com.google.android.apps.photos", "com.facebook.katana", "com.candl.athena"};
        for (int i = 0; i < tiles.length; i++) {
            click(activity, tiles[i]);
            assertEquals(packages[i], offeredPackage(activity));
        }
        // Maps was installed before the start, so its tile launches the package directly instead
        // of offering it.
        assertEquals("com.google.android.apps.maps", click(activity, R.id.maps).getComponent().getPackageName());
        // The camera tile starts its intent for a result, so it lands in the for-result queue that
        // click does not read.
        activity.findViewById(R.id.camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Long-clicking the button and picking the change-app row starts AppsListActivity for a
     * result. That activity is built from the recorded request, and its result is passed back to
     * the launcher.
     */
    private static void changeApp(MainActivity activity, int button, String label) {
        activity.findViewById(button).performLongClick();
        Host.clickPopup(R.id.rl_changeApp);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(AppsListActivity.class, request.intent).setup().get();
        // The chooser's list is taken as the first child of its content frame.
        ListView apps = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // Rows are clicked by their index in MainActivity.apps, which assumes the list shows apps
        // in that order. Every row whose label matches is clicked.
        for (int i = 0; i < MainActivity.apps.size(); i++) {
            if (MainActivity.apps.get(i).label.equals(label)) {
                apps.performItemClick(apps, i, 0);
            }
        }
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void changedAppIsStoredShownAndOpened() {
        Host.installApp("com.example.notes", "Notes");
        Host.installApp("com.example.sms", "Sms");
        MainActivity activity = Host.start();
        changeApp(activity, R.id.msgs, "Sms");
        changeApp(activity, R.id.msgs, "Notes");
        changeApp(activity, R.id.facebook, "Notes");
        // After two choices for the same button, one row remains, so the second choice replaces
        // the first.
        assertEquals(1, new TaskBarAppDAO().getAll().size());
        assertEquals("fb", new StartMenuAppDAO().getAll().get(0).name);

        // A second start rebuilds the screen from the stored choices, not from the earlier
        // activity's state.
        MainActivity restarted = Host.start();
        // The chosen app's icon replaces the placeholder image.
        assertNotEquals(R.drawable.messages, shadowOf(((ImageButton) restarted.findViewById(R.id.msgs)).getDrawable()).getCreatedFromResId());
        assertNotEquals(R.drawable.facebook, shadowOf(((ImageView) restarted.findViewById(R.id.facebook)).getDrawable()).getCreatedFromResId());
        assertEquals("com.example.notes", click(restarted, R.id.msgs).getComponent().getPackageName());
        assertEquals("com.example.notes", click(restarted, R.id.facebook).getComponent().getPackageName());
    }

    @Test
    public void settingsPopupRowsOpenTheirPages() {
        MainActivity activity = Host.start();
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rate_us);
        assertEquals("market://details?id=com.calroro.w10launcher", shadowOf(activity).getNextStartedActivity().getDataString());
        // The text beside the settings icon opens the same popup.
        activity.findViewById(R.id.tv_settings).performClick();
        Host.clickPopup(R.id.settings_mob);
        // The system settings page is started for a result, unlike the rate-us page.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rl_remove_ads);
        // The toast text is compared character for character.
        assertEquals("Pro version is Comming Soon!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_settings).performClick();
        Host.clickPopup(R.id.rl_privacy);
        // The privacy row starts WebViewActivity. Its WebView, the first child of the content
        // frame, must have loaded the bundled asset page.
        Activity privacy = Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());

        // commit writes the flag before returning, so the next start reads isAdRemoved as true.
        // getPreferences is the activity's own file, which the new MainActivity shares.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("isAdRemoved", true).commit();
        MainActivity adFree = Host.start();
        adFree.findViewById(R.id.iv_settings).performClick();
        // The popup is read from the application shadow's latest popup window, not found through
        // the activity's views.
        View popup = shadowOf(adFree.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.rl_remove_ads).getVisibility());
        assertTrue(popup.findViewById(R.id.rate_us).getVisibility() == View.VISIBLE);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns the request that the chosen wallpaper row started for a result.
     */
    private static ShadowActivity.IntentForResult choose(MainActivity activity, int row) {
        Host.longClickCell(activity, "");
        Host.clickPopup(row);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Decodes the system wallpaper file again on every call, so each check sees the latest
     * wallpaper set.
     */
    private static Bitmap wallpaper(Activity activity) {
        ParcelFileDescriptor file = WallpaperManager.getInstance(activity).getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
        return BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
    }

    /** The device's media scanner, which the camera intent asks to take its file uri. */
    public static class MediaScanner extends SearchRecentSuggestionsProvider {
        /**
         * A SearchRecentSuggestionsProvider needs setupSuggestions in its constructor. Here it
         * binds the provider to the media store's authority.
         */
        public MediaScanner() {
            setupSuggestions(MediaStore.AUTHORITY, DATABASE_MODE_QUERIES);
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
    }

    private static void writePhoto(String path, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The picture is 40 wide and 20 tall, so a quarter turn shows up as swapped sides.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation tag is added after the JPEG is written, and saveAttributes rewrites the
        // file with it.
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    /**
     * Native graphics gives real pixel data, so JPEG encoding, decoding and pixel reads work.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoBecomesTheWallpaperUpright() throws Exception {
        // The provider must be registered before the activity starts asking for the camera's
        // output uri.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity activity = Host.start();
        activity.findViewById(R.id.tv_file_explorer).performClick();
        ShadowActivity.IntentForResult camera = choose(activity, R.id.rl_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera intent asked, as if the camera had taken it,
        // tagged with a 90-degree rotation.
        writePhoto(output.getPath(), ExifInterface.ORIENTATION_ROTATE_90);

        // The result carries no intent, so the launcher must use the output uri it supplied
        // itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A 40x20 photo turned 90 degrees becomes 20 wide and 40 tall.
        assertEquals(20, wallpaper(activity).getWidth());
        assertEquals(40, wallpaper(activity).getHeight());
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        // The output file is outside the temporary folder, so it is deleted by hand.
        new File(output.getPath()).delete();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryImageBecomesTheWallpaperAndAnUnreadableOneIsRefused() throws Exception {
        MainActivity activity = Host.start();
        File photo = folder.newFile("photo.jpg");
        writePhoto(photo.getPath(), ExifInterface.ORIENTATION_NORMAL);
        ShadowActivity.IntentForResult gallery = choose(activity, R.id.rl_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // With normal orientation, the width stays 40.
        assertEquals(40, wallpaper(activity).getWidth());

        // An empty text file cannot be decoded as an image, which should produce the refusal
        // toast.
        File text = folder.newFile("notes.txt");
        choose(activity, R.id.rl_gallery);
        // The earlier request intent is reused; only the returned data differs.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Unable to open image.Please try again !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bundledWallpaperIsSetOnATap() {
        MainActivity activity = Host.start();
        Host.longClickCell(activity, "");
        Host.clickPopup(R.id.rl_wallpapers);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity selection = Robolectric.buildActivity(BackgroundSelection.class, intent).setup().get();
        GridView pictures = (GridView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        // This taps the grid item at position 1 with id 1.
        pictures.performItemClick(pictures, 1, 1);
        // The new wallpaper's top-left pixel must equal this color value from the tapped picture.
        assertEquals(0xFF2E7D32, wallpaper(activity).getPixel(0, 0));
        // The selection screen finishes after setting the wallpaper.
        assertTrue(selection.isFinishing());
    }
}
