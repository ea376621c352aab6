/*
 * Shows the three drawables in WALLPAPERS as a three-column grid, built with an inline
 * BaseAdapter. On a tap it decodes the chosen one, passes it to Util.setMobWallpaper and then
 * finishes.
 */
package com.calroro.w10launcher.background;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.w10launcher.R;
import com.calroro.w10launcher.util.Util;

/** A grid of the bundled wallpapers; a tap sets one as the system wallpaper and closes. */
public class BackgroundSelection extends Activity {

    /**
     * The order here is the grid order; getItem, getView and the click handler all index this
     * array by position.
     */
    static final int[] WALLPAPERS = {R.drawable.wallpaper_blue, R.drawable.wallpaper_green, R.drawable.wallpaper_purple};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return WALLPAPERS.length;
            }

            @Override
            public Object getItem(int position) {
                return WALLPAPERS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so each call builds a fresh ImageView.
                ImageView image = new ImageView(BackgroundSelection.this);
                // Cells fill the column width, and their height comes from Util.convertDpToPixel
                // for 160, cast to int.
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Util.convertDpToPixel(160, BackgroundSelection.this)));
                // CENTER_CROP fills the cell while keeping the aspect ratio and trims whatever
                // overflows.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(WALLPAPERS[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The full resource is decoded again here, not taken from the grid cell, and the
                // activity closes right after the call returns.
                Util.setMobWallpaper(BackgroundSelection.this, BitmapFactory.decodeResource(getResources(), WALLPAPERS[position]));
                finish();
            }
        });
        setContentView(grid);
    }
}
