/*
 * Declares a paged request taking page size then page, answered through a raw list callback.
 */
package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface DownloadPageRequest extends PodcastRequest {
    void loadDownloadPage(int pageSize, int page, LoadCallbacks.ListResultCallback callback);
}
