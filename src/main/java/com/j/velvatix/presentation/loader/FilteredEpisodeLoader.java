/*
 * Chooses an episode query from an integer stored in the default shared preferences, runs it for
 * one page and hands the episodes to the BaseLoader lifecycle. loadData delegates to loadEpisodes,
 * which switches on the stored value and calls one of five private helpers. Each helper builds a
 * fresh list, passes the inherited pageSize and pageIndex to its presenter or fetch task, and
 * copies whatever the success callback delivers. The preference and the paging fields are read
 * again on every load, so callers set page size and index and restart the loader to see a new
 * filter or page.
 */
package com.j.velvatix.presentation.loader;

import android.content.Context;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presenter.episode.AllPagePresenter;
import com.j.velvatix.presenter.episode.LastWeekPagePresenter;
import com.j.velvatix.presenter.episode.NewPagePresenter;
import com.j.velvatix.presenter.episode.LastMonthPageFetchTask;
import com.j.velvatix.presenter.episode.PlayingPageFetchTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of five episode queries from a stored preference, and each query is paged by page size
 * and page index.
 */
public class FilteredEpisodeLoader extends PagedLoader<List<Episode>> {

    /**
     * Store handed to every presenter and fetch task this loader creates; it is set once in the
     * constructor.
     */
    private EpisodeStore source;

    public FilteredEpisodeLoader(Context context, EpisodeStore source) {
        super(context);
        this.source = source;
    }

    @Override
    public List<Episode> loadData() {
        return loadEpisodes();
    }

    /**
     * Loads episodes by the filter option stored in the preferences.
     * The option is set by user of this app.
     */
    public List<Episode> loadEpisodes() {
        // The preference key comes from a string resource, and with nothing stored the value is 0.
        // The value is compared against menu item ids below, so it is expected to hold the id of
        // the chosen filter menu item.
        int filterOption = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(AppUtils.getString(getContext(), R.string.pref_key_episode_filter_option), 0);

        List<Episode> episodes = null;
        // Any value other than the four listed menu ids, including the 0 default, runs the
        // all-episodes query. Every branch assigns a new list, so the null initializer never
        // reaches the caller.
        switch (filterOption) {
            case R.id.menu_item_show_new:
                episodes = loadNewEpisodes();
                break;
            case R.id.menu_item_show_playing:
                episodes = loadPlayingEpisodes();
                break;
            case R.id.menu_item_show_seven_days:
                episodes = loadLastWeekEpisodes();
                break;
            case R.id.menu_item_show_recent_month:
                episodes = loadLastMonthEpisodes();
                break;
            default:
                episodes = loadAllEpisodes();
                break;
        }
        return episodes;
    }

    private List<Episode> loadAllEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        // Only results delivered before the return below end up in the list, and the empty onError
        // means a failed query reads as an empty page.
        new AllPagePresenter(source).loadAllPage(pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

            @Override
            public void onSuccess(List<Episode> results) {
                episodes.addAll(results);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        return episodes;
    }

    private List<Episode> loadNewEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        new NewPagePresenter(source).loadNewPage(pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

            @Override
            public void onSuccess(List<Episode> results) {
                episodes.addAll(results);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        return episodes;
    }

    private List<Episode> loadPlayingEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        new PlayingPageFetchTask(source).loadPlayingPage(pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

                    @Override
                    public void onSuccess(List<Episode> results) {
                        episodes.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        return episodes;
    }

    private List<Episode> loadLastWeekEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        new LastWeekPagePresenter(source)
                .loadLastWeekPage(pageSize, pageIndex, new LoadCallbacks.ListResultCallback<Episode>() {

                    @Override
                    public void onSuccess(List<Episode> results) {
                        episodes.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        return episodes;
    }

    private List<Episode> loadLastMonthEpisodes() {
        final List<Episode> episodes = new ArrayList<>();
        // This query goes through a fetch task whose method is named load rather than a
        // page-specific name, but it takes the same size, index and callback.
        new LastMonthPageFetchTask(source).load(pageSize, pageIndex,
                        new LoadCallbacks.ListResultCallback<Episode>() {

                            @Override
                            public void onSuccess(List<Episode> results) {
                                episodes.addAll(results);
                            }

                            @Override
                            public void onError(ApiError error) {
                            }
                        });
        return episodes;
    }
}
