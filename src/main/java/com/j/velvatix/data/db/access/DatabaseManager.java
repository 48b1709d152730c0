/*
 * Static access point to one shared DatabaseHelper. getHelper opens it lazily through
 * OpenHelperManager and caches it, and each save, query, delete and clear goes through that
 * helper's cached per-class DAO. releaseHelper gives it back and clears the field, so the next
 * call opens it again.
 */
package com.j.velvatix.data.db.access;

import android.content.Context;

import com.j.velvatix.data.db.helper.DatabaseHelper;
import com.j.velvatix.presentation.util.Logger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

public class DatabaseManager {
    private static DatabaseHelper dbHelper;

    public static DatabaseHelper getHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dbHelper;
    }

    public static void releaseHelper() {
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }

    public static RuntimeExceptionDao getDao(Context c, Class clazz) {
        return getHelper(c).getCachedDao(clazz);
    }

    /**
     * createOrUpdate inserts or replaces by id, so saving the same id twice updates the row rather
     * than duplicating it.
     */
    public static void save(Context c, final Object object) {
        getDao(c, object.getClass()).createOrUpdate(object);
    }

    public static <E> E getById(Context c, Class<E> clazz, long id) {
        return (E) getDao(c, clazz).queryForId(id);
    }

    public static <E> List<E> getAll(Context c, Class<E> clazz) {
        return getDao(c, clazz).queryForAll();
    }

    public static <E> void deleteById(Context c, int id, Class<E> clazz) {
        getDao(c, clazz).deleteById(id);
    }

    /**
     * A failing item is logged and skipped; the remaining items are still saved.
     */
    public static <E> void saveAll(Context c, Collection<E> object, Class<E> clazz) {
        RuntimeExceptionDao dao = getDao(c, clazz);

        for(E e : object) {
            try {
                dao.createOrUpdate(e);
            } catch (Exception e1) {
                Logger.log("English Podcast", "Fail save response " + Logger.getStackTraceString(e1));
            }
        }
    }
    /**
     * Removes every row but keeps the table; an SQLException is only printed.
     */
    public static <E> void clearTable(Context c, Class<E> clazz) {
        try {
            TableUtils.clearTable(getHelper(c).getConnectionSource(), clazz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
