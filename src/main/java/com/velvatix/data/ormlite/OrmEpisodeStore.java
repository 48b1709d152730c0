/*
 * Persists Episode rows and serves filtered, paged lists of them, each built with an ORMLite query
 * or update builder from DatabaseManager.getDao and the held Context. The state column drives most
 * filters: markDeleted writes 3, markChannelPlayed and markAllPlayed write 2, and the builder
 * queries leave out 3 either with an explicit not-equal or by matching only 0 and 1. upsert merges
 * a new episode into a stored row with the same enclosure, and upsertAll repeats it per item.
 * Results and failures go to the DataStore.Callback synchronously, and read methods skip all work
 * when the callback is null.
 */
package com.velvatix.data.ormlite;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

/**
 * Rows at state 3 are left out of every query here. Paged queries use
 * offset = page size × page index, and the product is computed in int before the cast.
 */
public class OrmEpisodeStore implements EpisodeStore {
    /**
     * Context passed to every DatabaseManager call to reach the database.
     */
    private Context context;

    public OrmEpisodeStore(Context context) {
        this.context = context;
    }

    @Override
    public void upsert(Episode episode, DataStore.Callback callback) {
        Exception exception = null;
        try {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            // Rows are matched by enclosure; this lookup runs on every call, but its result is
            // used only for a new episode with id 0.
            List<Episode> episodes = dao.queryForEq("enclosure", episode.getEnclosure());
            // A new episode (id 0) whose enclosure is already stored is merged into the first
            // matching row instead of inserted, so saving the same enclosure twice leaves one row.
            if(episode.getId() == 0 && episodes.size() > 0) {
                Episode foundEpisode = episodes.get(0);
                foundEpisode.setLink(episode.getLink());
                foundEpisode.setDescription(episode.getDescription());
                foundEpisode.setDuration(episode.getDuration());
                foundEpisode.setFileSize(episode.getFileSize());
                foundEpisode.setImage(episode.getImage());
                foundEpisode.setShortDescription(episode.getShortDescription());
                foundEpisode.setTitle(episode.getTitle());
                foundEpisode.setType(episode.getType());
                foundEpisode.setMediaType(episode.getMediaType());
                // Only the nine fields copied above change; every other column of the stored row
                // keeps its value.
                dao.update(foundEpisode);
                // Giving the caller's object the stored id makes onSuccess report the merged row's
                // id: a new episode matching stored row 12 comes back with id 12, though its
                // uncopied fields are still the caller's.
                episode.setId(foundEpisode.getId());
            } else {
                // createOrUpdate inserts when no row has this id and updates otherwise, covering a
                // nonzero id or an enclosure not yet stored.
                dao.createOrUpdate(episode);
            }

        } catch (Exception e) {
            exception = e;
        }
        if (callback != null) {
            if (exception != null) {
                callback.onError(new ApiError(exception.getMessage(), exception));
            } else {
                callback.onSuccess(episode);
            }
        }
    }

    @Override
    public void getById(int id, DataStore.Callback callback) {
        if(callback != null) {
            callback.onSuccess(DatabaseManager.getById(this.context, Episode.class, id));
        }
    }

    @Override
    public void upsertAll(List<Episode> items, DataStore.Callback callback) {
        for (Episode item : items) {
            // A null callback makes upsert swallow each item's failure, so onSuccess below
            // receives the full input list either way.
            upsert(item, null);
        }
        if(callback != null) {
            callback.onSuccess(items);
        }
    }

