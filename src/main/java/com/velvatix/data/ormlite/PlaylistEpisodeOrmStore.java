/*
 * Stores the links between episodes and playlists in the local database, using ORMLite DAOs
 * obtained from DatabaseManager with the saved Context. A link is identified by its episode_id and
 * playlist_id columns. upsert checks that pair before writing, so one episode is linked to a
 * playlist only once, and the delete methods query the pair first so the removed rows can be
 * handed back. Results reach the callback before the method returns, and a null callback skips the
 * reporting.
 */
package com.velvatix.data.ormlite;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.presentation.util.Logger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistEpisodeOrmStore implements PlaylistEpisodeStore{

    /**
     * Passed to every DatabaseManager call to reach the database.
     */
    private Context context;

    public PlaylistEpisodeOrmStore(Context context) {
        this.context = context;
    }

    @Override
    public void getAll(int pageSize, int page, DataStore.Callback callback) {
        if (callback != null) {
            List<PlaylistEpisode> result = DatabaseManager.getAll(context, PlaylistEpisode.class);
            callback.onSuccess(result);
        }
    }

    @Override
    public void getById(int id, DataStore.Callback callback) {
        if (callback != null) {
            callback.onSuccess(DatabaseManager.getById(context, PlaylistEpisode.class, id));
        }
    }

    @Override
    public void upsert(PlaylistEpisode value, DataStore.Callback callback) {

        RuntimeExceptionDao<PlaylistEpisode, Integer> dao = DatabaseManager.getDao(context, PlaylistEpisode.class);

        QueryBuilder<PlaylistEpisode, Integer> idQueryBuilder = dao.queryBuilder();
        try {
            List<PlaylistEpisode> playlistEpisodes = idQueryBuilder.where()
                    .eq("episode_id", value.getEpisode()).and()
                    .eq("playlist_id", value.getPlaylist()).query();
            if (playlistEpisodes.size() > 0) {
                if (callback != null) {
                    callback.onSuccess(value);
                }
            } else {
                // ORMLite's createOrUpdate inserts the row, or updates it when the value's id
                // already exists.
                dao.createOrUpdate(value);
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }
        } catch (SQLException e) {
            // A query failure goes to onError; with a null callback it is dropped.
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }

    }

    @Override
    public void upsertAll(List<PlaylistEpisode> values, DataStore.Callback callback) {
        for (PlaylistEpisode value : values) {
            upsert(value, null);
        }
        if (callback != null) {
            callback.onSuccess(values);
        }
    }

    @Override
    public void deleteById(int id, DataStore.Callback callback) {
        DatabaseManager.deleteById(context, id, PlaylistEpisode.class);
        if (callback != null) {
            // Success carries the id that was passed in, not a loaded row.
            callback.onSuccess(id);
        }
    }

    /**
     * Loads the matching rows before deleting them so the removed link can be returned afterwards.
     * When at least one row is deleted, success carries the first loaded row; otherwise onError
     * names the episode id.
     */
    public void deleteByEpisodeAndPlaylist(int episodeId, int playlistId, DataStore.Callback<PlaylistEpisode> callback) {
        RuntimeExceptionDao<PlaylistEpisode, Integer> dao = DatabaseManager.getDao(context, PlaylistEpisode.class);
        DeleteBuilder<PlaylistEpisode, Integer> idDeleteBuilder = dao.deleteBuilder();
        try {
            QueryBuilder<PlaylistEpisode, Integer> idQueryBuilder = dao.queryBuilder();
            List<PlaylistEpisode> playlistEpisodes = idQueryBuilder.where().eq("episode_id", episodeId).and().eq("playlist_id", playlistId).query();
            // Uses the same conditions as the query above, so the rows it deletes are the ones
            // just loaded.
            idDeleteBuilder.where().eq("episode_id", episodeId).and().eq("playlist_id", playlistId);
            int rowCount = idDeleteBuilder.delete();

            if (callback != null) {
                if (rowCount > 0) {
                    callback.onSuccess(playlistEpisodes.get(0));
                }else {
                    callback.onError(new ApiError("No item deleted for id " + episodeId, new Exception("No item deleted for id " + episodeId)));
                }
            }
        } catch (SQLException e) {
            Logger.log("English Podcast", Logger.getStackTraceString(e));
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    // Loads the matching entries, then removes them from the playlist and returns them.
    @Override
    public void removeEpisodesFromPlaylist(List<Integer> episodeIds, int playlistId, DataStore.Callback<List<PlaylistEpisode>> callback) {
        RuntimeExceptionDao<PlaylistEpisode, Integer> dao = DatabaseManager.getDao(context, PlaylistEpisode.class);
        QueryBuilder<PlaylistEpisode, Integer> idQueryBuilder = dao.queryBuilder();
        // Starts empty so that a failed query still leaves a list to report.
        List<PlaylistEpisode> playlistEpisodes = new ArrayList<>();
        try {
            // in() matches any of the ids: for example, ids [3, 7] with playlist 2 loads both
            // links if they exist.
            idQueryBuilder.where().in("episode_id", episodeIds).and().eq("playlist_id", playlistId);
            playlistEpisodes = idQueryBuilder.query();

        } catch (SQLException e) {
            // Logs the stack trace under the same tag that deleteByEpisodeAndPlaylist uses.
            Logger.log("English Podcast", Logger.getStackTraceString(e));
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }

        // Deletes one pair at a time with no callback, so an id with no link is skipped silently.
        for (Integer episodeId : episodeIds) {
            deleteByEpisodeAndPlaylist(episodeId, playlistId, null);
        }

        // Reports the rows loaded before the deletes, so the caller gets the links as they were.
        if (callback != null) {
            callback.onSuccess(playlistEpisodes);
        }

    }

    @Override
    public void clear() {

    }

}
