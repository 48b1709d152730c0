/*
 * Declares updateEpisode, which takes a PlaylistEpisode to save and an untyped ResultCallback for
 * the outcome.
 */
package com.j.velvatix.domain.interactor.playlistepisode;

import com.j.velvatix.domain.interactor.LoadCallbacks.ResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.PlaylistEpisode;

public interface EpisodeUpdater extends PodcastRequest {
    void updateEpisode(PlaylistEpisode episode, ResultCallback callback);
}
