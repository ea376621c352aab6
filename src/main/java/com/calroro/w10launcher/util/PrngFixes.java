package com.calroro.w10launcher.util;

/**
 * Fixes for the SecureRandom weakness of Android 4.1 to 4.3 (API 16 to 18). The launcher's
 * minimum is API 19, where the platform's own generator is sound, so apply() finds nothing to
 * change.
 */
public final class PrngFixes {

    private PrngFixes() {
    }

    public static void apply() {
        // Nothing to fix from API 19 on.
    }
}
