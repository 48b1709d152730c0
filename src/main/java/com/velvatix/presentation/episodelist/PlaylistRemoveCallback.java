/*
 * Handles the action mode for removing checked rows from a playlist. setPlaylistId must be called
 * with a positive id before the delete action runs; otherwise removeSelected throws
 * IllegalArgumentException. The delete action reads checked ids from the SelectionSource and
 * removes them from the playlist through EpisodesRemoveTask. On success it reports each removed
 * episode id with value -1 to the SelectionListener, which the episode list uses to drop those
 * rows.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.playlistepisode.EpisodesRemoveTask;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;

import java.util.ArrayList;
import java.util.List;

public class PlaylistRemoveCallback implements SelectionActionModeCallback {
    private SelectionSource selectionProvider;
    private EpisodeStore episodeStore;
    private int playlistId;
    private SelectionListener selectionListener;
    private Context context;

    public PlaylistRemoveCallback(Context context, EpisodeStore episodeStore,
                                  SelectionSource selectionProvider) {
        // The context is not checked here, though it is needed later to create the playlist store.
        if (episodeStore == null || selectionProvider == null) {

            throw new IllegalArgumentException("CAB required data store & cab view");
        }
        this.context = context;
        this.episodeStore = episodeStore;
        this.selectionProvider = selectionProvider;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The subtitle counts checked ids: 1 gives "One item selected" and 3 gives "3 items
        // selected"; a null array leaves the subtitle unchanged.
        final long[] items = selectionProvider.getCheckedIds();
        if (items != null) {
            switch (items.length) {
                case 1:
                    mode.setSubtitle("One item selected");
                    break;
                default:
                    mode.setSubtitle("" + items.length + " items selected");
                    break;
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle("Remove from playlist");
        // Shows one item until onItemCheckedStateChanged recounts the checked ids.
        mode.setSubtitle("One item selected");
        mode.getMenuInflater().inflate(R.menu.menu_context_playlist, menu);

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean actionHandled = false;
        switch (item.getItemId()) {
            // Only the delete item is handled; the mode closes as soon as the removal starts,
            // without waiting for its result.
            case R.id.menu_item_delete:
                removeSelected();
                mode.finish();
                actionHandled = true;
                break;
            default:
                break;
        }
        return actionHandled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    private void removeSelected() {
        // 0 is playlistId's default when setPlaylistId was never called, so this also catches that
        // case.
        if (playlistId <= 0) {
            throw new IllegalArgumentException("Playlist id must be provided");
        }

        final long[] items = selectionProvider.getCheckedIds();
        if (items != null) {
            final List<Integer> selected = new ArrayList<>();
            for (long item : items) {
                // Ids are narrowed from long to int to match the task's list type.
                selected.add((int) item);
            }
            removeFromPlaylist(selected);
        }
    }

    private void removeFromPlaylist(List<Integer> selected) {
        // The playlist store comes from the factory keyed "local", not from the episode store
        // passed to the constructor.
        PlaylistEpisodeStore playlistEpisodeStore =
                DataSourceProvider.getFactory("local")
                        .createPlaylistEpisodeStore(context);

        EpisodesRemoveTask task = new EpisodesRemoveTask(playlistEpisodeStore);

        task.removeEpisodes(selected, playlistId, new LoadCallbacks.ListResultCallback<PlaylistEpisode>() {
            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onSuccess(List<PlaylistEpisode> results) {
                // With no listener set, the removal still happens but nothing is reported; errors
                // are ignored in the same way.
                if (selectionListener != null) {
                    SparseIntArray sparseIntArray = new SparseIntArray();
                    for (PlaylistEpisode playlistEpisode : results) {
                        // Keys are episode ids, not playlist entry ids, so the episode list can
                        // look the episodes up; two removed entries pointing at episodes 7 and 9
                        // give {7:-1, 9:-1}.
                        sparseIntArray.put(playlistEpisode.getEpisode().getId(), -1);
                    }
                    selectionListener.onSelectionChanged(sparseIntArray);
                }
            }
        });
    }
}
