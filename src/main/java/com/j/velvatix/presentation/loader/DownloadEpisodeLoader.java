package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presenter.episode.DownloadPagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a page of locally stored episodes.
 *
 */

public class DownloadEpisodeLoader extends PagedLoader<List<Episode>> {

    private EpisodeStore source;

    public DownloadEpisodeLoader(Context context, EpisodeStore source) {
        super(context);
        this.source = source;
    }

    @Override
    public List<Episode> loadData() {
        return loadEpisodes();
    }


    /**
     * Loads a page of episodes with page size and page index.
     *
     * @return a list of locally stored episodes.
     */
    public List<Episode> loadEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        // Reads the page size and page index current when the load runs, so a change takes effect on the
        // next load.
        new DownloadPagePresenter(source)
                .loadDownloadPage(pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

                    @Override
                    public void onSuccess(List<Episode> results) {
                        episodes.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        // Holds only results delivered before this return. An error leaves the list empty and
        // nothing is logged.
        return episodes;
    }
}
