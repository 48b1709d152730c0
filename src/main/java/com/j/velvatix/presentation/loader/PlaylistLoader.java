/*
 * Reads every stored playlist through AllPlaylistsFetchTask in the background and delivers them
 * through the BaseLoader lifecycle.
 */
package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.playlist.AllPlaylistsFetchTask;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads locally stored playlists.
 *
 */
public class PlaylistLoader extends BaseLoader<List<Playlist>> {

    private PlaylistStore playlistSource;

    public PlaylistLoader(Context context, PlaylistStore playlistSource) {
        super(context);
        this.playlistSource = playlistSource;
    }

    @Override
    public List<Playlist> loadData() {
        return loadPlaylists();
    }

    /**
     * Loads locally stored playlists.
     *
     * @return a list of locally stored playlists.
     * @see AllPlaylistsFetchTask#fetchAll(LoadCallbacks.ListResultCallback)
     */
    public List<Playlist> loadPlaylists() {
        // A fresh list per load, so a result already delivered to the UI is not touched by a later
        // load.
        final List<Playlist> playlists = new ArrayList<>();
        new AllPlaylistsFetchTask(playlistSource).fetchAll(new LoadCallbacks.ListResultCallback<Playlist>() {

                    @Override
                    public void onSuccess(List<Playlist> results) {
                        // No page size or index is passed, so the whole store comes back in one
                        // load.
                        playlists.addAll(results);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        // Only playlists delivered before this return are included; on error the list stays empty,
        // so a failure looks like having no playlists.
        return playlists;
    }
}
