/*
 * Adapts a mixed list of Item entries. SectionItem headers are drawn as bare letters and AppDetail
 * rows with an icon and a label, both in the list_row layout.
 */
package com.calroro.w10launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.model.SectionItem;

import java.util.ArrayList;

/** The start menu's app list: letter headers, which take no clicks, and app rows. */
public class SectionedAppListAdapter extends ArrayAdapter<Item> {

    public SectionedAppListAdapter(Context context, ArrayList<Item> items) {
        super(context, R.layout.list_row, items);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 for headers and 1 for apps, so ListView recycles a row only into one
        // of its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isSection() ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row. Headers then take no taps,
        // which AppsListActivity relies on when it casts clicked items to AppDetail.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView label = (TextView) convertView.findViewById(R.id.label);
        Item item = getItem(position);
        if (item.isSection()) {
            // Icon visibility is set in both branches, so a row's state never depends on what it
            // showed before.
            icon.setVisibility(View.GONE);
            label.setText(String.valueOf(((SectionItem) item).letter));
        } else {
            AppDetail app = (AppDetail) item;
            icon.setVisibility(View.VISIBLE);
            // CustomAdapter.appIcon falls back to the system's default icon for packages that are
            // not installed.
            icon.setImageDrawable(CustomAdapter.appIcon(getContext(), app.pkg));
            label.setText(app.label);
        }
        return convertView;
    }
}
