/*
 * Supplies a paged pager of episodes. load() builds a PagedLoader from LoaderFactory for the
 * current list type and source id, runs it under the id this.hashCode(), and sends the results to
 * the view with the target episode id and page size. The view reports the selected page through
 * episodeSelectedListener, which records position and color and recolors the toolbar. It asks for
 * more data through the load-more listener, which advances the loader's page index and reloads.
 * updateQuery swaps the query and rebuilds the loader, and release() clears the episode store.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.activity.BaseActivity;
import com.j.velvatix.presentation.component.EndlessViewPager;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.loader.LoaderFactory;
import com.j.velvatix.presentation.loader.PagedLoader;
import com.j.velvatix.presentation.view.BaseView;

import java.util.List;

/**
 * Presenter for a pager of episodes chosen by list type and source id. It tracks the
 * current page and that page's color, which EpisodePresenter reads.
 */
public class EpisodePagerPresenter extends BasePresenter implements LoaderManager.LoaderCallbacks<List<Episode>> {

    /**
     * Called by the view with the pager position and the episode at it; the episode may be null.
     */
    public interface EpisodeSelectedListener {
        void onEpisodeSelected(int position, Episode selectedEpisode);
    }

    private Context context;
    private String listType;
    private int sourceId;
    /**
     * Passed to the view with each result so it can pick which episode to show.
     */
    private int episodeId;
    /**
     * Base page index: set only in the constructor and added to every load-more page number.
     */
    private int initialPosition;
    /**
     * Updated on every selection, even when the episode is null; EpisodePresenter compares it with
     * its own page position.
     */
    private int currentPosition;
    /**
     * Stays 0 until the first selection with a non-null episode.
     */
    private int currentColor;

    private EpisodePagerView pagerView;

    private EpisodeStore episodeSource;

    /**
     * Replaced on every load(); onCreateLoader hands the loader manager whatever this holds.
     */
    private PagedLoader loader;
    private int pageSize = 20;

    /**
     * Nothing is loaded here; currentPosition starts equal to initialPosition until the view
     * reports a selection.
     */
    public EpisodePagerPresenter(Context context, EpisodePagerView pagerView, String listType, int sourceId,
                                 int episodeId, int initialPosition) {
        this.context = context;

        episodeSource = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);

        this.pagerView = pagerView;
        this.listType = listType;
        this.sourceId = sourceId;
        this.episodeId = episodeId;
        this.initialPosition = initialPosition;
        this.currentPosition = initialPosition;
    }

    /**
     * The destroyLoader call uses the same hashCode() id as load(), and it runs before load() replaces the
     * loader field.
     */
    public void updateQuery(String listType, int sourceId, int episodeId) {
        this.listType = listType;
        this.sourceId = sourceId;
        this.episodeId = episodeId;

        // The old loader is only destroyed when a FragmentActivity is present, matching the
        // condition under which load() starts one.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.getSupportLoaderManager().destroyLoader(this.hashCode());
        }

        load();
    }

    /**
     * Each call builds a new loader. onCreateLoader returns whatever this field holds, so it is
     * assigned before the restartLoader call.
     */
    public void load() {
        // The listeners are set again on every load, so the view always reports to this presenter.
        pagerView.setPageListener(episodeSelectedListener);
        pagerView.setLoadMoreListener(pageChangeListener);

        // LoaderFactory chooses the loader for listType; the page index starts at initialPosition,
        // the same base onLoadMore adds to.
        loader = LoaderFactory.create(context, listType, sourceId, episodeSource);
        loader.setPageSize(pageSize);
        loader.setPageIndex(initialPosition);

        // With any other context the loader is configured but never started.
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.getSupportLoaderManager().restartLoader(this.hashCode(), null, this);
        }
    }

    /**
     * Only the store is cleared; the loader is left registered with the loader manager.
     */
    public void release() {
        if (episodeSource != null)
            episodeSource.clear();
    }

    @Override
    public Loader<List<Episode>> onCreateLoader(int id, Bundle args) {
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<Episode>> loader, List<Episode> data) {
        deliverEpisodes(loader, data);
    }

    /**
     * Passes this presenter along with the list, the target episode id and the page size; the
     * loader argument is not used.
     */
    public void deliverEpisodes(Loader<List<Episode>> loader, List<Episode> list) {
        pagerView.showEpisodes(this, list, episodeId, pageSize);
    }

    /**
     * Left empty, so the view keeps the last list it was given.
     */
    @Override
    public void onLoaderReset(Loader<List<Episode>> loader) {

    }

    /**
     * The position is recorded before the null check; the color, toolbar and showPosition are
     * updated only for a non-null episode.
     */
    private EpisodePagerPresenter.EpisodeSelectedListener episodeSelectedListener = new EpisodePagerPresenter.EpisodeSelectedListener() {
        @Override
        public void onEpisodeSelected(int position, Episode selectedEpisode) {
            currentPosition = position;
            if (selectedEpisode != null) {
                currentColor = selectedEpisode.getColor();
                notifyPosition(currentColor);
                pagerView.showPosition(position);
            }
        }
    };

    /**
     * For example, opened at initialPosition 3, a request for page 2 sets the loader's page index
     * to 5.
     */
    private EndlessViewPager.OnLoadMoreListener pageChangeListener = new EndlessViewPager.OnLoadMoreListener() {
        @Override
        public void onLoadMore(int page) {
            // The pager counts pages from the one it opened at. The page index is raised first, then the
            // content change is signalled, so the reload uses the new page index.
            loader.setPageIndex(initialPosition + page);
            loader.onContentChanged();
        }
    };

    /**
     * The toolbar color is applied only when the context is a BaseActivity.
     */
    private void notifyPosition(int selectedColor) {
        if (context instanceof BaseActivity) {
            Navigator.getInstance().applyToolbarColor(selectedColor);
        }
    }

    public int getCurrentColor() {
        return currentColor;
    }

    /**
     * EpisodePresenter compares this with its own position before recoloring the toolbar.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Contract the pager view implements: it takes the selection and load-more listeners set in
     * load() and shows the delivered episodes.
     */
    public static abstract class EpisodePagerView extends BaseView {

        public EpisodePagerView(android.view.View itemView) {
            super(itemView);
        }

        public abstract void setPageListener(EpisodePagerPresenter.EpisodeSelectedListener listener);

        public abstract void setLoadMoreListener(EndlessViewPager.OnLoadMoreListener loadMoreListener);

        public abstract void showEpisodes(EpisodePagerPresenter pagerListener, List<Episode> list, int episodeId, int pageSize);

        public abstract void showPosition(int position);

    }
}
