/*
 * Declares a request that takes no input and reports only completion or an error.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface MarkAllPlayedRequest extends PodcastRequest {
    void markAllPlayed(LoadCallbacks.CompletionCallback callback);
}
