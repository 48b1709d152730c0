package com.j.velvatix.presenter.color;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Color;

/**
 * Contract for looking up colors by a long id.
 */
public interface ColorByIdRequest extends PodcastRequest {
    /**
     * The result arrives as a list, not a single Color.
     */
    void loadColor(long colorId, LoadCallbacks.ListResultCallback<Color> callback);
}
