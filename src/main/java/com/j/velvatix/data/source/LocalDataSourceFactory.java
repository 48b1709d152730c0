/*
 * Singleton factory that backs each store with an ORMLite class and passes along the caller's
 * Context. Every call builds a new store object rather than caching one.
 */
package com.j.velvatix.data.source;

import android.content.Context;

import com.velvatix.data.ormlite.OrmChannelStore;
import com.velvatix.data.ormlite.OrmColorStore;
import com.velvatix.data.ormlite.OrmEpisodeStore;
import com.velvatix.data.ormlite.OrmPlaylistStore;
import com.velvatix.data.ormlite.PlaylistEpisodeOrmStore;
import com.j.velvatix.data.exception.DataException;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.local.contract.LocalStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistStore;

public class LocalDataSourceFactory extends DataSourceFactory {

    /**
     * Created eagerly at class load and shared by all callers through getInstance.
     */
    private static LocalDataSourceFactory instance = new LocalDataSourceFactory();

    private LocalDataSourceFactory() {
    }

    /**
     * Returns the concrete type, while DataSourceProvider hands it out as a plain
     * DataSourceFactory.
     */
    public static LocalDataSourceFactory getInstance() {
        return instance;
    }

    @Override
    public ChannelStore createChannelStore(Context context) {
        return new OrmChannelStore(context);
    }

    @Override
    public EpisodeStore createEpisodeStore(Context context) {
        return new OrmEpisodeStore(context);
    }

    @Override
    public PlaylistStore createPlaylistStore(Context context) {
        return new OrmPlaylistStore(context);
    }

    @Override
    public PlaylistEpisodeStore createPlaylistEpisodeStore(Context context) {
        return new PlaylistEpisodeOrmStore(context);
    }

    @Override
    public LocalStore createLocalStore(Context context) {
        // There is no local user store, so this throws DataException instead of returning; callers
        // must not request it from this factory.
        throw new DataException("User doesn't have local data store");
    }

    @Override
    public ColorStore createColorStore(Context context) {
        return new OrmColorStore(context);
    }
}
