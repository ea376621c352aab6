package com.calroro.w10launcher.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.model.Attributes;

import java.util.ArrayList;

/**
 * The desktop cells: an icon over a name. Blank cells carry an empty name and the transparent
 * icon; the Recycle Bin shows whether it is empty.
 */
public class CustomAdapter extends ArrayAdapter<Attributes> {

    public boolean Empty;

    public CustomAdapter(Context context, ArrayList<Attributes> items, boolean isEmpty) {
        super(context, R.layout.desktop_item, items);
        this.Empty = isEmpty;
    }

    /** The installed icon of a package, or the system's default icon when it is not installed. */
    static Drawable appIcon(Context context, String pkg) {
        PackageManager manager = context.getPackageManager();
        try {
            return manager.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return manager.getDefaultActivityIcon();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.desktop_item, parent, false);
        }
        Attributes item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        ((TextView) convertView.findViewById(R.id.label)).setText(item.name);
        if (item.name.equals("Recycle Bin")) {
            icon.setImageResource(Empty ? R.drawable.recycle_bin : R.drawable.recycle_bin_full);
        } else if (item.drawableId != 0) {
            icon.setImageResource(item.drawableId);
        } else {
            icon.setImageDrawable(appIcon(getContext(), item.pkg));
        }
        return convertView;
    }
}
