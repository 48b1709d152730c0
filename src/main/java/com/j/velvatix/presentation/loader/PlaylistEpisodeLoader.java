package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presenter.episode.PlaylistPagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored episodes.
 */
public class PlaylistEpisodeLoader extends PagedLoader<List<Episode>> {

    private EpisodeStore source;
    /**
     * Passed unchanged to PlaylistPagePresenter. The factory fills it from correspondId.
     */
    private int playlistId;

    public PlaylistEpisodeLoader(Context context, EpisodeStore source, int playlistId) {
        super(context);
        this.source = source;
        this.playlistId = playlistId;
    }

    @Override
    public List<Episode> loadData() {
        return loadEpisodes();
    }

    /**
     * Loads a range of the playlist's episodes, with page size and page index.
     *
     * @return a list of episodes.
     */
    public List<Episode> loadEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        // Page size, page index and playlist id are all read when the load runs.
        new PlaylistPagePresenter(source).loadPlaylistPage(pageSize, pageIndex, playlistId, new LoadCallbacks.ListResultCallback<Episode>() {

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
