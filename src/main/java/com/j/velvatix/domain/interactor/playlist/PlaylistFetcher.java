/*
 * Declares fetchPlaylist, which takes a playlist id and a callback that receives the matching
 * Playlist.
 */
package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Playlist;

public interface PlaylistFetcher extends PodcastRequest {
    void fetchPlaylist(int id, ResultCallback<Playlist> callback);
}
