/*
 * Declares the save-a-color request, with the outcome reported through an untyped result callback.
 */
package com.j.velvatix.presenter.color;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Color;

public interface SaveColorRequest extends PodcastRequest {
    void saveColor(final Color color, final LoadCallbacks.ResultCallback callback);
}
