package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface FavoritePageRequest extends PodcastRequest {
    /**
     * offset comes before limit; results arrive as a raw list.
     */
    void loadFavoritePage(int offset, int limit, LoadCallbacks.ListResultCallback callback);
}
