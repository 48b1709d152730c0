package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presenter.episode.FavoritePagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored episodes.
 *
 */
public class FavoriteEpisodeLoader extends PagedLoader<List<Episode>> {

    private EpisodeStore source;

    public FavoriteEpisodeLoader(Context context, EpisodeStore source) {
        super(context);
        this.source = source;
    }

    @Override
    public List<Episode> loadData() {
        return loadEpisodes();
    }

    /**
     * Loads a range of episodes with page size and page index.
     *
     * @return a list of episodes.
     */
    public List<Episode> loadEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        // Uses the page size and page index as they stand when the load runs.
        new FavoritePagePresenter(source).loadFavoritePage(pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

                    @Override
                    public void onSuccess(List<Episode> results) {
                        episodes.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        // Holds only results delivered before this return. An error is ignored and gives an empty
        // list.
        return episodes;
    }
}
