/*
 * Runs the contextual action mode over downloaded episodes, offering to delete their files or to
 * enqueue them for download again. Both actions narrow the checked ids to ints, load the matching
 * episodes through an EpisodeIdsPresenter and act only in its success callback, ignoring errors.
 * Deleting calls startAction on the selection source before the load, then removes files, clears
 * download fields, saves the episodes, reports each id as -1 and calls finishAction. Downloading
 * enqueues each episode and reports each id as 1. The subtitle follows the current checked count.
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
import com.j.velvatix.presentation.service.Downloader;
import com.j.velvatix.presentation.service.DownloaderLocator;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An ActionMode callback for downloaded files
 */
public class DeleteDownloadCallback implements SelectionActionModeCallback {

    private Context context;
    private EpisodeStore dataStore;
    private SelectionActionModeCallback.SelectionSource selectionSource;
    /**
     * Optional; stays null until setSelectionListener is called, and every notification is skipped
     * while it is null.
     */
    private SelectionActionModeCallback.SelectionListener selectionListener;

    public DeleteDownloadCallback(Context context, EpisodeStore dataStore, SelectionActionModeCallback.SelectionSource selectionSource) {
        // Both are used by every action, so a null here fails at construction instead of later
        // inside a menu click.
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
        // Reads the whole checked set instead of using position and checked, so the subtitle shows
        // the total, e.g. 3 ids gives "3 items selected" and 0 ids gives "0 items selected"; a
        // null array leaves the subtitle unchanged.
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
        mode.setTitle("Remove downloaded files");
        // Preset for the single item that opens the mode; later checks rewrite it in
        // onItemCheckedStateChanged.
        mode.setSubtitle("One item selected");
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_context_download, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Each action reads the checked ids before mode.finish(), which ends the multi-choice mode
        // and clears the list's checked items, so the selection is captured first while the work
        // completes in a callback.
        switch (item.getItemId()) {
            case R.id.menu_item_delete:
                deleteSelected();
                mode.finish();
                return true;
            case R.id.menu_item_download:
                downloadSelected();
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
     * Remove downloaded file.
     */
    private void deleteSelected() {
        long[] checkedIds = selectionSource.getCheckedIds();
        if (checkedIds != null) {
            // Marks the start of the delete; the matching finishAction is called in
            // deleteDownloads after the save and listener update.
            selectionSource.startAction();
            // use presenter to retrieve a list of episode and delete downloaded file
            List<Integer> episodeIds = new ArrayList<>();
            for (long id : checkedIds) {
                // Ids are narrowed from long to int for the presenter; an id above
                // Integer.MAX_VALUE wraps, e.g. 2147483648 becomes -2147483648.
                episodeIds.add((int)id);
            }

            EpisodeIdsPresenter episodeByIdsPresenter = new EpisodeIdsPresenter(dataStore);
            // Deleting continues only when the episodes load; onError does nothing.
            episodeByIdsPresenter.loadEpisodesByIds(episodeIds, new LoadCallbacks.ListResultCallback<Episode>() {
                @Override
                public void onSuccess(List<Episode> responseList) {
                    deleteDownloads(responseList);
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }

    /**
     * Delete download file
     */
    private void deleteDownloads(List<Episode> episodeList) {
        // For each episode the file is removed first, then its download fields are reset so the
        // saved record no longer points at the removed file.
        for(Episode episode : episodeList) {
            // delete downloaded file
            deleteFile(episode.getDownloadFile());
            // clear download file path
            episode.setDownloadPercent(0);
            episode.setDownloadFile(null);
        }

        // save to data store
        // The update is saved with a null callback, so no result is handled here.
        new EpisodeListPresenter(dataStore).saveEpisodes(episodeList, null);

        if (selectionListener != null) {
            // Each loaded id maps to -1, marking a removal, against 1 used after enqueueing; e.g.
            // ids 4 and 9 give {4:-1, 9:-1}.
            SparseIntArray selections = new SparseIntArray();
            for (Episode episode : episodeList) {
                selections.put(episode.getId(), -1);
            }
            selectionListener.onSelectionChanged(selections);
        }
        // Called after the listener update, so the source hears the end of the action once the new
        // state is reported.
        selectionSource.finishAction();

        // track event
        AnalyticsTracker.getInstance(context).trackEvent(R.string.ga_e_cat_episode, R.string.ga_e_a_delete_download, R.string.ga_e_l_default);
    }

    /**
     * Delete file
     */
    private void deleteFile(String filePath) {
        // Logs even when the path is null, before the null check.
        Logger.log("English Podcast", "Delete file " + filePath);
        // File.delete's result is not checked and any exception is swallowed, so the episode
        // fields are cleared whether or not the file was removed.
        try {
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Unlike deleting, this path does not call startAction or finishAction on the selection
     * source.
     */
    private void downloadSelected() {
        long[] checkedIds = selectionSource.getCheckedIds();
        if (checkedIds != null) {

            // use presenter to retrieve a list of episode and enqueue download
            List<Integer> episodeIds = new ArrayList<>();
            for (long id : checkedIds) {
                episodeIds.add((int)id);
            }

            EpisodeIdsPresenter episodeByIdsPresenter = new EpisodeIdsPresenter(dataStore);
            episodeByIdsPresenter.loadEpisodesByIds(episodeIds, new LoadCallbacks.ListResultCallback<Episode>() {
                @Override
                public void onSuccess(List<Episode> responseList) {
                    // The downloader is looked up once per loaded list, and each episode is
                    // enqueued as its id is recorded with 1.
                    Downloader downloader = DownloaderLocator.get(context);
                    SparseIntArray selections = new SparseIntArray();
                    for (Episode episode : responseList) {
                        selections.put(episode.getId(), 1);
                        downloader.enqueue(episode);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(selections);
                    }
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }
}
