package com.calroro.w10launcher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.model.SectionItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What Android does around the launcher, done for Robolectric: runs its services and its tasks. */
public class Host {

    public static ActivityController<MainActivity> controller;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Starts the services the app asked for and stops those it asked to stop, as Android would. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a launchable app, as the device's package manager would list it. */
    public static void installApp(String pkg, String label) {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(manager).installPackage(info);
        shadowOf(manager).addOrUpdateActivity(activity);
        shadowOf(manager).setApplicationIcon(pkg, new ColorDrawable(Color.rgb(label.length() * 20, 120, 200)));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(manager).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    public static void removeApp(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName(pkg, pkg + ".Main"));
    }

    public static List<Attributes> cells(MainActivity activity) {
        List<Attributes> cells = new ArrayList<>();
        Adapter adapter = ((GridView) activity.findViewById(R.id.gridView1)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            cells.add((Attributes) adapter.getItem(i));
        }
        return cells;
    }

    public static int cell(MainActivity activity, String name) {
        List<Attributes> cells = cells(activity);
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The start menu's list: app labels, and letter headers as "[A]". */
    public static List<String> startList(MainActivity activity) {
        List<String> entries = new ArrayList<>();
        for (Item item : activity.appList) {
            entries.add(item.isSection() ? "[" + ((SectionItem) item).letter + "]" : ((AppDetail) item).label);
        }
        return entries;
    }

    public static void tapCell(MainActivity activity, String name) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.performItemClick(grid, cell(activity, name), 0);
        idle();
    }

    public static View longClickCell(MainActivity activity, String name) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, cell(activity, name), 0);
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static void clickPopup(int rowId) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(rowId).performClick();
        idle();
    }

    /** Waits while the key generation task's progress dialog shows. */
    public static void awaitKeys(MainActivity activity) {
        long end = System.currentTimeMillis() + 60000;
        while (activity.keysProgressDialog != null && activity.keysProgressDialog.isShowing() && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
            idle();
        }
    }

    /** Starts the launcher and lets its key task and delayed start work run. */
    public static MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitKeys(controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return controller.get();
    }
}
