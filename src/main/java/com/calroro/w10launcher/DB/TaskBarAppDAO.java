/*
 * Keeps taskbar slot choices in the taskbar_app table through DBHelper. save appends a row without
 * replacing an existing row for the same name, so getAll may return several rows per slot, in
 * insert order. deleteItem removes all of them.
 */
package com.calroro.w10launcher.DB;

import java.util.ArrayList;
import java.util.List;

public class TaskBarAppDAO {

    public List<TaskBarAppPackageTable> getAll() {
        List<TaskBarAppPackageTable> list = new ArrayList<>();
        for (String[] row : DBHelper.rows(DBHelper.TASKBAR_APP)) {
            TaskBarAppPackageTable item = new TaskBarAppPackageTable();
            item.name = row[0];
            item.pkg = row[1];
            list.add(item);
        }
        return list;
    }

    public void save(String name, String pkg) {
        DBHelper.insert(DBHelper.TASKBAR_APP, "name", name, "pkg", pkg);
    }

    public void deleteItem(String name) {
        DBHelper.delete(DBHelper.TASKBAR_APP, "name", name);
    }
}
