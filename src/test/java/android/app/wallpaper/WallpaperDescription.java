package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this class of Android 16, which SDK 35 lacks, so
 * WallpaperManager could not load there. The shadow only stores it; the launcher never uses it.
 */
public final class WallpaperDescription {
}
