/*
 * Declares loading one episode by its int id, answered through a raw result callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface EpisodeByIdRequest extends PodcastRequest {
    void loadEpisodeById(int episodeId, LoadCallbacks.ResultCallback callback);
}
