package com.calroro.w10launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calroro.w10launcher.DB.AppPackageDAO;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.Attributes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(LauncherTestRunner.class)
public class LauncherTest {

    @Test
    public void firstStartShowsDesktopAsksForNameAndMakesKeys() throws Exception {
        MainActivity activity = Host.start();

        List<Attributes> cells = Host.cells(activity);
        String[] firstColumn = {"User", "This PC", "Recycle Bin", "WhatsApp", "YouTube", "Google"};
        for (int row = 0; row < firstColumn.length; row++) {
            assertEquals(firstColumn[row], cells.get(row * activity.col).name);
        }
        assertEquals(activity.col * 6, cells.size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_userName) instanceof EditText);
        assertTrue(new File(activity.getFilesDir(), MainActivity.PUBLICKEY_FILENAME).length() > 0);
        assertTrue(new File(activity.getFilesDir(), MainActivity.PRIVATEKEY_FILENAME).length() > 0);
        assertTrue(activity.isKeyPresent());
    }

    @Test
    public void restartKeepsStoredDesktopItemsAfterTheDefaults() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        new AppPackageDAO().save("Music", false, "/sdcard/Music");
        new AppPackageDAO().save("Maps", true, "com.example.maps");

        MainActivity activity = Host.start();

        List<Attributes> cells = Host.cells(activity);
        assertEquals("Music", cells.get(1).name);
        assertEquals(R.drawable.dir_icon, cells.get(1).drawableId);
        assertEquals("Maps", cells.get(1 + activity.col).name);
        assertEquals(0, cells.get(1 + activity.col).drawableId);
    }
}
