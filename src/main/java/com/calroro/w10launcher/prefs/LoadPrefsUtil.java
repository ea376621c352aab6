/*
 * Loads the launcher's settings from the app's default shared preferences and packs them into a
 * PrefsBean.
 */
package com.calroro.w10launcher.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calroro.w10launcher.PrefsBean;

public class LoadPrefsUtil {

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PrefsBean loadPrefs(SharedPreferences prefs) {
        // The port is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException; the defaults apply only when a key is absent.
        return new PrefsBean(Integer.parseInt(prefs.getString("ftpPort", "9997")), prefs.getString("storageDir", "/sdcard"));
    }
}
