package com.calroro.w10launcher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.util.ServicesStartStopUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Starts the launcher as its host does and prints what the screen shows; the picture goes to
 * target/launcher.png. Run by the README's start command, not by the test run.
 */
@RunWith(LauncherTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Host.start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 72).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        Host.runServices();

        GridView grid = (GridView) activity.findViewById(R.id.gridView1);
        System.out.println("Desktop (" + activity.col + " columns):");
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((Attributes) grid.getAdapter().getItem(i)).name;
            row.append(String.format("%-14s", name.isEmpty() ? "." : name));
            if ((i + 1) % activity.col == 0) {
                System.out.println("  " + row.toString().trim());
                row.setLength(0);
            }
        }
        System.out.println("Start menu apps: " + Host.startList(activity));
        System.out.println("User name: " + ((TextView) activity.findViewById(R.id.tv_userName)).getText());
        System.out.println("Date: " + ((TextView) activity.findViewById(R.id.date)).getText());
        ImageView battery = (ImageView) activity.findViewById(R.id.BatteryInfo);
        System.out.println("Battery icon: " + activity.getResources().getResourceEntryName(shadowOf(battery.getDrawable()).getCreatedFromResId()));
        System.out.println("User-name dialog open: " + (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        System.out.println("Key files: " + Arrays.toString(activity.getFilesDir().list()));
        System.out.println("File servers running: " + ServicesStartStopUtil.checkServicesRunning(activity).atLeastOneRunning());

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF004E8C);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.handleStop();
        Host.runServices();
    }
}
