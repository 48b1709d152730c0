/*
 * Stores and reads Color rows through DatabaseManager, passing the held Context on each call and
 * reporting to the DataStore.Callback synchronously. getRecent is the one query built here: it
 * sorts by last_pick, newest first, and caps the row count when asked. Writes and deletes run even
 * without a callback, while reads do nothing when the callback is null.
 */
package com.velvatix.data.ormlite;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Color;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class OrmColorStore implements ColorStore {
    private Context context;

    public OrmColorStore(Context context) {
        this.context = context;
    }

    /**
     * pageSize and page are not applied; every colour row is returned.
     */
    @Override
    public void getAll(int pageSize, int page, DataStore.Callback callback) {
        if(callback != null) {
            callback.onSuccess(DatabaseManager.getAll(this.context, Color.class));
        }
    }

    @Override
    public void getRecent(long limit, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Color.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            // A limit of 0 or less leaves the query uncapped; limit 5 returns the five rows with
            // the latest last_pick.
            if(limit > 0) {
                queryBuilder.limit(limit);
            }
            // Passing false makes the sort descending, so the most recently picked colour comes
            // first.
            queryBuilder.orderBy("last_pick", false);
            try {
                callback.onSuccess(queryBuilder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getById(int id, DataStore.Callback callback) {
        if(callback != null) {
            callback.onSuccess(DatabaseManager.getById(this.context, Color.class, id));
        }
    }

    @Override
    public void upsertAll(List<Color> items, DataStore.Callback callback) {

    }

    @Override
    public void deleteById(int id, DataStore.Callback callback) {
        DatabaseManager.deleteById(this.context, id, Color.class);
        if(callback != null) {
            // Unlike the channel store, success here carries the deleted id rather than null.
            callback.onSuccess(id);
        }
    }

    @Override
    public void clear() {

    }

    @Override
    public void upsert(Color color, DataStore.Callback callback) {
        // save sits outside any try, so whatever it throws reaches the caller instead of onError.
        DatabaseManager.save(this.context, color);
        if(callback != null) {
            callback.onSuccess(color);
        }
    }
}
