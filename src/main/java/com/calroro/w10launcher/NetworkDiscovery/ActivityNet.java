/*
 * A base activity that keeps a NetInfo snapshot current. onCreate loads the default preferences
 * and takes the first snapshot. Between onResume and onPause, a receiver replaces net on each
 * connectivity broadcast and then calls the subclass's setInfo.
 */
package com.calroro.w10launcher.NetworkDiscovery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * An activity that follows the network: while resumed, each connectivity change refreshes net
 * and calls setInfo().
 */
public abstract class ActivityNet extends Activity {

    protected SharedPreferences prefs;
    /**
     * net is replaced rather than updated, so a reference taken earlier keeps the old address.
     */
    protected NetInfo net;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            net = new NetInfo();
            setInfo();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        net = new NetInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and unregistration must stay paired in onResume and onPause, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
    }

    protected abstract void setInfo();
}
