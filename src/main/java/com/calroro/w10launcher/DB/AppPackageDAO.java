/*
 * Maps desktop items to and from the app_package table through DBHelper. getAll turns each stored
 * row, in insert order, into an AppPackageTable, and deleteItem removes every row with the given
 * pkg.
 */
package com.calroro.w10launcher.DB;

import java.util.ArrayList;
import java.util.List;

public class AppPackageDAO {

    public List<AppPackageTable> getAll() {
        List<AppPackageTable> list = new ArrayList<>();
        for (String[] row : DBHelper.rows(DBHelper.APP_PACKAGE)) {
            AppPackageTable item = new AppPackageTable();
            item.name = row[0];
            // save stores isApp as "1" or "0", so any other stored value reads back as false.
            item.isApp = "1".equals(row[1]);
            item.pkg = row[2];
            list.add(item);
        }
        return list;
    }

    public void save(String name, boolean isApp, String pkg) {
        DBHelper.insert(DBHelper.APP_PACKAGE, "name", name, "isApp", isApp ? "1" : "0", "pkg", pkg);
    }

    public void deleteItem(String pkg) {
        DBHelper.delete(DBHelper.APP_PACKAGE, "pkg", pkg);
    }
}
