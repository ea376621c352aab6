/*
 * A list adapter over the public files list, which FileListFragment fills and marks; the adapter
 * only draws rows.
 */
package com.calroro.w10launcher.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/** The file explorer's rows; in selection mode the selected ones are highlighted. */
public class FileListAdapter extends BaseAdapter {

    public final List<FileItem> files = new ArrayList<>();
    /**
     * The fragment sets this on a long press; the adapter itself never reads it.
     */
    public boolean isSelectable = false;

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        }
        FileItem item = files.get(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.file.isDirectory() ? R.drawable.dir_icon : R.drawable.file_icon);
        ((TextView) convertView.findViewById(R.id.label)).setText(item.file.getName());
        // Both colors are set every time, because a recycled row would otherwise keep the previous
        // row's highlight.
        convertView.setBackgroundColor(item.isSelected() ? Color.rgb(0xCC, 0xE8, 0xFF) : Color.TRANSPARENT);
        return convertView;
    }
}
