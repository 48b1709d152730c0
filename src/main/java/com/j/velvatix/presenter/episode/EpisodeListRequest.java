/*
 * Declares saving a list of episodes in one call, answered through a raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Episode;

import java.util.List;

public interface EpisodeListRequest extends PodcastRequest {
    void saveEpisodes(List<Episode> episodes, LoadCallbacks.ListResultCallback callback);
}
