/*
 * Shows a folder's entries in a FileListAdapter, opening folders in place and handing files to
 * other apps. open resets current, the title and the rows, and taps and the Up button both go
 * through it. A long press turns on the adapter's selection mode and swaps MainActivity's
 * toolbars; from then on, taps toggle selection and the share and desktop buttons act on the
 * selected rows. Sharing saves paths through FilesPathDAO and restarts the single static
 * HTTPServer, while the Wi-Fi button starts or stops MainActivity's servers.
 */
package com.calroro.w10launcher.activity;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.w10launcher.DB.FilesPathDAO;
import com.calroro.w10launcher.DB.FilesPathTable;
import com.calroro.w10launcher.HTTP.HTTPServer;
import com.calroro.w10launcher.NetworkDiscovery.NetInfo;
import com.calroro.w10launcher.R;
import com.calroro.w10launcher.adapters.FileListAdapter;
import com.calroro.w10launcher.model.Attributes;
import com.calroro.w10launcher.model.FileItem;
import com.calroro.w10launcher.util.ServicesStartStopUtil;
import com.calroro.w10launcher.util.Util;

import java.io.File;
import java.util.Arrays;

/**
 * The file explorer: browses from the folder in its "path" argument (an empty path opens the
 * storage root, or the bin for "Recycle Bin"). A long press starts selection mode, whose bar
 * shares the selection over HTTP or puts its folders on the desktop.
 */
public class FileListFragment extends Fragment {

    /**
     * It is static, so one server outlives fragments and is stopped before another is made on the
     * same port.
     */
    public static HTTPServer httpServer;
    public FileListAdapter adapter = new FileListAdapter();
    /**
     * The starting folder. While current equals it, the title shows the name argument instead of
     * the folder's own name.
     */
    private File root;
    /**
     * Only open sets this, and the Up button reads its parent.
     */
    private File current;
    private String name;
    private TextView title;
    private TextView address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_list_fragment, container, false);
        name = getArguments().getString("name");
        String path = getArguments().getString("path");
        // An empty path picks the start folder by name: "Recycle Bin" opens Util.getRecyceBin(),
        // and any other name opens /sdcard.
        if (path.isEmpty()) {
            root = name.equals("Recycle Bin") ? Util.getRecyceBin() : new File("/sdcard");
        } else {
            root = new File(path);
        }
        title = (TextView) view.findViewById(R.id.tv_title);
        address = (TextView) view.findViewById(R.id.tv_address);
        final MainActivity main = (MainActivity) getActivity();
        // If a server already runs when the view is built, its addresses show at once.
        if (ServicesStartStopUtil.checkServicesRunning(main).atLeastOneRunning()) {
            address.setText(main.showAddresses());
        }

        ListView list = (ListView) view.findViewById(R.id.lv_files);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FileItem item = adapter.files.get(position);
                // In selection mode a tap only toggles the row and never opens it.
                if (adapter.isSelectable) {
                    item.setIsSelected(!item.isSelected());
                    adapter.notifyDataSetChanged();
                } else if (item.file.isDirectory()) {
                    open(item.file);
                } else {
                    view(item.file);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the first long press enters selection mode and marks its row. Returning
                // true consumes the press, so the click listener does not also fire.
                if (!adapter.isSelectable) {
                    adapter.isSelectable = true;
                    adapter.files.get(position).setIsSelected(true);
                    adapter.notifyDataSetChanged();
                    main.findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
                    main.findViewById(R.id.toolbar_layout_b).setVisibility(View.GONE);
                }
                return true;
            }
        });

        view.findViewById(R.id.btn_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the file system root getParentFile is null, so Up does nothing.
                if (current.getParentFile() != null) {
                    open(current.getParentFile());
                }
            }
        });
        view.findViewById(R.id.btn_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the servers: stopping clears the address text, and starting shows
                // MainActivity's addresses.
                if (ServicesStartStopUtil.checkServicesRunning(main).atLeastOneRunning()) {
                    main.handleStop();
                    address.setText("");
                } else {
                    main.handleStart(12345);
                    address.setText(main.showAddresses());
                }
            }
        });
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilesPathDAO dao = new FilesPathDAO();
                // Selected rows are appended to the saved paths before the full list is read back,
                // so earlier shares stay shared. For example, selecting /sdcard/B after /sdcard/A
                // gives "/sdcard/A,/sdcard/B,", and HTTPServer drops the trailing comma.
                for (FileItem item : adapter.files) {
                    if (item.isSelected()) {
                        dao.save(item.file.getAbsolutePath());
                    }
                }
                String paths = "";
                for (FilesPathTable row : dao.getAll()) {
                    paths = paths + row.path + ",";
                }
                // The old server is stopped first, because the new one binds the same port.
                if (httpServer != null) {
                    httpServer.onDestroy();
                }
                httpServer = new HTTPServer(main, paths);
                address.setText("http://" + new NetInfo().ip + ":" + HTTPServer.PORT);
            }
        });
        view.findViewById(R.id.btn_desktop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileItem item : adapter.files) {
                    // Only selected folders are added, and selected files are skipped. Each folder
                    // is saved with isApp false and its path as pkg, and is also added to
                    // desktopItems, so it shows before the next load from the database.
                    if (item.isSelected() && item.file.isDirectory()) {
                        String folder = item.file.getAbsolutePath();
                        main.pkgDAO.save(item.file.getName(), false, folder);
                        main.desktopItems.add(new Attributes(item.file.getName(), false, R.drawable.dir_icon, folder));
                    }
                }
                // Rearranging and notifying after the loop updates the desktop once for all added
                // folders.
                main.arrangeDesktopItemsList();
                main.adapter.notifyDataSetChanged();
            }
        });
        // This runs after the views are bound, because open writes the title.
        open(root);
        return view;
    }

    private void open(File folder) {
        current = folder;
        title.setText(folder.equals(root) ? name : folder.getName());
        // Rows are rebuilt for each folder, so selections in the previous folder go away with
        // their items, while selection mode itself stays on.
        adapter.files.clear();
        File[] entries = folder.listFiles();
        // listFiles returns null for folders it cannot read, which then show no rows. Sorting
        // compares paths case-sensitively, so "Zeta" sorts before "alpha".
        if (entries != null) {
            Arrays.sort(entries);
            for (File entry : entries) {
                adapter.files.add(new FileItem(entry));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void view(File file) {
        // The extension is the text after the last dot, lowercased, so "Photo.JPG" gives "jpg". A
        // name without a dot gives the whole name, which then usually maps to no type.
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type != null ? type : "*/*"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
