package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.PodcastRequest;

public interface LastWeekPageRequest extends PodcastRequest {
    /**
     * Takes a channel id and a start index; results arrive as a raw list.
     */
    void loadLastWeekPage(int channelId, int startIndex, LoadCallbacks.ListResultCallback callback);
}
