package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface FavoritePageRequest extends PodcastRequest {
    /**
     * pageSize comes before page; results arrive as a raw list.
     */
    void loadFavoritePage(int pageSize, int page, LoadCallbacks.ListResultCallback callback);
}
