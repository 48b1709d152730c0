package com.j.velvatix.domain.interactor.playlistepisode;

import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.PlaylistEpisode;

import java.util.List;

public interface EpisodesRemover extends PodcastRequest {
    /**
     * Removes the playlist episodes that match the given episode ids within one playlist.
     */
    void removeEpisodes(List<Integer> ids, int playlistId, ListResultCallback<PlaylistEpisode> callback);
}
