/*
 * Stores and reads shared paths in the files_path table through DBHelper. save appends one row per
 * call with no check for repeats, and getAll returns every path in insert order.
 */
package com.calroro.w10launcher.DB;

import java.util.ArrayList;
import java.util.List;

public class FilesPathDAO {

    public List<FilesPathTable> getAll() {
        List<FilesPathTable> list = new ArrayList<>();
        for (String[] row : DBHelper.rows(DBHelper.FILES_PATH)) {
            FilesPathTable item = new FilesPathTable();
            item.path = row[0];
            list.add(item);
        }
        return list;
    }

    public void save(String path) {
        DBHelper.insert(DBHelper.FILES_PATH, "path", path);
    }
}
