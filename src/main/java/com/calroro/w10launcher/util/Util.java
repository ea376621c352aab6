/*
 * Static helpers used by the launcher's screens: folder creation, device feature checks,
 * dp-to-pixel sizing and icon rasterizing, camera file uris, and turning a picked image into the
 * wallpaper. For wallpapers, a uri can be turned into a file path, that file decoded downsampled
 * and upright, and the bitmap handed to the WallpaperManager.
 */
package com.calroro.w10launcher.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class Util {

    /** The longest side a wallpaper is decoded with. */
    private static final int MAX_WALLPAPER_SIDE = 2048;

    public static void mkDir(String parent, String name) {
        // Creates missing parent folders too; a folder that already exists is left as it is.
        new File(parent, name).mkdirs();
    }

    public static boolean isTelephonyEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Draws an app icon into a square bitmap: a taskbar button, or a larger start menu tile. */
    public static Drawable drawableToBitmap(Context context, Drawable drawable, boolean forStartMenu) {
        // 56 dp for start menu tiles, 40 dp for taskbar buttons; at 480 dpi, 40 dp becomes 40 ×
        // 480 / 160 = 120 px, cut to an int.
        int size = (int) convertDpToPixel(forStartMenu ? 56 : 40, context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // setBounds changes the drawable passed in, which scales it to fill the square before it
        // is drawn.
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static File getRecyceBin() {
        return new File("/sdcard/Recycle Bin");
    }

    public static float convertDpToPixel(float dp, Context context) {
        // 160 dpi is the baseline where 1 dp equals 1 px; at 320 dpi, 10 dp gives 20 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /** A new image file for the camera to write, as a uri. */
    public static Uri CameraRequest(Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp keeps names apart unless two calls fall in the same
        // millisecond.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        // file uris carry the path directly; content uris are looked up in the media store's DATA
        // column; any other scheme, a null cursor or an empty result gives null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /** Decodes an image scaled down and turned upright by its EXIF orientation; null if unreadable. */
    public static Bitmap ifRotationRequired(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits 2048 px; a 5000 px side gives 5000,
        // then 2500, then 1250, so the factor is 4. If the bounds can't be read, both sides are -1
        // and the loop stays at 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_WALLPAPER_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options turn off inJustDecodeBounds so the pixels are actually decoded at the
        // chosen factor.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Other orientation values, flips among them, keep degrees at 0 and the bitmap is
            // returned as decoded.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // Without readable EXIF data the decoded bitmap is still returned, unrotated.
            Log.e("Util", "no EXIF data in " + path, e);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A 90 or 270 degree turn swaps width and height; filtering smooths the resampled pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Frees the source's pixels right away, since only the rotated copy is returned.
        bitmap.recycle();
        return rotated;
    }

    public static void setMobWallpaper(Context context, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            // On failure the wallpaper stays as it was; the error is only logged.
            Log.e("Util", "wallpaper not set", e);
        }
    }
}
