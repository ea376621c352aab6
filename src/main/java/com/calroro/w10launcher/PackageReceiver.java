package com.calroro.w10launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calroro.w10launcher.activity.MainActivity;

/** Passes app installs and removals to the launcher, which reloads its start list. */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.receiveBroadCast(context, intent);
    }
}
