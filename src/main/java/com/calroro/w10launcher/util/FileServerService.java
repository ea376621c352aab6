package com.calroro.w10launcher.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calroro.w10launcher.ServerStateChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A file server run as a service: started with a port and the folder to serve, stopped with the
 * service. Each start and stop is posted as a sticky ServerStateChangedEvent.
 */
abstract class FileServerService extends Service {

    abstract boolean running();

    abstract void start(int port, String root) throws Exception;

    abstract void stop();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running()) {
            try {
                start(intent.getIntExtra(ServicesStartStopUtil.EXTRA_PORT, 0), intent.getStringExtra(ServicesStartStopUtil.EXTRA_ROOT));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "server not started", e);
                stopSelf();
            }
            EventBus.getDefault().postSticky(new ServerStateChangedEvent());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stop();
        EventBus.getDefault().postSticky(new ServerStateChangedEvent());
        super.onDestroy();
    }
}
