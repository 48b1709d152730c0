/*
 * Singleton factory that DataSourceProvider returns for the "cloud" source type. Playlist-episode
 * and colour stores have no cloud version, so asking for either throws DataException right away
 * instead of returning a store.
 */
package com.j.velvatix.data.source;

import android.content.Context;

import com.j.velvatix.data.exception.DataException;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.local.contract.LocalStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistStore;

public class CloudDataSourceFactory extends DataSourceFactory {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares one object.
     */
    private static CloudDataSourceFactory instance = new CloudDataSourceFactory();

    private CloudDataSourceFactory() {
    }

    /**
     * Declared to return the base type, so callers see only the DataSourceFactory methods.
     */
    public static DataSourceFactory getInstance() {
        return instance;
    }

    @Override
    public ChannelStore createChannelStore(Context context) {
        return null;
    }

    @Override
    public EpisodeStore createEpisodeStore(Context context) {
        return null;
    }

    @Override
    public PlaylistStore createPlaylistStore(Context context) {
        return null;
    }

    @Override
    public PlaylistEpisodeStore createPlaylistEpisodeStore(Context context) {
        throw new DataException("PlaylistEpisode doesn't have cloud data store");
    }

    @Override
    public LocalStore createLocalStore(Context context) {
        return null;
    }

    @Override
    public ColorStore createColorStore(Context context) {
        throw new DataException("Color doesn't have cloud data store");
    }
}