    @Override
    public void deleteById(int id, DataStore.Callback callback) {
        // Removes the row outright, unlike markDeleted, which keeps it at state 3; this runs even
        // with a null callback.
        DatabaseManager.deleteById(this.context, id, Episode.class);
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Here page is a page index, not a row count. With limit 20 and page 2 the query skips 40
     * rows and returns rows 41–60. A limit of zero or less returns all rows.
     */
    @Override
    public void getAll(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            try {
                if(limit > 0) {
                    // No orderBy is set, so which rows fall on each page follows the database's
                    // own row order.
                    queryBuilder.offset((long)(limit*page));
                    queryBuilder.limit((long) limit);
                }
                callback.onSuccess(queryBuilder.where().not().eq("state", 3).query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void deleteChannelEpisodes(int channelId, DataStore.Callback callback) {
        RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
        DeleteBuilder deleteBuilder = dao.deleteBuilder();
        try {
            // A hard delete of every episode row with this channel_id.
            deleteBuilder.where().eq("channel_id", channelId);
            int result = deleteBuilder.delete();
            if(callback != null) {
                // Zero deleted rows, for example a channel with no stored episodes, is reported as
                // an error with an empty message.
                if (result > 0) {
                    callback.onSuccess(channelId);
                } else {
                    callback.onError(new ApiError("", new Exception("Delete fail")));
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

    @Override
    public void markDeleted(int episodeId, DataStore.Callback callback) {
        RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
        UpdateBuilder builder = dao.updateBuilder();
        try {
            builder.where().eq("id", episodeId);
            // State 3 marks the episode as deleted; the row itself is kept
            builder.updateColumnValue("state", 3);
            int result = builder.update();
            // Reading the row back after the update gives the callback the episode with state 3
            // already set.
            Episode episode = (Episode) dao.queryForId(episodeId);
            if (callback != null) {
                // result is 0 when no row has this id, and that case goes to onError.
                if(result > 0) {
                    callback.onSuccess(episode);
                } else {
                    callback.onError(new ApiError("Cannot delete episode. Id " + episodeId, new Exception("Cannot delete episode. Id " + episodeId)));
                }
            }
        } catch (SQLException e) {
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getByChannel(int channelId, int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            try {
                // Keeps one channel's episodes and leaves out state 3; the offset and limit below
                // then page through these rows by pub_date, newest first.
                queryBuilder.where().eq("channel_id", channelId).and().not().eq("state", 3);
                queryBuilder.orderBy("pub_date", false);
                if(limit > 0) {
                    // The offset is page times limit, computed in int: limit 20 and page 3 skip 60
                    // rows and return rows 61–80.
                    queryBuilder.offset(Long.valueOf(page * limit));
                    queryBuilder.limit(Long.valueOf(limit));
                }
                callback.onSuccess(queryBuilder.query());
            } catch (Exception e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    /**
     * Returns rows from every channel that have a download_file, except rows at state 3, newest
     * first.
     */
    @Override
    public void getDownloaded(int limit, int page, DataStore.Callback callback) {
        if (callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            QueryBuilder queryBuilder = dao.queryBuilder();
            try {
                queryBuilder.where().isNotNull("download_file").and().not().eq("state", 3);
                queryBuilder.orderBy("pub_date", false);
                if (limit > 0) {
                    // With limit 15 and page 1 the query skips 15 rows and returns rows 16–30 of
                    // the downloaded list.
                    queryBuilder.offset((long)(limit*page));
                    queryBuilder.limit((long)limit);
                }
                callback.onSuccess(queryBuilder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    /**
     * Returns favourites, newest first. limit is the page size and page the page
     * index: 10 and 2 give rows 21–30. A limit of zero or less returns all rows.
     */
    @Override
    public void getFavorites(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            QueryBuilder builder = dao.queryBuilder();
            try {
                builder.where().eq("favorite", true).and().not().eq("state", 3);
                builder.orderBy("pub_date", false);
                if (limit > 0) {
                    builder.offset((long)(limit*page));
                    builder.limit((long)limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getByPlaylist(int playlistId, int limit, int page, DataStore.Callback callback) {
        if (callback != null) {
            try {
                RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
                QueryBuilder builder = dao.queryBuilder();
                // The state filter sits on the episode query, and the playlist_id filter on the
                // link query is combined with it by the join below.
                builder.where().not().eq("state", 3);

                RuntimeExceptionDao linkDao = DatabaseManager.getDao(this.context, PlaylistEpisode.class);
                QueryBuilder linkBuilder = linkDao.queryBuilder();
                linkBuilder.where().eq("playlist_id", playlistId);

                // join adds an inner join to PlaylistEpisode, so only episodes with a link row for
                // this playlist are returned.
                builder.join(linkBuilder);
                builder.orderBy("pub_date", false);

                if (limit > 0) {
                    // Paging applies after the join, so page 0 with limit 10 gives the playlist's
                    // ten newest episodes by pub_date.
                    builder.offset(Long.valueOf(page * limit));
                    builder.limit(Long.valueOf(limit));
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    /**
     * Returns every episode except those at state 3, newest first. limit is the page size and
     * page the page index.
     */
    @Override
    public void getAllNotDeleted(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                QueryBuilder builder = dao.queryBuilder();
                builder.where().not().eq("state", 3);
                builder.orderBy("pub_date", false);
                if (limit > 0) {
                    // With a limit of 0 or less no offset is set either, so page is ignored and
                    // every matching row comes back.
                    builder.offset((long) (limit * page));
                    builder.limit((long) limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getHistory(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                QueryBuilder builder = dao.queryBuilder();
                // Only episodes with a last_play_time are kept, excluding state 3.
                builder
                    .where()
                    .isNotNull("last_play_time")
                    .and()
                    .not().eq("state", 3);
                // Sorted by last_play_time descending, so the latest last_play_time comes first;
                // pub_date plays no part here.
                builder.orderBy("last_play_time", false);
                if (limit > 0) {
                    builder.offset((long) (limit * page));
                    builder.limit((long) limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getByIds(List<Integer> ids, DataStore.Callback<List<Episode>> callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                QueryBuilder builder = dao.queryBuilder();
                // Ids that are not found or are at state 3 are simply absent, so the result can be
                // shorter than ids, and with no orderBy it does not follow their order.
                builder
                    .where()
                    .in("id", ids)
                    .and()
                    .not().eq("state", 3);
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    /**
     * Sets state 2 on every episode of the channel except rows at state 3. Runs even with a null
     * callback.
     */
    @Override
    public void markChannelPlayed(int channelId, DataStore.Callback callback) {
        RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
        try {
            UpdateBuilder builder = dao.updateBuilder();
            builder.where().eq("channel_id", channelId).and().not().eq("state", 3);
            builder.updateColumnValue("state", 2);
            // The updated-row count is ignored, so a channel with no matching episodes still gets
            // onSuccess with its id.
            builder.update();
            if (callback != null) {
                callback.onSuccess(channelId);
            }
        } catch (SQLException e) {
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void markAllPlayed(DataStore.Callback callback) {
        RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
        try {
            UpdateBuilder builder = dao.updateBuilder();
            // Rows at state 3 and state 1 are left alone; rows at 0, 2 or any other value are set
            // to 2.
            builder
                .where()
                .not().eq("state", 3)
                .and()
                .not().eq("state", 1);
            builder.updateColumnValue("state", 2);
            // As in markChannelPlayed, the update count is not checked, and onSuccess carries
            // null.
            builder.update();
            if (callback != null) {
                callback.onSuccess(null);
            }
        } catch (SQLException e) {
            if (callback != null) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    /**
     * The cutoff is midnight, local time, seven days back. A run on the 15th at 14:30 gives the
     * 8th at 00:00:00, though milliseconds keep their current value. limit is the page size and
     * page the page index.
     */
    @Override
    public void getLastSevenDays(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                Calendar calendar = Calendar.getInstance();
                // DAY_OF_MONTH arithmetic rolls over months: a run on 3 March lands on 24 February
                // in a non-leap year.
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                QueryBuilder builder = dao.queryBuilder();
                // ge keeps episodes published exactly at the cutoff as well as later ones.
                builder
                    .where()
                    .not()
                    .eq("state", 3)
                    .and()
                    .ge("pub_date", calendar.getTime());

                builder.orderBy("pub_date", false);
                if (limit > 0) {
                    builder.offset((long) (limit * page));
                    builder.limit((long) limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getUnplayed(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                QueryBuilder builder = dao.queryBuilder();
                // Matching only states 0 and 1 already leaves out states 2 and 3, so no separate
                // not-equal clause is needed.
                builder
                    .where()
                    .eq("state", 0)
                    .or()
                    .eq("state", 1);
                builder.orderBy("pub_date", false);
                if (limit > 0) {
                    builder.offset((long)(limit*page));
                    builder.limit((long)limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    @Override
    public void getInProgress(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                QueryBuilder builder = dao.queryBuilder();
                // Only state 1 rows; markAllPlayed skips state 1, so these rows stay at 1 after it
                // runs.
                builder
                    .where()
                    .eq("state", 1);
                builder.orderBy("pub_date", false);
                if (limit > 0) {
                    builder.offset((long)(limit*page));
                    builder.limit((long)limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }

    /**
     * Same shape as getLastSevenDays, but with a 30-day window.
     */
    @Override
    public void getLastThirtyDays(int limit, int page, DataStore.Callback callback) {
        if(callback != null) {
            RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Episode.class);
            try {
                Calendar calendar = Calendar.getInstance();
                // A run on 31 March at 09:00 gives 1 March at 00:00:00, again with milliseconds
                // unchanged.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                QueryBuilder builder = dao.queryBuilder();
                builder
                    .where()
                    .not()
                    .eq("state", 3)
                    .and()
                    .ge("pub_date", calendar.getTime());
                builder.orderBy("pub_date", false);
                if (limit > 0) {
                    builder.offset((long)(limit*page));
                    builder.limit((long)limit);
                }
                callback.onSuccess(builder.query());
            } catch (SQLException e) {
                callback.onError(new ApiError(e.getMessage(), e));
            }
        }
    }
}
