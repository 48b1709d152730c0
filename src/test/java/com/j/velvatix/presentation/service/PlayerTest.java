package com.j.velvatix.presentation.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.j.velvatix.R;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.PositionChangedEvent;
import com.j.velvatix.presentation.util.PlaybackQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static com.j.velvatix.testing.MainLooper.idleFor;
import static com.j.velvatix.testing.Host.bindPlayer;
import static com.j.velvatix.testing.Host.load;
import static com.j.velvatix.testing.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays episodes through PlayerLocator and the real PlayerService2Impl. The host's part is done
 * here: Robolectric runs no service on bind by itself, so the test creates the service and hands
 * its binder to bindService, and Robolectric's MediaPlayer is told each episode file's duration.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final int DURATION = 60000;

    private Application app;
    private ServiceController<PlayerService2Impl> service;
    private PlayerController player;
    private Channel channel;
    private List<Episode> queue = new ArrayList<>();
    private volatile long lastPosition = -1;
    private volatile long lastDuration = -1;
    // The player saves and plays on the app's own threads: anything thrown there fails the test.
    private final List<Throwable> thrown = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler before;

    private final PositionChangedEvent.PositionChangedListener positions = new PositionChangedEvent.PositionChangedListener() {
        @Override
        public void onPositionChanged(PositionChangedEvent event, long position, long duration) {
            lastPosition = position;
            lastDuration = duration;
        }
    };

    @Before
    public void setUp() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        app = RuntimeEnvironment.getApplication();
        service = bindPlayer(app);

        channel = new Channel("Daily English", "http://127.0.0.1/feed.xml");
        DataSourceProvider.getFactory("local").createChannelStore(app).upsert(channel, null);
        for (int i = 1; i <= 3; i++) {
            queue.add(episode("Episode " + i));
        }

        // An earlier test may have left the manager bound to its own service: that run ends first.
        PlayerLocator.get(app).disconnect();
        player = PlayerLocator.get(app);
        idle();
        // The manager is one per process and keeps repeat and shuffle from earlier tests.
        while (player.cycleRepeatState() != 2) {
        }
        if (player.toggleShuffle()) {
            player.toggleShuffle();
        }
        EventBus.getInstance().register(positions, PositionChangedEvent.TYPE);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(positions, PositionChangedEvent.TYPE);
        player.clearPlaylist();
        service.destroy();
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    @Test
    public void playsTheQueue() throws Exception {
        player.setPlaylist(queue.subList(0, 2));
        player.playEpisodeAt(0);
        await(() -> player.isPlaying());
        assertEquals(queue.get(0), player.getCurrentEpisode());
        assertEquals(DURATION, player.getDuration());

        idleFor(10000);
        await(() -> lastPosition == 10000 && lastDuration == DURATION);

        player.togglePlayback();
        assertFalse(player.isPlaying());
        player.togglePlayback();
        assertTrue(player.isPlaying());

        player.seekTo(30000);
        await(() -> player.getCurrentPosition() == 30000);

        player.playNext();
        await(() -> player.isPlaying() && queue.get(1).equals(player.getCurrentEpisode()));
        player.playPrevious();
        await(() -> player.isPlaying() && queue.get(0).equals(player.getCurrentEpisode()));

        // At the end of an episode the next one starts, half a second later.
        idleFor(DURATION + 500);
        await(() -> player.isPlaying() && queue.get(1).equals(player.getCurrentEpisode()));
    }

    @Test
    public void shuffleAndRepeatChooseWhatComesNext() throws Exception {
        player.setPlaylist(queue);
        player.playEpisodeAt(0);
        await(() -> player.isPlaying());

        // Repeat one plays the same episode again; repeat none stops on it.
        assertEquals(1, player.cycleRepeatState());
        idleFor(DURATION + 500);
        await(() -> player.isPlaying() && player.getCurrentPosition() < DURATION);
        assertEquals(queue.get(0), player.getCurrentEpisode());
        assertEquals(0, player.cycleRepeatState());
        idleFor(DURATION + 500);
        assertFalse(player.isPlaying());
        assertEquals(queue.get(0), player.getCurrentEpisode());

        // Without shuffle next is the following entry; with it any entry, the current one included.
        player.playNext();
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.toggleShuffle());
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 60 && picked.size() < 3; i++) {
            player.setCurrentIndex(1);
            player.playNext();
            picked.add(player.getCurrentIndex());
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), picked);
    }

    @Test
    public void notificationShowsTheEpisodeAndTogglesPlayback() throws Exception {
        player.setPlaylist(queue);
        player.playEpisodeAt(0);
        await(() -> player.isPlaying());

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        assertNotNull(notification);
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Episode 1", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Daily English", ((TextView) view.findViewById(R.id.tvChannel)).getText().toString());

        // The system hands the button's intent to the service.
        view.findViewById(R.id.ibPlay).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !"playerPlay".equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(intent);
        service.withIntent(intent).startCommand(0, 1);
        assertFalse(player.isPlaying());
        service.withIntent(intent).startCommand(0, 2);
        assertTrue(player.isPlaying());
    }

    @Test
    public void queueAndEpisodeStateAreKept() throws Exception {
        player.setPlaylist(queue);
        player.playEpisodeAt(1);
        await(() -> player.isPlaying());
        idleFor(20000);
        await(() -> lastPosition == 20000);
        player.togglePlayback();

        EpisodeStore store = DataSourceProvider.getFactory("local").createEpisodeStore(app);
        await(() -> saved(store, 1, DURATION - 20000));

        // The next run restores the queue and the current episode.
        PlaybackQueue restored = new PlaybackQueue(app);
        restored.restore();
        assertEquals(queue, restored.getPlayingList());
        assertEquals(queue.get(1), restored.getCurrentEpisode());
        assertEquals(1, restored.getCurrentIndex());

        // Playing on and moving to the next episode keeps its state the same way.
        player.togglePlayback();
        player.playNext();
        await(() -> player.isPlaying() && queue.get(2).equals(player.getCurrentEpisode()));
        idleFor(10000);
        await(() -> lastPosition == 10000);
        player.togglePlayback();
        await(() -> saved(store, 2, DURATION - 10000));
    }

    private boolean saved(EpisodeStore store, int index, long left) {
        Episode saved = load(store, queue.get(index).getId());
        return saved.getState() == 1 && saved.getDurationLeft() == left && saved.getLastPlayTime() != null;
    }

    @Test
    public void bindsANewServiceAfterTheFirstStops() throws Exception {
        // The stopping service saves the queue and unbinds, which on Android calls no
        // onServiceDisconnected; the next call binds the new service. A stream holds Wi-Fi while
        // the service plays it; the service lets go of Wi-Fi and its position loop when it stops.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        queue.get(0).setDownloadFile(null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(queue.get(0).getEnclosure())),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        player.setPlaylist(queue);
        player.playEpisodeAt(0);
        await(() -> player.isPlaying());
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        assertEquals(1, shadowOf(wifi).getActiveLockCount());
        service.destroy();
        assertEquals(0, shadowOf(wifi).getActiveLockCount());
        assertFalse(positionLoopRuns());
        service = bindPlayer(app);
        player = PlayerLocator.get(app);
        idle();
        player.setPlaylist(queue);
        player.playEpisodeAt(0);
        await(() -> service.get().isPlaying());
    }

    @Test
    public void exoPlayerServiceEndsItsPositionLoopWhenItStops() throws Exception {
        ServiceController<PlayerServiceImpl> exo = Robolectric.buildService(PlayerServiceImpl.class).create();
        exo.get().resume();
        await(PlayerTest::positionLoopRuns);
        exo.destroy();
        assertFalse(positionLoopRuns());
    }

    /** Whether a player service's position loop still runs on some thread. */
    private static boolean positionLoopRuns() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("$ProgressUpdater") || frame.getClassName().endsWith("$PositionTicker")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pausesWhenAudioBecomesNoisy() throws Exception {
        player.setPlaylist(queue);
        player.playEpisodeAt(0);
        await(() -> player.isPlaying());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(player.isPlaying());
    }

    private Episode episode(String title) throws Exception {
        File file = new File(app.getFilesDir(), title.replace(' ', '_') + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0});
        }
        Episode episode = new Episode(title, "http://127.0.0.1/" + file.getName());
        episode.setChannel(channel);
        episode.setDownloadFile(file.getPath());
        DataSourceProvider.getFactory("local").createEpisodeStore(app).upsert(episode, null);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return episode;
    }

    /**
     * Preparing, position updates and saving run on the app's own threads: waits for them while
     * running the main looper.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
