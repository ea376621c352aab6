package com.calroro.w10launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.background.BackgroundSelection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(LauncherTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ShadowActivity.IntentForResult choose(MainActivity activity, int row) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, Host.cell(activity, ""), 0);
        Host.clickPopup(row);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Bitmap wallpaper(Activity activity) {
        ParcelFileDescriptor file = WallpaperManager.getInstance(activity).getWallpaperFile(WallpaperManager.FLAG_SYSTEM);
        return BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
    }

    /** The device's media scanner, which the camera intent asks to take its file uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void writePhoto(String path, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    @Test
    public void cameraPhotoBecomesTheWallpaperUpright() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity activity = Host.start();
        activity.findViewById(R.id.tv_file_explorer).performClick();
        ShadowActivity.IntentForResult camera = choose(activity, R.id.rl_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePhoto(output.getPath(), ExifInterface.ORIENTATION_ROTATE_90);

        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(20, wallpaper(activity).getWidth());
        assertEquals(40, wallpaper(activity).getHeight());
        assertEquals(View.VISIBLE, activity.grid_layout.getVisibility());
        new File(output.getPath()).delete();
    }

    @Test
    public void galleryImageBecomesTheWallpaperAndAnUnreadableOneIsRefused() throws Exception {
        MainActivity activity = Host.start();
        File photo = folder.newFile("photo.jpg");
        writePhoto(photo.getPath(), ExifInterface.ORIENTATION_NORMAL);
        ShadowActivity.IntentForResult gallery = choose(activity, R.id.rl_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(40, wallpaper(activity).getWidth());

        File text = folder.newFile("notes.txt");
        choose(activity, R.id.rl_gallery);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertEquals("Unable to open image.Please try again !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bundledWallpaperIsSetOnATap() throws Exception {
        MainActivity activity = Host.start();
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, Host.cell(activity, ""), 0);
        Host.clickPopup(R.id.rl_wallpapers);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity selection = Robolectric.buildActivity(BackgroundSelection.class, intent).setup().get();
        GridView pictures = (GridView) ((ViewGroup) selection.findViewById(android.R.id.content)).getChildAt(0);
        pictures.performItemClick(pictures, 1, 1);
        assertEquals(0xFF2E7D32, wallpaper(activity).getPixel(0, 0));
        assertTrue(selection.isFinishing());
    }
}
