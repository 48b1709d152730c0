/*
 * Connects player events to a PlayerView and keeps the view in line with the shared player
 * controller that PlayerLocator returns. register() subscribes eight listeners on the EventBus
 * singleton, and, when the playlist is not empty, it fills the view straight away with the current
 * episode and queue. unregister() clears both stores and then removes the same eight listeners.
 * Each listener turns an event into view calls, such as play/pause buttons, the buffering
 * indicator, progress, episode details or the queue. Subclasses set the seeking flag to hold back
 * progress updates, and they use the protected helpers for playback actions.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;

import com.j.velvatix.R;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.event.BufferingEvent;
import com.j.velvatix.presentation.event.EndedEvent;
import com.j.velvatix.presentation.event.EpisodeChangedEvent;
import com.j.velvatix.presentation.event.ErrorEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PausedEvent;
import com.j.velvatix.presentation.event.PlaybackStartedEvent;
import com.j.velvatix.presentation.event.PositionChangedEvent;
import com.j.velvatix.presentation.event.QueueChangedEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.loader.ServiceEpisodeLoader;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.view.PlayerView;

/**
 * Presenter that connects player events on the shared EventBus to a PlayerView. Listeners
 * are held in fields so that unregister() can remove the same instances that register() added.
 */
public abstract class BasePlayerPresenter extends BasePresenter {
    /**
     * While true, updateProgress leaves the view alone, so position events do not move the
     * progress bar. Subclasses set it while the user drags the seek bar.
     */
    protected boolean seeking;
    protected Context context;
    /**
     * Created in the constructor from DataSourceProvider factories and cleared in unregister().
     * Subclasses use the episode store to save episode changes.
     */
    protected EpisodeStore episodeRepository;
    protected ChannelStore channelRepository;
    protected PlayerView view;
    /**
     * Any queue change reloads the full episode list from the controller. It does not apply the
     * change on its own.
     */
    private QueueChangedEvent.QueueChangedListener queueListener = new QueueChangedEvent.QueueChangedListener() {
        @Override
        public void onQueueChanged(QueueChangedEvent event) {
            updateQueue();
        }
    };
    /**
     * Playback start switches the button to pause, reads the duration from the controller again
     * and hides the buffering indicator that episodeListener showed.
     */
    private PlaybackStartedEvent.PlaybackStartedListener playbackStartedListener = new PlaybackStartedEvent.PlaybackStartedListener() {
        @Override
        public void handle(PlaybackStartedEvent event) {
            view.showPauseButton();
            updateDuration();
            showBuffering(false);
        }
    };
    private PositionChangedEvent.PositionChangedListener positionListener = new PositionChangedEvent.PositionChangedListener() {
        @Override
        public void onPositionChanged(PositionChangedEvent event, final long position, long duration) {
            // updateProgress is not called directly. It runs as a task on BackgroundExecutor, and
            // position is final so the Runnable can capture it. The duration the event carries is
            // not used, because updateProgress reads the duration from the controller.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    updateProgress(position);
                }
            });
        }
    };
    private PausedEvent.PlayerPausedListener pausedListener = new PausedEvent.PlayerPausedListener() {
        @Override
        public void handle(PausedEvent event) {
            view.showPlayButton();
            showBuffering(false);
        }
    };
    private EndedEvent.EndedListener endedListener = new EndedEvent.EndedListener() {
        @Override
        public void handle(EndedEvent event) {
            showBuffering(false);
        }
    };
    private BufferingEvent.BufferingListener bufferingListener = new BufferingEvent.BufferingListener() {
        @Override
        public void onBuffering(BufferingEvent event, int percent) {
            // The view shows the buffering indicator and buffer percent
            // while loading.
            if (event.isBuffering()) {
                showBuffering(true);
                view.setBufferingPercent(percent);
            } else if (PlayerLocator.get(context).isPlaying()) {
                showBuffering(false);
            }
        }
    };
    private EpisodeChangedEvent.EpisodeChangedListener episodeListener = new EpisodeChangedEvent.EpisodeChangedListener() {
        @Override
        public void handle(EpisodeChangedEvent event) {
            // A new episode shows the buffering indicator at once. It stays until a
            // playback-started, pause, ended or error event arrives, or a buffering-end event
            // arrives while playing.
            showBuffering(true);
            updateEpisodeInfo();
        }
    };
    private ErrorEvent.ErrorListener errorListener = new ErrorEvent.ErrorListener() {
        @Override
        public void handle(ErrorEvent event) {
            // On error the indicator is hidden and the play button comes back, so the user can try
            // again. Then a toast reports the failure.
            showBuffering(false);
            view.showPlayButton();
            AppUtils.showToast(context, R.string.msg_player_error);
        }
    };

    public BasePlayerPresenter(Context context, PlayerView playerView) {
        this.context = context;
        // Each store comes from the factory registered for its model class, and the context is
        // passed in to build it.
        this.episodeRepository = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
        this.channelRepository = DataSourceProvider.getFactory(Channel.class).createChannelStore(context);
        this.view = playerView;
    }

    /**
     * Must be balanced by unregister(). Calling it twice registers the same listener objects
     * again, so what happens then depends on EventBus.
     */
    public void register() {
        EventBus.getInstance().register(episodeListener, EpisodeChangedEvent.TYPE);
        EventBus.getInstance().register(bufferingListener, BufferingEvent.TYPE);
        EventBus.getInstance().register(playbackStartedListener, PlaybackStartedEvent.TYPE);
        EventBus.getInstance().register(pausedListener, PausedEvent.TYPE);
        EventBus.getInstance().register(positionListener, PositionChangedEvent.TYPE);
        EventBus.getInstance().register(endedListener, EndedEvent.TYPE);
        EventBus.getInstance().register(errorListener, ErrorEvent.TYPE);
        EventBus.getInstance().register(queueListener, QueueChangedEvent.TYPE);

        // With an empty playlist the view is not filled here, and it waits for an
        // EpisodeChangedEvent or QueueChangedEvent.
        if (PlayerLocator.get(context).getPlaylistSize() > 0) {
            updateEpisodeInfo();
            updateQueue();
        }
    }

    /**
     * Clears the stores before removing the listeners. The null checks cover stores that the
     * factories failed to give.
     */
    public void unregister() {
        if (episodeRepository != null) {
            episodeRepository.clear();
        }
        if (channelRepository != null) {
            channelRepository.clear();
        }
        EventBus.getInstance().unregister(episodeListener, EpisodeChangedEvent.TYPE);
        EventBus.getInstance().unregister(bufferingListener, BufferingEvent.TYPE);
        EventBus.getInstance().unregister(playbackStartedListener, PlaybackStartedEvent.TYPE);
        EventBus.getInstance().unregister(pausedListener, PausedEvent.TYPE);
        EventBus.getInstance().unregister(positionListener, PositionChangedEvent.TYPE);
        EventBus.getInstance().unregister(endedListener, EndedEvent.TYPE);
        EventBus.getInstance().unregister(errorListener, ErrorEvent.TYPE);
        EventBus.getInstance().unregister(queueListener, QueueChangedEvent.TYPE);
    }

    protected void togglePlayPause() {
        PlayerLocator.get(context).togglePlayback();
    }

    protected void openPlayer() {
        // Navigates only when the playlist has entries and the controller reports a current
        // episode. Otherwise the call does nothing.
        if (PlayerLocator.get(context).getPlaylistSize() > 0) {
            Episode episode = PlayerLocator.get(context).getCurrentEpisode();
            if (episode != null) {
                Navigator.getInstance().showPodcastList(ServiceEpisodeLoader.class.toString(), 0, episode.getId(), 1);
            }
        }
    }

    protected void updateProgress(long progress) {
        if (!seeking) {
            // Both values are narrowed to int for the view. For example, a position of 90000 ms
            // and a duration of 300000 ms reach setProgress as 90000 and 300000.
            view.setProgress((int) progress, (int) getDuration());
        }
    }

    protected void updateDuration() {
        // The duration is narrowed to int and then widened back to long, so setDuration gets a
        // value in int range.
        view.setDuration((long) (int) getDuration());
    }

    protected long getDuration() {
        return PlayerLocator.get(context).getDuration();
    }

    /**
     * When getCurrentEpisode() returns null, nothing is updated and the view keeps what it showed
     * before.
     */
    protected void updateEpisodeInfo() {
        Episode episode = PlayerLocator.get(context).getCurrentEpisode();
        if (episode != null) {
            view.showEpisode(episode);
            view.setColor(episode.getColor());
            view.setTextColor(episode.getTextColor());
            // Same narrowing as updateDuration. The button state follows isPlaying() at this
            // moment, not the last event that arrived.
            view.setDuration((long) (int) PlayerLocator.get(context).getDuration());
            if (PlayerLocator.get(context).isPlaying()) {
                view.showPauseButton();
            } else {
                view.showPlayButton();
            }
        }
    }

    protected void updateQueue() {
        // Hands the controller's current episode list to the view as it is.
        view.setQueue(PlayerLocator.get(context).getEpisodes());
    }

    protected void showBuffering(boolean buffering) {
        view.showBuffering(buffering);
    }

    protected void playAt(int position) {
        // position is an index into the controller's playlist. The controller decides what happens
        // with an index outside the list.
        PlayerLocator.get(context).playEpisodeAt(position);
    }

}
