package com.j.velvatix.presenter.color;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Color;

/**
 * Contract for loading the most recently picked colors, at most limit of them.
 */
public interface ColorByIdRequest extends PodcastRequest {
    /**
     * The result arrives as a list, not a single Color.
     */
    void loadRecentColors(long limit, LoadCallbacks.ListResultCallback<Color> callback);
}
