package com.calroro.w10launcher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.util.ServicesStartStopUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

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
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 72));
        Host.idle();
        Host.runServices();

        System.out.println("Desktop (" + activity.col + " columns):");
        List<Attributes> cells = Host.cells(activity);
        for (int row = 0; row < cells.size() / activity.col; row++) {
            StringBuilder line = new StringBuilder();
            for (Attributes cell : cells.subList(row * activity.col, (row + 1) * activity.col)) {
                line.append(String.format("%-14s", cell.name.isEmpty() ? "." : cell.name));
            }
            System.out.println("  " + line.toString().trim());
        }
        ImageView battery = (ImageView) activity.findViewById(R.id.BatteryInfo);
        System.out.println("Start menu apps: " + Host.startList(activity)
                + "\nUser name: " + ((TextView) activity.findViewById(R.id.tv_userName)).getText()
                + "\nDate: " + ((TextView) activity.findViewById(R.id.date)).getText()
                + "\nBattery icon: " + activity.getResources().getResourceEntryName(shadowOf(battery.getDrawable()).getCreatedFromResId())
                + "\nUser-name dialog open: " + ShadowAlertDialog.getLatestAlertDialog().isShowing()
                + "\nKey files: " + Arrays.toString(activity.getFilesDir().list())
                + "\nFile servers running: " + ServicesStartStopUtil.checkServicesRunning(activity).atLeastOneRunning());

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
