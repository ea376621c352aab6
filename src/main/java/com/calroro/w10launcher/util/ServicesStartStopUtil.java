/*
 * Starts and stops the two server services by intent and reads their state from the services'
 * static server fields. Port and folder travel as intent extras under the keys below, which
 * FileServerService reads back in onStartCommand.
 */
package com.calroro.w10launcher.util;

import android.content.Context;
import android.content.Intent;

import com.calroro.w10launcher.PrefsBean;
import com.calroro.w10launcher.activity.MainActivity;

/** Starts, stops and reports the FTP and SFTP services. */
public class ServicesStartStopUtil {

    /**
     * Package-private so FileServerService can read the same keys; a missing port extra reads back
     * as 0.
     */
    static final String EXTRA_PORT = "port";
    static final String EXTRA_ROOT = "root";

    /** Starts both servers, or asks for a key first when there is none. */
    public static void startServers(Context context, PrefsBean prefsBean, MainActivity activity, int port) {
        if (!activity.isKeyPresent()) {
            activity.showGenKeyDialog();
            return;
        }
        // FTP takes its port from the preferences while SFTP takes the port argument; both serve
        // the same storage folder.
        context.startService(new Intent(context, FtpServerService.class)
                .putExtra(EXTRA_PORT, prefsBean.getFtpPort()).putExtra(EXTRA_ROOT, prefsBean.getStorageDir()));
        context.startService(new Intent(context, SftpServerService.class)
                .putExtra(EXTRA_PORT, port).putExtra(EXTRA_ROOT, prefsBean.getStorageDir()));
    }

    public static void stopServers(Context context) {
        context.stopService(new Intent(context, FtpServerService.class));
        context.stopService(new Intent(context, SftpServerService.class));
    }

    public static ServersRunningBean checkServicesRunning(Context context) {
        // Reads the static fields directly, so the answer is true only for servers started in this
        // process and may change right after.
        return new ServersRunningBean(FtpServerService.isRunning(), SftpServerService.isRunning());
    }
}
