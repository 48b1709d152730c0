package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.PlaylistEpisode;

import java.util.List;

public interface PlaylistEpisodeStore extends DataStore<PlaylistEpisode> {

    /**
     * Looks up links for several episodes within one playlist. The Ormlite implementation also
     * deletes the rows it finds.
     */
    void findByEpisodeIdsAndPlaylist(List<Integer> episodeIds, int playlistId, DataStore.Callback<List<PlaylistEpisode>> callback);

}
