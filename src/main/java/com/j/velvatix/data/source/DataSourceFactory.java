/*
 * Abstract factory with one creator per store type, each taking the Android Context that the store
 * needs. DataSourceProvider picks the concrete subclass, so callers code against these methods and
 * can get either a local or a cloud implementation.
 */
package com.j.velvatix.data.source;

import android.content.Context;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.local.contract.LocalStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistStore;

public abstract class DataSourceFactory {

    public abstract ChannelStore createChannelStore(Context context);

    public abstract EpisodeStore createEpisodeStore(Context context);

    public abstract PlaylistStore createPlaylistStore(Context context);

    public abstract PlaylistEpisodeStore createPlaylistEpisodeStore(Context context);

    public abstract LocalStore createLocalStore(Context context);

    public abstract ColorStore createColorStore(Context context);

}
