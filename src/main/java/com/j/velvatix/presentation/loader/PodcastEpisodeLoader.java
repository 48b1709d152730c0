package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presenter.episode.ChannelPagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored episodes.
 *
 */
public class PodcastEpisodeLoader extends PagedLoader<List<Episode>> {

    /**
     * Only episodes of this podcast are loaded. The value is set once by the constructor.
     */
    private int podcastId;
    private EpisodeStore source;

    public PodcastEpisodeLoader(Context context, int podcastId, EpisodeStore source) {
        super(context);
        this.podcastId = podcastId;
        this.source = source;
    }

    /**
     * Loads a range of episodes with paging, belonging to the podcast.
     *
     */
    @Override
    public List<Episode> loadData() {
        return loadEpisodes();
    }

    /**
     * Loads episodes of a podcast with page size and page index.
     *
     * @return a list of episodes.
     */
    public List<Episode> loadEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        // Paging uses the page size and page index from PagedLoader. Both are 0 unless they were set
        // before the load.
        new ChannelPagePresenter(source).loadChannelPage(podcastId,
                pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

                    @Override
                    public void onSuccess(List<Episode> results) {
                        episodes.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                        Logger.log("English Podcast", error.getMessage());
                    }
                });
        // Returned as soon as the call returns, so it holds only results delivered by then. On
        // error the list is empty and the message is only logged.
        return episodes;
    }
}
