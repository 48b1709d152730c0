/*
 * Drives the playlists screen. register() gives the view its row-button, row-click and add-button
 * listeners, starts a support loader whose id is this instance's hashCode(), and subscribes to
 * DataChangeEvent. unregister() removes the subscription, destroys that loader and clears the
 * store. Loaded lists go through onLoadFinished straight into the view, and reload() makes the
 * same loader query again after a DataChangeEvent or a finished deletion. A delete tap runs
 * confirmDelete, then deletePlaylist, whose callback shows a toast and, on success, reloads;
 * creating, editing and opening a playlist are left to Navigator.
 */
package com.velvatix.presentation.episodelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.j.velvatix.R;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.playlist.PlaylistDeleteTask;
import com.j.velvatix.presentation.event.DataChangeEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.loader.PlaylistLoader;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.view.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the playlists screen. It loads every stored playlist with a support loader keyed
 * by this instance's hashCode(), and reloads when a playlist is saved (DataChangeEvent) or
 * deleted here.
 */
public class PlaylistPresenter extends BasePresenter
        implements LoaderManager.LoaderCallbacks<List<Playlist>> {

    /**
     * Contract the playlists screen implements.
     */
    public static abstract class PlaylistView extends BaseView {

        public PlaylistView(View view) {
            super(view);
        }

        public abstract void showPlaylists(List<Playlist> playlists);

        public abstract void setItemActionListener(ItemActionListener listener);

        public abstract void setItemClickListener(AdapterView.OnItemClickListener listener);

        public abstract void setFabClickListener(View.OnClickListener listener);
    }

    /**
     * Receives the edit and delete buttons of a playlist row.
     */
    public interface ItemActionListener {
        /**
         * The view argument is the tapped button, and itemActionListener tells edit from delete by
         * its id.
         */
        void onItemAction(View view, int playlistId, int position);
    }

    /**
     * Used for dialogs and toasts, and, when it is a FragmentActivity, for the loader manager.
     */
    private Context context;
    private PlaylistView view;
    /**
     * One store serves both the loader and each PlaylistDeleteTask, and unregister() clears it.
     */
    private PlaylistStore playlistStore;

    public PlaylistPresenter(Context context, PlaylistView view) {
        this.context = context;
        this.view = view;
        this.playlistStore = DataSourceProvider.getFactory(Playlist.class)
                .createPlaylistStore(context);
    }

    /**
     * The listeners are set before the loader starts, because the view hands the action listener
     * to its adapter only when the first list arrives.
     */
    public void register() {
        view.setItemActionListener(itemActionListener);
        view.setItemClickListener(itemClickListener);
        view.setFabClickListener(fabClickListener);
        // With any other context no loader is started, and reload() and unregister() then skip the
        // loader as well.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportLoaderManager().initLoader(hashCode(), null, this);
        }
        EventBus.getInstance().register(dataChangeListener, DataChangeEvent.TYPE);
    }

    public void unregister() {
        // The subscription is dropped first, so no DataChangeEvent reaches reload() while the
        // loader is being torn down.
        EventBus.getInstance().unregister(dataChangeListener, DataChangeEvent.TYPE);
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportLoaderManager().destroyLoader(hashCode());
        }
        // The store is cleared last, after the loader that reads from it has been destroyed.
        playlistStore.clear();
    }

    /**
     * Only the add item is consumed: it opens the playlist creator with no episode.
     */
    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_add_playlist:
                Navigator.getInstance().openPlaylistCreator(-1);
                return true;
            default:
                return false;
        }
    }

    @Override
    public Loader<List<Playlist>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; each call builds a fresh PlaylistLoader over the shared
        // store.
        return new PlaylistLoader(context, playlistStore);
    }

    @Override
    public void onLoadFinished(Loader<List<Playlist>> loader, List<Playlist> data) {
        view.showPlaylists(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Playlist>> loader) {
        // An empty list instead of null lets the view drop its rows without a null check.
        view.showPlaylists(new ArrayList<Playlist>());
    }

    /**
     * Asks the running loader to query the store again; the new result arrives in onLoadFinished.
     */
    private void reload() {
        if (context instanceof FragmentActivity) {
            Loader loader = ((FragmentActivity) context).getSupportLoaderManager().getLoader(hashCode());
            // getLoader() returns null before register() or after unregister(), so reload() does
            // nothing then.
            if (loader != null) {
                loader.onContentChanged();
            }
        }
    }

    /**
     * Cancel has no listener and only closes the dialog. playlistId is final because the OK
     * listener captures it.
     */
    private void confirmDelete(final int playlistId) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.confirm_delete_playlist)
                .setPositiveButton(R.string.title_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePlaylist(playlistId);
                        // Deletion is only started here, and the dialog closes without waiting for
                        // its callback.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.title_btn_cancel, null)
                .create();
        DialogUtils.showCentered(dialog);
    }

    /**
     * PlaylistDeleteTask.deletePlaylist deletes the playlist with this id.
     */
    private void deletePlaylist(int playlistId) {
        new PlaylistDeleteTask(playlistStore).deletePlaylist(playlistId, new LoadCallbacks.CompletionCallback() {
            @Override
            public void onComplete() {
                AppUtils.showToast(context, R.string.msg_delete_playlist_success);
                // Reloading drops the deleted playlist from the list.
                reload();
            }

            @Override
            public void onError(ApiError error) {
                // On failure the list stays as loaded, and no reload happens.
                AppUtils.showToast(context, R.string.msg_delete_playlist_fail);
            }
        });
    }

    private ItemActionListener itemActionListener = new ItemActionListener() {
        @Override
        public void onItemAction(View v, int playlistId, int position) {
            // Dispatches on the button's view id, not on playlistId. Taps on any other view do
            // nothing.
            switch (v.getId()) {
                case R.id.ibEdit:
                    Navigator.getInstance().openPlaylistEditor(playlistId);
                    break;
                case R.id.ibDelete:
                    confirmDelete(playlistId);
                    break;
            }
        }
    };

    /**
     * A row opens the playlist's episodes; the playlist id is the source id of that list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Playlist playlist = (Playlist) parent.getAdapter().getItem(position);
            Navigator.getInstance().showTabFragment("Playlist Detail", playlist.getId());
        }
    };

    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same action as the add-playlist menu item.
            Navigator.getInstance().openPlaylistCreator(-1);
        }
    };

    private DataChangeEvent.DataChangeListener dataChangeListener = new DataChangeEvent.DataChangeListener() {
        @Override
        public void handle(DataChangeEvent event) {
            // The event's contents are not read; any data change reloads the whole list.
            reload();
        }
    };
}
