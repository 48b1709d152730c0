/*
 * Lets the user pick a playlist for one episode. bind() starts a loader under the id
 * this.hashCode() whose playlists go to the view, and sends the view's button and item clicks to
 * one listener. Saving builds a PlaylistEpisode linking the episode id to the selected playlist
 * and writes it through EpisodeUpdateTask. On success the overlay closes and an analytics event is
 * tracked; on failure the error message is shown. unbind() destroys the loader and leaves both
 * stores untouched.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.playlistepisode.EpisodeUpdateTask;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.loader.PlaylistLoader;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.ClickListenerSetter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPickerPresenter extends BasePresenter implements LoaderManager.LoaderCallbacks<List<Playlist>> {

    private Context context;
    private PlaylistPickerView view;
    private PlaylistStore playlistSource;
    private PlaylistEpisodeStore episodeSource;
    /**
     * The episode being added; it is also passed to the playlist creator when the user chooses to
     * make a new playlist.
     */
    private int episodeId;

    public PlaylistPickerPresenter(Context context, PlaylistPickerView view, int episodeId) {
        this.context = context;

        playlistSource = DataSourceProvider.getFactory(Playlist.class).createPlaylistStore(context);

        episodeSource = DataSourceProvider.getFactory(PlaylistEpisode.class).createPlaylistEpisodeStore(context);

        this.view = view;
        this.episodeId = episodeId;
    }

    /**
     * The context must be a FragmentActivity, because the cast is unconditional and throws
     * ClassCastException otherwise.
     */
    public void bind() {
        FragmentActivity activity = (FragmentActivity) context;
        activity.getSupportLoaderManager().restartLoader(this.hashCode(), null, this);

        // Both registrations use the same listener, which tells the sources apart by view id.
        view.setButtonListener(clickListener);
        view.setClickListener(clickListener);
    }

    /**
     * Uses the same hashCode id as bind, so it must be called on the same instance.
     */
    public void unbind() {
        ((FragmentActivity) context).getSupportLoaderManager().destroyLoader(this.hashCode());
    }

    @Override
    public Loader<List<Playlist>> onCreateLoader(int id, Bundle args) {
        // A new PlaylistLoader over playlistSource is created for each restart.
        return new PlaylistLoader(context, playlistSource);
    }

    @Override
    public void onLoadFinished(Loader<List<Playlist>> loader, List<Playlist> data) {
        showPlaylists(loader, data);
    }

    public void showPlaylists(Loader<List<Playlist>> loader, List<Playlist> list) {
        view.setPlaylists(list);
    }

    @Override
    public void onLoaderReset(Loader<List<Playlist>> loader) {
        // An empty list clears the view when the loader is reset.
        view.setPlaylists(new ArrayList<>());
    }

    /**
     * With nothing selected, only a toast is shown and nothing is written.
     */
    private void addEpisodeToPlaylist() {
        final Playlist playlist = view.getSelectedPlaylist();

        if (playlist == null) {
            AppUtils.showToast(context, R.string.msg_require_choose_playlist);
        } else {
            // The link pairs the stored episode id with the selected playlist's id.
            final PlaylistEpisode episode = new PlaylistEpisode(episodeId, playlist.getId());
            EpisodeUpdateTask task = new EpisodeUpdateTask(episodeSource);
            task.updateEpisode(episode, new LoadCallbacks.ResultCallback<PlaylistEpisode>() {
                @Override
                public void onSuccess(PlaylistEpisode object) {
                    // The toast comes first, then the overlay is closed, then the analytics event
                    // is tracked.
                    AppUtils.showToast(context, String.format(AppUtils.getString(context, R.string.msg_add_to_playlist_success), playlist.getName()));
                    Navigator.getInstance().removeOverlayFragment();
                    AnalyticsTracker.getInstance(context).trackEvent(
                            R.string.ga_e_cat_episode,
                            R.string.ga_e_a_add_playlist,
                            R.string.ga_e_l_default
                    );
                }

                @Override
                public void onError(ApiError error) {
                    // The error's own message is shown as the toast text.
                    AppUtils.showToast(context, error.getMessage());
                }
            });
        }
    }

    /**
     * A tap on the overlay closes the picker; ids not handled below are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.overlay:
                    Navigator.getInstance().removeOverlayFragment();
                    break;
                case R.id.ibSave:
                    addEpisodeToPlaylist();
                    break;
                case R.id.ibAddNew:
                    openAddPlaylist();
                    break;
            }
        }
    };

    /**
     * The chooser overlay is closed first, then the creator is opened for the same episode id.
     */
    private void openAddPlaylist() {
        Navigator.getInstance().removeOverlayFragment();
        Navigator.getInstance().openPlaylistCreator(episodeId);
    }

    /**
     * getSelectedPlaylist may return null when nothing is chosen, a case addEpisodeToPlaylist
     * handles with a toast.
     */
    public static abstract class PlaylistPickerView extends BaseView implements ClickListenerSetter {

        public PlaylistPickerView(View itemView) {
            super(itemView);
        }

        public abstract void setPlaylists(List<Playlist> playlists);

        public abstract Playlist getSelectedPlaylist();

        public abstract void setButtonListener(View.OnClickListener listener);

    }


}
