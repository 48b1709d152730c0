/*
 * Reads and writes Channel rows through DAOs obtained from DatabaseManager with the held Context,
 * and hands each result to the DataStore.Callback on the calling thread before returning. Writes
 * go through upsert, which picks update or create by id, and upsertAll loops over it. The
 * subscription and feed URL lookups build ORMLite where clauses on the is_subscribe and feed_url
 * columns and send any SQLException to onError.
 */
package com.velvatix.data.ormlite;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Channel;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class OrmChannelStore implements ChannelStore {
  private Context context;

  public OrmChannelStore(Context context) {
    this.context = context;
  }

  @Override
  public void upsert(Channel channel, DataStore.Callback callback) {
    Exception exception = null;
    try {
      RuntimeExceptionDao dao = DatabaseManager.getDao(context, Channel.class);
      // A positive id is treated as an existing row and updated; 0 or a negative id creates a new
      // row, so a channel with id 5 is updated and one with id 0 is inserted.
      if (channel.getId() > 0) {
        dao.update(channel);
      } else {
        dao.create(channel);
      }
    } catch (Exception e) {
      exception = e;
    }
    if (callback != null) {
      if (exception != null) {
        callback.onError(new ApiError(exception.getMessage(), exception));
      } else {
        callback.onSuccess(channel);
      }
    }
  }

  @Override
  public void getById(int id, DataStore.Callback callback) {
    if(callback != null) {
      callback.onSuccess(DatabaseManager.getById(this.context, Channel.class, id));
    }
  }

  @Override
  public void upsertAll(List<Channel> items, DataStore.Callback callback) {
    for (Channel item : items) {
      // Each item goes through upsert with no callback, so per-item failures are not reported and
      // onSuccess below still receives the whole input list.
      upsert(item, null);
    }
    if(callback != null) {
      callback.onSuccess(items);
    }
  }

  @Override
  public void deleteById(int id, DataStore.Callback callback) {
    DatabaseManager.deleteById(this.context, id, Channel.class);
    if(callback != null) {
      callback.onSuccess(null);
    }
  }

  @Override
  public void clear() {

  }

  /**
   * pageSize and page are not applied; every channel row is returned.
   */
  @Override
  public void getAll(int pageSize, int page, DataStore.Callback callback) {
    if(callback != null) {
      callback.onSuccess(DatabaseManager.getAll(this.context, Channel.class));
    }
  }

  @Override
  public void getSubscribed(DataStore.Callback callback) {
    if(callback != null) {
      RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Channel.class);
      try {
        callback.onSuccess(dao.queryBuilder().where().eq("is_subscribe", true).query());
      } catch (SQLException e) {
        callback.onError(new ApiError(e.getMessage(), e));
      }
    }
  }

  @Override
  public void findByFeedUrl(String feedUrl, DataStore.Callback<Channel> callback) {
    if(callback != null) {
      RuntimeExceptionDao dao = DatabaseManager.getDao(this.context, Channel.class);
      try {
        // queryForFirst yields null when no channel has this feed_url, and onSuccess receives that
        // null.
        callback.onSuccess((Channel) dao.queryBuilder().where().eq("feed_url", feedUrl).queryForFirst());
      } catch (SQLException e) {
        callback.onError(new ApiError(e.getMessage(), e));
      }
    }
  }
}
