package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.PlaylistEpisode;

import java.util.List;

public interface PlaylistEpisodeStore extends DataStore<PlaylistEpisode> {

    /**
     * Removes several episodes from one playlist and returns the links it removed.
     */
    void removeEpisodesFromPlaylist(List<Integer> episodeIds, int playlistId, DataStore.Callback<List<PlaylistEpisode>> callback);

}
