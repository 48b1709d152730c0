/*
 * Runs the contextual action mode for a favorites list with a single remove action. Checked ids
 * are narrowed to ints, the matching episodes are loaded through an EpisodeIdsPresenter, flagged
 * as not favorite and saved with no result callback. Each id is then reported as -1 to the
 * optional selection listener. It never calls startAction or finishAction on the selection source,
 * and load errors are ignored.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.presenter.episode.EpisodeIdsPresenter;
import com.j.velvatix.presenter.episode.EpisodeListPresenter;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * An ActionMode callback for episode favorite.
 */
public class RemoveFavoriteCallback implements SelectionActionModeCallback {

    private Context context;
    private EpisodeStore dataStore;
    private SelectionActionModeCallback.SelectionSource selectionSource;
    private SelectionActionModeCallback.SelectionListener selectionListener;

    public RemoveFavoriteCallback(Context context, EpisodeStore dataStore, SelectionActionModeCallback.SelectionSource selectionSource) {
        // The data store and selection source are used by every action, so a null here fails at
        // construction.
        if (dataStore == null || selectionSource == null) {
            throw new IllegalArgumentException("CAB required data store & cab view");
        }
        this.context = context;
        this.dataStore = dataStore;
        this.selectionSource = selectionSource;
    }

    @Override
    public void setSelectionListener(SelectionActionModeCallback.SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Uses the full checked count, e.g. 2 ids gives "2 items selected"; a null array leaves
        // the subtitle unchanged.
        long[] checkedIds = selectionSource.getCheckedIds();
        if (checkedIds != null) {
            switch (checkedIds.length) {
                case 1:
                    mode.setSubtitle("One item selected");
                    break;
                default:
                    mode.setSubtitle("" + checkedIds.length + " items selected");
                    break;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle("Remove from favorite");
        // Preset for the single item that opens the mode; later checks rewrite it in
        // onItemCheckedStateChanged.
        mode.setSubtitle("One item selected");
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_context_favorite, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The checked ids are read in removeSelected before mode.finish() clears the list's
        // checked items.
        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                removeSelected();
                mode.finish();
                return true;
        }
        // Unhandled menu ids return false so the item click is not consumed here.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    //////////////////////////////////////////////////////
    /// Functions
    //////////////////////////////////////////////////////
    /**
     * Remove selected episodes from favorite
     */
    private void removeSelected() {
        long[] checkedIds = selectionSource.getCheckedIds();
        // A null array means nothing is loaded or changed.
        if (checkedIds != null) {

            // use presenter to retrieve a list of episode and unmark them as favorite
            List<Integer> episodeIds = new ArrayList<>();
            for (long id : checkedIds) {
                // Ids are narrowed from long to int for the presenter; an id above
                // Integer.MAX_VALUE wraps.
                episodeIds.add((int)id);
            }

            EpisodeIdsPresenter episodeByIdsPresenter = new EpisodeIdsPresenter(dataStore);
            // Unfavoriting happens only when the episodes load; onError does nothing.
            episodeByIdsPresenter.loadEpisodesByIds(episodeIds, new LoadCallbacks.ListResultCallback<Episode>() {
                @Override
                public void onSuccess(List<Episode> responseList) {
                    unfavoriteEpisodes(responseList);
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }

    /**
     * Mark episode unfavorite
     */
    private void unfavoriteEpisodes(List<Episode> episodeList) {
        for(Episode episode : episodeList) {
            // Only the loaded episodes are changed, so ids with no stored episode are neither
            // saved nor reported.
            episode.setFavorite(false);
        }

        // save to data store
        // The update is saved with a null callback, so no result is handled here.
        new EpisodeListPresenter(dataStore).saveEpisodes(episodeList, null);

        if (selectionListener != null) {
            // Each unfavorited id maps to -1, e.g. ids 2 and 7 give {2:-1, 7:-1}, telling the
            // listener these episodes were removed.
            SparseIntArray selections = new SparseIntArray();
            for (Episode episode : episodeList) {
                selections.put(episode.getId(), -1);
            }
            selectionListener.onSelectionChanged(selections);
        }
    }
}
