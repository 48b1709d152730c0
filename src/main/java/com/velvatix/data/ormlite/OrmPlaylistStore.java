/*
 * Keeps Playlist rows through DatabaseManager using the held Context and reports each outcome to
 * the DataStore.Callback on the calling thread. Single and bulk writes delegate to
 * DatabaseManager.save and saveAll with no exception handling here, so their failures reach the
 * caller. Deletion builds its own ORMLite delete by id and turns a zero-row result into an error.
 */
package com.velvatix.data.ormlite;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Playlist;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class OrmPlaylistStore implements PlaylistStore {
    private Context context;

    public OrmPlaylistStore(Context context) {
        this.context = context;
    }

    @Override
    public void upsert(Playlist playlist, DataStore.Callback callback) {
        // Not wrapped in a try, so anything save throws reaches the caller and the callback is not
        // called.
        DatabaseManager.save(this.context, playlist);
        if(callback != null) {
            callback.onSuccess(playlist);
        }
    }

    @Override
    public void getById(int id, DataStore.Callback callback) {
        if(callback != null) {
            callback.onSuccess(DatabaseManager.getById(this.context, Playlist.class, id));
        }
    }

    @Override
    public void upsertAll(List<Playlist> items, DataStore.Callback callback) {
        // The whole list goes to saveAll in one call, and onSuccess receives that same list.
        DatabaseManager.saveAll(this.context, items, Playlist.class);
        if(callback != null) {
            callback.onSuccess(items);
        }
    }

    @Override
    public void deleteById(int id, DataStore.Callback callback) {
        RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Playlist.class);
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            // Deletes by the id column directly, unlike the other stores, which go through
            // DatabaseManager.deleteById.
            deleteBuilder.where().eq("id", id);
            int result = deleteBuilder.delete();
            if (callback != null) {
                // Zero deleted rows, such as an id already removed, goes to onError with a
                // no-argument ApiError; a match passes the id back.
                if (result > 0) {
                    callback.onSuccess(id);
                } else {
                    callback.onError(new ApiError());
                }
            }
        } catch (SQLException e) {
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void clear() {

    }

    /**
     * pageSize and page are not applied; every playlist row is returned.
     */
    @Override
    public void getAll(int pageSize, int page, DataStore.Callback callback) {
        if(callback != null) {
            callback.onSuccess(DatabaseManager.getAll(this.context, Playlist.class));
        }
    }
}
