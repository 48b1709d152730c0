/*
 * Declares loading episodes for a list of Integer ids, answered with an Episode list or an error.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Episode;

import java.util.List;

public interface EpisodeIdsRequest extends PodcastRequest {
    void loadEpisodesByIds(List<Integer> episodeIds, LoadCallbacks.ListResultCallback<Episode> callback);
}
