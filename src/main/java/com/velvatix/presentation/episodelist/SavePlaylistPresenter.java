/*
 * Drives the overlay that saves a playlist and, when an episode id was given, adds that episode to
 * the saved playlist. register() wires one click listener and loads the existing playlist and
 * recent colors through task and presenter classes that report by callback. On save, the view's
 * input becomes a Playlist. If a color was picked, its last-pick time is written too. Only after a
 * successful update are the episode link, DataChangeEvent, overlay removal and analytics run.
 * release() clears the three stores and dismisses the view.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.playlist.PlaylistFetchTask;
import com.j.velvatix.domain.interactor.playlist.PlaylistUpdateTask;
import com.j.velvatix.domain.interactor.playlistepisode.EpisodeUpdateTask;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presenter.color.RecentColorsPresenter;
import com.j.velvatix.presenter.color.SaveColorPresenter;
import com.j.velvatix.presentation.event.DataChangeEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.ClickListenerSetter;

import java.util.Date;
import java.util.List;

public class SavePlaylistPresenter extends BasePresenter {
    /**
     * playlistId is set as the id of the playlist being saved. episodeId is linked to the saved
     * playlist only when it is above zero.
     */
    private int playlistId;
    private int episodeId;
    private SavePlaylistView view;
    private Context context;
    private FragmentManager fragmentManager;
    private PlaylistStore playlistRepository;
    private PlaylistEpisodeStore playlistEpisodeRepository;
    private ColorStore colorRepository;
    /**
     * One listener serves three ids. The overlay backdrop dismisses without saving.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.overlay:
                    Navigator.getInstance().removeOverlayFragment();
                    break;
                case R.id.ibSave:
                    savePlaylist();
                    break;
                case R.id.ibColorPalette:
                    view.showColorPalette();
                    break;
            }
        }
    };

    public SavePlaylistPresenter(Context context, FragmentManager fragmentManager, SavePlaylistView view, int id, int episodeId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.view = view;
        this.playlistRepository = DataSourceProvider.getFactory(Playlist.class).createPlaylistStore(context);
        this.playlistEpisodeRepository = DataSourceProvider.getFactory(PlaylistEpisode.class).createPlaylistEpisodeStore(context);
        this.colorRepository = DataSourceProvider.getFactory(Color.class).createColorStore(context);
        this.playlistId = id;
        this.episodeId = episodeId;
    }

    /**
     * The same listener goes to both setters, and the load calls start right after wiring.
     */
    public void register() {
        view.setSaveListener(clickListener);
        view.setClickListener(clickListener);
        loadPlaylists();
        loadColors();
    }

    public void unregister() {

    }

    public void pause() {

    }

    /**
     * Cleanup lives here, not in unregister() or pause(), which do nothing. release() also
     * dismisses the view.
     */
    public void release() {
        if (playlistRepository != null) {
            playlistRepository.clear();
        }
        if (playlistEpisodeRepository != null) {
            playlistEpisodeRepository.clear();
        }
        if (colorRepository != null) {
            colorRepository.clear();
        }
        if (view != null) {
            view.dismiss();
        }
    }

    private void loadPlaylists() {
        PlaylistFetchTask task = new PlaylistFetchTask(playlistRepository);
        // On error nothing is shown and the view keeps its empty or earlier contents.
        task.fetchPlaylist(playlistId, new LoadCallbacks.ResultCallback<Playlist>() {
            @Override
            public void onSuccess(Playlist data) {
                Logger.log("English Podcast", "Playlist load");
                view.showPlaylist(data);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    private void loadColors() {
        // The colors go to the view along with the FragmentManager. A load error leaves the
        // palette as it was.
        new RecentColorsPresenter(colorRepository).loadRecentColors(10L, new LoadCallbacks.ListResultCallback<Color>() {
            @Override
            public void onSuccess(List<Color> data) {
                view.showColors(fragmentManager, data);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    private void savePlaylist() {
        // If validateInput() returns false, the save is abandoned and nothing is written.
        if (view.validateInput()) {
            // The name and color value are read from the view only after validation has passed.
            final Playlist playlist = new Playlist(view.getName(), view.getColorValue());
            playlist.setId(playlistId);
            playlist.setDescription(view.getDescription());
            playlist.setCreated(new Date());
            // A selected color overrides the value from getColorValue(). With no selection, the
            // playlist keeps that value and no color pick is saved.
            Color color = view.getSelectedColor();
            if (color != null) {
                playlist.setColor(color.getColor());
                // lastPick is stamped before the color is passed to SaveColorPresenter to be stored.
                color.setLastPick(new Date());
                // The color pick is saved with a null callback, before the playlist update starts
                // and no matter how that update turns out.
                updateColorPick(color);
            }
            PlaylistUpdateTask task = new PlaylistUpdateTask(playlistRepository);
            // All the steps after save happen only in onSuccess, and they use the playlist the
            // task returns, not the local object.
            task.updatePlaylist(playlist, new LoadCallbacks.ResultCallback<Playlist>() {
                @Override
                public void onSuccess(Playlist data) {
                    AppUtils.showToast(context, String.format(AppUtils.getString(context,
                            R.string.msg_playlist_added), data.getName()));
                    EventBus.getInstance().post(new DataChangeEvent(data));
                    // An episodeId of zero or below means no episode is attached, so the save only
                    // creates or updates the playlist.
                    if (episodeId > 0) {
                        addEpisodeToPlaylist(data);
                    }
                    // The overlay is removed right after the episode link starts, without waiting
                    // for its callback.
                    Navigator.getInstance().removeOverlayFragment();
                    AnalyticsTracker.getInstance(context).trackEvent(R.string.ga_e_cat_episode,
                            R.string.ga_e_a_create_playlist, R.string.ga_e_l_default);
                }

                @Override
                public void onError(ApiError error) {
                    // On failure the overlay stays open with the user's input, so they can try
                    // again.
                    AppUtils.showToast(context, R.string.msg_playlist_add_fail);
                }
            });
        }
    }

    private void addEpisodeToPlaylist(final Playlist playlist) {
        // The link uses the id from the returned playlist, so the playlist that was just stored is
        // the one referenced.
        PlaylistEpisode playlistEpisode = new PlaylistEpisode(episodeId, playlist.getId());
        EpisodeUpdateTask task = new EpisodeUpdateTask(playlistEpisodeRepository);
        task.updateEpisode(playlistEpisode, new LoadCallbacks.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                AppUtils.showToast(context, String.format(AppUtils.getString(context,
                        R.string.msg_add_to_playlist_success), playlist.getName()));
            }

            @Override
            public void onError(ApiError error) {
                // The link error is shown to the user as the raw ApiError message.
                AppUtils.showToast(context, error.getMessage());
            }
        });
    }

    private void updateColorPick(Color color) {
        new SaveColorPresenter(colorRepository).saveColor(color, null);
    }

    /**
     * Contract the presenter needs from the overlay view. validateInput() must return false when the
     * input cannot be saved.
     */
    public static abstract class SavePlaylistView extends BaseView implements ClickListenerSetter {
        public SavePlaylistView(View view) {
            super(view);
        }

        public abstract void setSaveListener(View.OnClickListener listener);

        public abstract void showPlaylist(Playlist data);

        public abstract void showColors(FragmentManager fragmentManager, List<Color> data);

        public abstract void showColorPalette();

        /**
         * May return null, and savePlaylist then keeps getColorValue() and records no color pick.
         */
        public abstract Color getSelectedColor();

        public abstract boolean validateInput();

        public abstract String getName();

        public abstract void dismiss();

        public abstract String getDescription();

        /**
         * Used as the playlist color whenever getSelectedColor() returns null.
         */
        public abstract int getColorValue();
    }
}
