/*
 * Shows MainActivity.apps through a SectionedAppListAdapter. A tap returns the chosen app with
 * setResult and closes the activity at once.
 */
package com.calroro.w10launcher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calroro.w10launcher.adapters.SectionedAppListAdapter;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;

import java.util.ArrayList;

/**
 * Lists the installed apps for a taskbar button or start menu tile. A tap returns the slot's
 * "name" and "isTaskBar" as received, with the chosen app's "pkg".
 */
public class AppsListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter gets a copy, so changes made through it do not touch MainActivity.apps.
        final ArrayList<Item> items = new ArrayList<Item>(MainActivity.apps);
        ListView list = new ListView(this);
        list.setAdapter(new SectionedAppListAdapter(this, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent()
                        .putExtra("name", getIntent().getStringExtra("name"))
                        .putExtra("isTaskBar", getIntent().getBooleanExtra("isTaskBar", true))
                        .putExtra("pkg", ((AppDetail) items.get(position)).pkg));
                finish();
            }
        });
        setContentView(list);
    }
}
