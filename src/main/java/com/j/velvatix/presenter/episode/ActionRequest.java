package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface ActionRequest extends PodcastRequest {
    /**
     * Takes no input and reports completion or error only.
     */
    void performAction(LoadCallbacks.CompletionCallback callback);
}
