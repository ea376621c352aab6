/*
 * Keeps start menu tile choices in the start_menu_app table through DBHelper. save appends a row
 * without replacing an existing row for the same name, so getAll may return several rows per tile,
 * in insert order. deleteItem removes all rows with that name.
 */
package com.calroro.w10launcher.DB;

import java.util.ArrayList;
import java.util.List;

public class StartMenuAppDAO {

    public List<StartMenuAppPackageTable> getAll() {
        List<StartMenuAppPackageTable> list = new ArrayList<>();
        for (String[] row : DBHelper.rows(DBHelper.START_MENU_APP)) {
            StartMenuAppPackageTable item = new StartMenuAppPackageTable();
            item.name = row[0];
            item.pkg = row[1];
            list.add(item);
        }
        return list;
    }

    public void save(String name, String pkg) {
        DBHelper.insert(DBHelper.START_MENU_APP, "name", name, "pkg", pkg);
    }

    public void deleteItem(String name) {
        DBHelper.delete(DBHelper.START_MENU_APP, "name", name);
    }
}
