/*
 * Declares updatePlaylist, which takes a Playlist to save and a callback that receives a Playlist
 * result.
 */
package com.j.velvatix.domain.interactor.playlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Playlist;

public interface PlaylistUpdater extends PodcastRequest {
    void updatePlaylist(Playlist playlist, ResultCallback<Playlist> callback);
}
