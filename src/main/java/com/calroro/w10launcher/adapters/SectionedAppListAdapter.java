package com.calroro.w10launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.interfaces.Item;
import com.calroro.w10launcher.model.AppDetail;
import com.calroro.w10launcher.model.SectionItem;

import java.util.ArrayList;

/** The start menu's app list: letter headers, which take no clicks, and app rows. */
public class SectionedAppListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Item> items;

    public SectionedAppListAdapter(Context context, ArrayList<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isSection() ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !items.get(position).isSection();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView label = (TextView) convertView.findViewById(R.id.label);
        Item item = items.get(position);
        if (item.isSection()) {
            icon.setVisibility(View.GONE);
            label.setText(String.valueOf(((SectionItem) item).letter));
        } else {
            AppDetail app = (AppDetail) item;
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(CustomAdapter.appIcon(context, app.pkg));
            label.setText(app.label);
        }
        return convertView;
    }
}
