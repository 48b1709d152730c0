/*
 * Binds one episode page. bind() shows the episode and uses its stored colors, or extracts colors
 * from its image when none are stored; it also fetches the channel to show its title and wires the
 * action buttons. The toolbar color is coordinated with EpisodePagerPresenter: this page applies a
 * color only while its position equals the pager's current position, so pages other than the
 * current one leave the toolbar alone. The actions play, queue, favorite, download or share the
 * episode, or open the playlist chooser; play, up next and favorite post a RefreshEvent. unbind()
 * clears both stores.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.domain.interactor.channel.ChannelCallback;
import com.j.velvatix.domain.interactor.channel.ChannelFetcher;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.activity.BaseActivity;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.service.DownloaderLocator;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ImageLoader;
import com.j.velvatix.presentation.util.ImageRequest;
import com.j.velvatix.presentation.util.ShareDialog;
import com.j.velvatix.presenter.episode.EpisodeObjectPresenter;
import com.j.velvatix.presentation.view.BaseView;

public class EpisodePresenter extends BasePresenter {

    private Context context;
    /**
     * May be null; notifyColor then never recolors the toolbar.
     */
    private EpisodePagerPresenter pagerListener;
    private EpisodeView view;
    private Episode episode;
    /**
     * This page's index in the pager, compared with the pager's current position.
     */
    private int position;

    private EpisodeStore episodeSource;
    private ChannelStore channelSource;

    public EpisodePresenter(Context context, EpisodePagerPresenter pagerListener, EpisodeView view, Episode episode, int position) {
        this.context = context;
        this.view = view;
        this.episode = episode;
        this.position = position;
        this.pagerListener = pagerListener;

        episodeSource = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);

        channelSource = DataSourceProvider.getFactory(Channel.class).createChannelStore(context);
    }

    /**
     * With a null episode only the click listener is set; nothing is shown or loaded.
     */
    public void bind() {
        if (this.episode != null) {
            view.showEpisode(episode);
            int color = episode.getColor();

            // No color stored yet: derive it from the episode image
            if ((color & 0X00FFFFFF) == 0) {
                // Colors and image are then set only once the image load succeeds; with no image
                // URL they are never set.
                loadPaletteColor();
            } else {
                view.setColors(color, episode.getTextColor());
                view.setImage(episode.getImage());
                notifyColor(color);
            }

            Channel channel = episode.getChannel();
            if(channel != null) {
                loadChannel(channel);
            }
        }

        view.setClickListener(clickListener);
    }

    public void unbind() {
        if (this.channelSource != null)
            this.channelSource.clear();

        if (this.episodeSource != null)
            this.episodeSource.clear();
    }

    /**
     * The extracted colors are written onto the episode object so a later bind of the same object
     * takes the stored-color path; this method does not save them.
     */
    private void loadPaletteColor() {
        if (episode.getImage() != null) {
            ImageLoader.getInstance().obtain(context, episode)
                    .load(new ImageRequest.OnLoadFinished() {
                        @Override
                        public void onLoadFinished(boolean success, ImageRequest request) {
                            if (success) {
                                int color = request.getColor();
                                int txtColor = request.getTextColor();
                                episode.setColor(color);
                                episode.setTextColor(txtColor);
                                view.setColors(color, txtColor);
                                view.setImage(request.getBitmap());

                                notifyColor(color);
                            }
                        }
                    });
        }
    }

    /**
     * The channel is fetched by id through channelSource; on error the title is simply not set.
     */
    private void loadChannel(Channel channel) {
        if (channel != null) {
            ChannelFetcher fetcher = new ChannelFetcher(channelSource);
            fetcher.fetch(channel.getId(), new ChannelCallback.FetchListener() {
                @Override
                public void onFetched(Channel result) {
                    view.setChannelTitle(result.getTitle());
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }

    /**
     * Both checks must pass: a BaseActivity context, and a pager whose current position is this
     * page's position.
     */
    private void notifyColor(int color) {
        if (context instanceof BaseActivity) {
            if (this.pagerListener != null && this.pagerListener.getCurrentPosition() == position) {
                Navigator.getInstance().applyToolbarColor(color);
            }
        }
    }

    /**
     * Plays at whatever index indexOfOrInsert returns for the episode, then posts a RefreshEvent.
     */
    private void playEpisode(Episode episode) {
        if (episode != null) {
            PlayerController controller = PlayerLocator.get(context);
            int index = controller.indexOfOrInsert(episode);
            controller.playEpisodeAt(index);

            postRefreshEvent();
        }
    }

    /**
     * The returned index is not used, and the toast is shown whatever the controller did.
     */
    private void addToUpNext() {
        PlayerController controller = PlayerLocator.get(context);
        controller.indexOfOrInsert(episode);
        AppUtils.showToast(context, String.format(AppUtils.getString(context, R.string.msg_added_up_next), episode.getTitle()));

        postRefreshEvent();
    }

    private void addToPlaylist() {
        Navigator.getInstance().openPlaylistChooser(episode.getId());
    }

    /**
     * The flag is set in memory, saved with no callback, and the toast follows without waiting for
     * the save.
     */
    private void markFavorite() {
        episode.setFavorite(true);

        saveEpisode(episode);

        AppUtils.showToast(context, String.format(AppUtils.getString(context, R.string.msg_added_favorite), episode.getTitle()));
        postRefreshEvent();
    }

    /**
     * The download percent is set and saved before enqueue, so it is stored even when enqueue
     * returns false and no toast appears.
     */
    private void download() {
        // The toast is shown when the downloader takes the episode, without waiting for the save.
        episode.setDownloadPercent(1);

        saveEpisode(episode);

        if (DownloaderLocator.get(context).enqueue(episode)) {
            AppUtils.showToast(context, String.format(AppUtils.getString(context, R.string.msg_added_download), episode.getTitle()));
        }
    }

    private void share() {
        ShareDialog.showShareDialog(context, episode.getEnclosure(), episode.getTitle(), episode.getShortDescription(), episode.getImage());
    }

    /**
     * A new EpisodeObjectPresenter is created for each save, and its result is not observed.
     */
    private void saveEpisode(Episode episode) {
        new EpisodeObjectPresenter(episodeSource).saveEpisode(episode, null);
    }


    private void postRefreshEvent() {
        EventBus.getInstance().post(new RefreshEvent());
    }

    /**
     * View ids other than the six handled ones are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actionPlay:
                    playEpisode(episode);
                    break;
                case R.id.actionAddPlaylist:
                    addToPlaylist();
                    break;
                case R.id.actionUpNext:
                    addToUpNext();
                    break;

                case R.id.actionFavorite:
                    markFavorite();
                    break;

                case R.id.actionDownload:
                    download();
                    break;

                case R.id.actionShare:
                    share();
                    break;
            }
        }
    };


    /**
     * Sends the current episode to the view's updateEpisode; nothing in this presenter calls it.
     */
    public void openEpisode() {
        view.updateEpisode(episode);
    }

    /**
     * setImage takes a string when stored colors are used and a bitmap after a palette load.
     */
    public static abstract class EpisodeView extends BaseView {

        public EpisodeView(View itemView) {
            super(itemView);
        }

        public abstract void showEpisode(Episode episode);

        public abstract void setClickListener(View.OnClickListener listener);

        public abstract void setImage(String image);

        public abstract void setImage(Bitmap bitmap);

        public abstract void setColors(int color, int textColor);

        public abstract void updateEpisode(Episode episode);

        public abstract void setChannelTitle(String channelTitle);
    }

}
