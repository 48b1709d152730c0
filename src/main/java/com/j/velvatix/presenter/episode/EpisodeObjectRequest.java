/*
 * Declares saving one Episode, with the outcome reported through a raw result callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Episode;

public interface EpisodeObjectRequest extends PodcastRequest {
    void saveEpisode(Episode episode, LoadCallbacks.ResultCallback callback);
}
