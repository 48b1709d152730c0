/*
 * Declares load, which takes a page size, a page number and an untyped list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface PageFetcher extends PodcastRequest {
    void load(int pageSize, int page, ListResultCallback callback);
}
