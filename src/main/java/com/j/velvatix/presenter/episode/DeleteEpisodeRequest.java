/*
 * Declares deleting an episode by id, with the resulting Episode or an error sent to a typed
 * result callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Episode;

public interface DeleteEpisodeRequest extends PodcastRequest {
    void deleteEpisode(int episodeId, LoadCallbacks.ResultCallback<Episode> callback);
}
