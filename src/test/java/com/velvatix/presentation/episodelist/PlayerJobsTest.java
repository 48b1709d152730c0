/*
 * Drives the app's player drawer under Robolectric the way a user would. setUp stores three
 * downloaded episodes, tells the shadow media player their length and creates the playback service
 * through bindServices. Each test then hands the episodes to the player and launches MainActivity,
 * and most open the end drawer through startWithKeptQueue. Taps go through click, touch and
 * rowMenu. frames advances the main looper while drawing the window, so slides and list layout
 * finish. The player from PlayerLocator outlives a test, so setUp resets its repeat and shuffle
 * state and tearDown clears its list and disconnects PlaybackManager.
 */
package com.velvatix.presentation.episodelist;

import static com.j.velvatix.testing.Host.bindServices;
import static com.j.velvatix.testing.Host.load;
import static com.j.velvatix.testing.Host.serve;
import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.MainLooper.idleFor;
import static com.j.velvatix.testing.MainLooper.waitFor;
import static com.j.velvatix.testing.Screen.clickPopupItem;
import static com.j.velvatix.testing.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.activity.MainActivity;
import com.j.velvatix.presentation.service.PlaybackManager;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.service.PlayerService2Impl;
import com.j.velvatix.presentation.util.DateUtils;
import com.j.velvatix.presentation.util.PlaybackQueue;
import com.j.velvatix.testing.ShadowXml;
import com.sun.net.httpserver.HttpServer;
import com.velvatix.presentation.fragment.MessageFragment;
import com.velvatix.presentation.fragment.PreviewFragment;
import com.velvatix.presentation.view.adapter.EpisodePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The player drawer's jobs as a user runs them: the app starts on MainActivity with a queue kept
 * from the last run, and the user opens the end drawer from the toolbar. Episodes are stored files
 * and files served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class PlayerJobsTest {
    /**
     * Length of every stored episode in milliseconds. The drawer shows it as 01:00, and the
     * buffering check expects half of it, 30000, as secondary progress.
     */
    private static final int DURATION = 60000;

    /**
     * Bytes the local HTTP server answers with, keyed by request path such as /Lesson_1.mp3.
     * stored adds one entry per episode.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * The three stored episodes in order Lesson 1 to Lesson 3. Tests compare the player's queue
     * and current episode against these same objects.
     */
    private final List<Episode> queue = new ArrayList<>();
    /**
     * Shadow media descriptions keyed by episode title, so a test can schedule underruns, errors
     * or events at a play offset before it starts playback.
     */
    private final Map<String, ShadowMediaPlayer.MediaInfo> media = new ConcurrentHashMap<>();
    private HttpServer server;
    private Application app;
    private EpisodeStore store;
    private Channel channel;
    /**
     * Reached in the first test to hand the live service a buffering update, and destroyed in
     * tearDown.
     */
    private ServiceController<PlayerService2Impl> service;
    private PlayerController player;
    /**
     * Set by the tests that launch the activity. drawer is the root view of the player_control
     * fragment once the end drawer is open.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View drawer;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any url() call, because the channel and episode addresses
        // carry its port.
        server = serve(served);
        app = RuntimeEnvironment.getApplication();
        service = bindServices(app);
        store = DataSourceProvider.getFactory("local").createEpisodeStore(app);
        // The channel is upserted before the episodes, so each stored episode can refer to it.
        channel = new Channel("Daily English", url("/daily.xml"));
        DataSourceProvider.getFactory("local").createChannelStore(app).upsert(channel, null);
        // Lesson i is i days old, so Lesson 1 is the newest of the three.
        for (int i = 1; i <= 3; i++) {
            queue.add(stored("Lesson " + i, i));
        }
        // The player is looked up once the episodes and the service exist. idle runs the
        // main-looper work that this queued.
        player = PlayerLocator.get(app);
        idle();
        // The manager is one per process and keeps repeat and shuffle from earlier tests.
        while (player.cycleRepeatState() != 2) {
        }
        // toggleShuffle's result is read as the new state. If this toggle turned shuffle on, the
        // second one turns it off, which matches the unselected shuffle button the shuffle test
        // expects at start.
        if (player.toggleShuffle()) {
            player.toggleShuffle();
        }
    }

    @After
    public void tearDown() {
        // The controller is null when a test never launched the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Emptying the shared player's list keeps one test's queue out of the next. This runs
        // while the service still exists.
        PlayerLocator.get(app).clearPlaylist();
        service.destroy();
        // Work still queued when the service stopped located the player again, which bound the
        // stopped service; the next test binds its own.
        PlaybackManager.getInstance().disconnect();
        // stop(0) returns without waiting for open exchanges to finish.
        server.stop(0);
        DatabaseManager.releaseHelper();
    }

    @Test
    public void drawerShowsThePlayingEpisodeAndItsButtonsActOnThePlayer() throws Exception {
        // Lesson 1 stalls for 2000 ms at its 20 s mark, and at that moment the service is told
        // that 50 percent is buffered. The steps below reach about 20.5 s to see the spinner and
        // about 22.5 s to see it gone.
        media.get("Lesson 1").scheduleBufferUnderrunAtOffset(20000, 2000);
        media.get("Lesson 1").scheduleEventAtOffset(20000, (mp, smp) -> service.get().onBufferingUpdate(mp, 50));
        // Lesson 2 fails 5 s into playback, which the idleFor(5000) after skipping to it reaches.
        media.get("Lesson 2").scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        startWithKeptQueue();
        assertEquals("Lesson 1", text(drawer, R.id.tvTitle));
        View play = drawer.findViewById(R.id.ibPlay);
        // The play button's selected state follows playing, so it is unselected before the first
        // tap.
        assertFalse(play.isSelected());

        click(play);
        waitFor("playing", () -> player.isPlaying());
        assertTrue(play.isSelected());
        // The button shows the pause image while playing; the notification's small icon is an image.
        assertEquals(R.drawable.ic_control_pause, shadowOf(((ImageButton) play).getDrawable().getCurrent()).getCreatedFromResId());
        // The notification checked is the one posted under id 100.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
        assertTrue(app.getResources().getDrawable(shown.icon) instanceof BitmapDrawable);
        assertEquals("01:00", text(drawer, R.id.tvDuration));
        // Ten seconds of looper time pass while playing. The label is polled because the drawer
        // refreshes it on its own schedule.
        idleFor(10000);
        waitFor("position 00:10", () -> "00:10".equals(text(drawer, R.id.tvDurationProgress)));
        int position = ((SeekBar) drawer.findViewById(R.id.sbProgress)).getProgress();
        // The bar can sit part of a refresh past the 10 s mark, so any value from 10000 up to
        // 10999 is accepted.
        assertTrue(position >= 10000 && position < 11000);
        // Remaining time is the length minus the bar's position with a leading minus. For example,
        // 60000 - 10200 = 49800 is formatted and shown as negative.
        assertEquals("-" + DateUtils.formatDuration(DURATION - position), text(drawer, R.id.tvDurationLeft));

        // Buffering shows the spinner and how much is loaded, and ends with it.
        idleFor(10500);
        View spinner = drawer.findViewById(R.id.pbBuffering);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // 50 percent of the 60000 ms length gives 30000 as secondary progress.
        assertEquals(DURATION / 2, ((SeekBar) drawer.findViewById(R.id.sbProgress)).getSecondaryProgress());
        // Reaching about 22.5 s passes the end of the 2000 ms underrun that began at 20 s.
        idleFor(2000);
        assertEquals(View.GONE, spinner.getVisibility());

        // Pause and resume take effect at once, so these checks need no waitFor.
        click(play);
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());
        click(play);
        assertTrue(player.isPlaying());
        assertTrue(play.isSelected());

        click(drawer.findViewById(R.id.ibNext));
        // Next moves the player to the second queue entry and starts it.
        waitFor("next", () -> player.isPlaying() && queue.get(1).equals(player.getCurrentEpisode()));
        assertEquals("Lesson 2", text(drawer, R.id.tvTitle));
        // An episode that breaks stops with a message, and the button offers to play again.
        idleFor(5000);
        assertFalse(player.isPlaying());
        assertEquals(app.getString(R.string.msg_player_error), ShadowToast.getTextOfLatestToast());
        assertFalse(play.isSelected());
        // Back from Lesson 2 returns to Lesson 1 and plays it.
        click(drawer.findViewById(R.id.ibBack));
        waitFor("previous", () -> player.isPlaying() && queue.get(0).equals(player.getCurrentEpisode()));
        assertEquals("Lesson 1", text(drawer, R.id.tvTitle));
        // One whose file can't be opened stops the same way, and no longer shows that it loads.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(queue.get(2).getDownloadFile())), new IOException("unreadable"));
        // Back from the first entry goes to the last one, Lesson 3. The title switches before the
        // failed open stops playback.
        click(drawer.findViewById(R.id.ibBack));
        assertEquals("Lesson 3", text(drawer, R.id.tvTitle));
        // Polled, because the spinner is hidden only after the open has failed.
        waitFor("Lesson 3 stopped", () -> drawer.findViewById(R.id.pbBuffering).getVisibility() == View.GONE);
        assertFalse(player.isPlaying());
        assertFalse(play.isSelected());
    }

    @Test
    public void leavingAtOnceKeepsTheQueueHintForTheReturn() throws Exception {
        // The queue is set before the launch, so the activity starts with a player that already
        // has a current episode.
        player.setPlaylist(queue);
        player.setCurrentIndex(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The user goes to the home screen at once; the player panel's hint comes due meanwhile.
        controller.pause().saveInstanceState(new Bundle()).stop();
        // One second of looper time passes while the activity is stopped, so work it scheduled
        // comes due with nothing on screen.
        idleFor(1000);
        controller.restart().resume();
        idle();
        // After the return, the message container inside the player panel holds a MessageFragment.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.player_control)
                .getChildFragmentManager().findFragmentById(R.id.messageContainer) instanceof MessageFragment);
    }

    @Test
    public void seekBarAndHeldSkipButtonsMoveThePosition() throws Exception {
        // With forward set to 10 s and back set to 5 s, the skip positions and toasts below follow
        // from these values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(app.getString(R.string.pref_key_forward_duration), 10)
                .putInt(app.getString(R.string.pref_key_backward_duration), 5).apply();
        startWithKeptQueue();
        click(drawer.findViewById(R.id.ibPlay));
        waitFor("playing", () -> player.isPlaying());
        // Paused, the position moves only when the user moves it.
        click(drawer.findViewById(R.id.ibPlay));

        // While the finger is on the bar, the playing position does not pull it back.
        SeekBar bar = (SeekBar) drawer.findViewById(R.id.sbProgress);
        // The shadow returns the listener the drawer installed, so the test can play a finger
        // touching and leaving the bar.
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(bar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(bar);
        bar.setProgress(30000);
        // A second of looper time passes while the bar is held, and the bar still reads 30000.
        idleFor(1000);
        assertEquals(30000, bar.getProgress());
        // Releasing the bar seeks the player to the bar's value.
        seeking.onStopTrackingTouch(bar);
        waitFor("at 00:30", () -> player.getCurrentPosition() == 30000);

        click(drawer.findViewById(R.id.ibForward));
        // The position moves from 30000 to 40000, since 30000 + 10000 = 40000.
        assertEquals(40000, player.getCurrentPosition());
        assertEquals("Forward 10 seconds", ShadowToast.getTextOfLatestToast());

        // Held down, the back button goes on skipping until it is let go.
        View back = drawer.findViewById(R.id.ibBackWard);
        // The back button is pressed, moved twice 150 ms apart, then released. While held, the
        // repeats take the position from 40000 to 30000, and the release adds one more 5 s step to
        // 25000.
        touch(back, MotionEvent.ACTION_DOWN);
        for (int i = 0; i < 2; i++) {
            // Real time passes here, not looper time.
            Thread.sleep(150);
            touch(back, MotionEvent.ACTION_MOVE);
        }
        assertEquals(30000, player.getCurrentPosition());
        touch(back, MotionEvent.ACTION_UP);
        assertEquals(25000, player.getCurrentPosition());
        assertEquals("Back 5 seconds", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shuffleRepeatAndKeepTheListShowTheirStateAndAreKept() throws Exception {
        startWithKeptQueue();
        View shuffle = drawer.findViewById(R.id.ibShuffle);
        assertFalse(shuffle.isSelected());
        click(shuffle);
        assertTrue(shuffle.isSelected());
        assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
        click(shuffle);
        assertFalse(shuffle.isSelected());
        assertEquals("Shuffle off", ShadowToast.getTextOfLatestToast());

        ImageButton repeat = (ImageButton) drawer.findViewById(R.id.ibRepeat);
        // The repeat button starts on repeat-all, the state setUp leaves. Each tap steps to
        // repeat-one and then to off.
        assertEquals(R.drawable.ic_control_repeat_all, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        click(repeat);
        assertEquals(R.drawable.ic_control_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals("Repeat one", ShadowToast.getTextOfLatestToast());
        click(repeat);
        assertEquals(R.drawable.ic_control_repeat_none, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
        // Repeat off: at its end the episode stops and nothing follows.
        click(drawer.findViewById(R.id.ibPlay));
        waitFor("playing", () -> player.isPlaying());
        // Looper time runs half a second past the episode's length.
        idleFor(DURATION + 500);
        waitFor("stopped", () -> !player.isPlaying());
        // With repeat off, the current episode stays the first one instead of moving on.
        assertEquals(queue.get(0), player.getCurrentEpisode());

        // The list is kept for the next launch while the switch is on; off, the next launch has none.
        ListView list = openQueue();
        SwitchCompat keep = (SwitchCompat) drawer.findViewById(R.id.swKeepLastPlayList);
        // The keep-list switch starts on.
        assertTrue(keep.isChecked());
        rowMenu(list, "Lesson 3", R.id.menu_item_remove_from_list);
        // With keeping on, removing Lesson 3 is stored at once, so a fresh PlaybackQueue restores
        // only Lessons 1 and 2.
        assertEquals(queue.subList(0, 2), nextLaunchQueue());
        click(keep);
        assertFalse(keep.isChecked());
        rowMenu(list, "Lesson 2", R.id.menu_item_remove_from_list);
        // The player's own list still shrinks while keeping is off.
        assertEquals(Arrays.asList(queue.get(0)), player.getEpisodes());
        // A null list from a fresh restore means nothing is kept for the next launch.
        assertNull(nextLaunchQueue());
    }

    @Test
    public void queueFlipsTapsDragsHasEntryMenusAndClearsAfterAsking() throws Exception {
        startWithKeptQueue();
        ListView list = openQueue();
        // Opening the queue shows the flipper's child at index 1.
        assertEquals(1, ((ViewFlipper) drawer.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(Arrays.asList("Lesson 1", "Lesson 2", "Lesson 3"), rows(list));

        // Tapping the second row plays Lesson 2.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        waitFor("Lesson 2 playing", () -> player.isPlaying() && queue.get(1).equals(player.getCurrentEpisode()));
        // The window is redrawn so the rows pick up the new playing marker.
        frames();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tvOnPlaying).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tvOnPlaying).getVisibility());

        // A long press picks Lesson 1 up; it is dropped below Lesson 3.
        long down = SystemClock.uptimeMillis();
        // The press is at x = 10 on the first row's vertical centre. A second of looper time makes
        // it a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, centre(list, 0), 0));
        idleFor(1000);
        // During the drag, the end drawer is locked open.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.END));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, centre(list, 2), 0));
        // Releasing over the third row drops Lesson 1 there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, centre(list, 2), 0));
        frames();
        assertEquals(Arrays.asList(queue.get(1), queue.get(2), queue.get(0)), player.getEpisodes());
        assertEquals(Arrays.asList("Lesson 2", "Lesson 3", "Lesson 1"), rows(list));
        // Lesson 2, still playing, is now first, so the current index follows it to 0.
        assertEquals(0, player.getCurrentIndex());

        rowMenu(list, "Lesson 1", R.id.menu_item_listened);
        // Marking Lesson 1 as listened leaves its stored state at 2.
        assertEquals(2, load(store, queue.get(0).getId()).getState());
        rowMenu(list, "Lesson 3", R.id.menu_item_download);
        assertEquals("Downloading Lesson 3", ShadowToast.getTextOfLatestToast());
        // The new download is fetched from the local server. Its stored path ends in a downloads
        // folder and keeps the title's space.
        waitFor("downloaded again", () -> load(store, queue.get(2).getId()).getDownloadFile().endsWith("/downloads/Lesson 3.mp3"));
        rowMenu(list, "Lesson 3", R.id.menu_item_remove_from_list);
        assertEquals(Arrays.asList("Lesson 2", "Lesson 1"), rows(list));
        // The playing episode stays.
        rowMenu(list, "Lesson 2", R.id.menu_item_remove_from_list);
        // The remove is refused with a message, and both rows stay.
        assertEquals(app.getString(R.string.msg_remove_playing_item), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Lesson 2", "Lesson 1"), rows(list));
        rowMenu(list, "Lesson 1", R.id.menu_item_view_detail);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreviewFragment);

        click(drawer.findViewById(R.id.btnClearList));
        // Clearing asks first, and the list keeps its two entries until the positive button is
        // pressed.
        assertEquals(app.getString(R.string.confirm_clear_playing_list),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, player.getPlaylistSize());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames();
        assertEquals(0, player.getPlaylistSize());
        assertFalse(player.isPlaying());
        // Once cleared, the empty view shows and the list has no rows.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.emptyView).getVisibility());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void tappingTheTitleOpensThePreviewPagerOnTheQueue() throws Exception {
        startWithKeptQueue();
        // Next is pressed so the playing episode is the second entry, which the pager check relies
        // on.
        click(drawer.findViewById(R.id.ibNext));
        waitFor("Lesson 2 playing", () -> player.isPlaying() && queue.get(1).equals(player.getCurrentEpisode()));

        click(drawer.findViewById(R.id.tvTitle));
        frames();
        // Tapping the title closes the end drawer and puts a PreviewFragment in the main
        // container.
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.END));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreviewFragment);
        ViewPager pager = (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.pager);
        // The pager's adapter arrives later, so it is polled until it holds the three queue
        // episodes.
        waitFor("the queue's pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // The pager opens on the playing episode, Lesson 2 at index 1.
        assertEquals(1, pager.getCurrentItem());
        // Paging on asks for more, and the queue is not added twice.
        frames();
        EpisodePagerAdapter pages = (EpisodePagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        // The pages follow the queue's order.
        for (int i = 0; i < 3; i++) {
            assertEquals(queue.get(i), pages.getEpisode(i));
        }
    }

    // ---- how a user gets there ----

    /** The queue as the last run left it, restored by the launch, then the end drawer opened. */
    private void startWithKeptQueue() throws Exception {
        // Set before the activity is built, so the launch finds this queue as though the last run
        // had kept it.
        player.setPlaylist(queue);
        player.setCurrentIndex(0);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        DrawerLayout drawers = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The toolbar's player item opens the end drawer, and frames lets its slide finish before
        // the check.
        shadowOf(main).clickMenuItem(R.id.menu_item_player);
        frames();
        assertTrue(drawers.isDrawerOpen(GravityCompat.END));
        // Later lookups in the tests go through this root view of the player_control fragment.
        drawer = main.getSupportFragmentManager().findFragmentById(R.id.player_control).getView();
    }

    /** Flips to the playing list. */
    private ListView openQueue() {
        click(drawer.findViewById(R.id.ibPlayList));
        frames();
        return (ListView) drawer.findViewById(R.id.lvQueue);
    }

    /** Opens the menu of the row showing the title and picks the item. */
    private void rowMenu(ListView list, String title, int itemId) {
        // Only rows laid out in the list are searched, so the window is redrawn first to bring
        // them up to date.
        frames();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.tvTitle))) {
                // The row's options button opens a popup, and clickPopupItem picks the entry by
                // its id.
                click(row.findViewById(R.id.ibOptions));
                clickPopupItem(itemId);
                return;
            }
        }
        // Fails the test when no laid-out row shows that title.
        fail("no row " + title);
    }

    /**
     * Returns the titles of the rows currently laid out, top to bottom, after a redraw.
     */
    private List<String> rows(ListView list) {
        frames();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.tvTitle));
        }
        return titles;
    }

    private static int centre(ListView list, int row) {
        View child = list.getChildAt(row);
        // Returns the midpoint between the row's top and bottom in the list's coordinates; for
        // example, a row from 120 to 240 gives 180.
        return (child.getTop() + child.getBottom()) / 2;
    }

    /** A finger on the view's centre, at this moment. */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the point is the view's
        // centre.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle();
    }

    /** What the next launch restores (SplashActivity reads it the same way). */
    private List<Episode> nextLaunchQueue() {
        // A new PlaybackQueue reads what is stored, apart from the running player's own list.
        PlaybackQueue kept = new PlaybackQueue(app);
        kept.restore();
        return kept.getPlayingList();
    }

    /** The screen draws its frames: the drawer slides and the lists lay out their rows. */
    private void frames() {
        // 60 passes of 16 ms advance about 960 ms of looper time. Each pass draws the whole window
        // into a 1080 by 1920 bitmap so layout and animation steps run.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idleFor(16);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /** A tap; the views' click binding takes one tap per frame. */
    private static void click(View view) {
        view.performClick();
        // idle runs whatever the click posted to the main looper before the caller checks
        // anything.
        idle();
    }

    // ---- the host's part ----

    /** A downloaded episode of the channel, also served from 127.0.0.1; Robolectric's player is told its length. */
    private Episode stored(String title, int ageDays) throws Exception {
        // Spaces become underscores, so Lesson 1 gives Lesson_1.mp3 for both the served path and
        // the local file name.
        String name = title.replace(' ', '_') + ".mp3";
        // The server answers this path with 1000 zero bytes.
        served.put("/" + name, new byte[1000]);
        Episode episode = new Episode(title, url("/" + name));
        episode.setType("audio/mpeg");
        episode.setChannel(channel);
        episode.setDescription("<p>About " + title + "</p>");
        episode.setShortDescription("About " + title);
        // The date is ageDays days back; 2 days is 172800000 ms. The 24L keeps the product in long
        // arithmetic.
        episode.setPubDate(new Date(System.currentTimeMillis() - ageDays * 24L * 3600 * 1000));
        episode.setDuration(DURATION);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1000]);
        }
        // The episode points to the local file written above, with its download at 100 percent.
        episode.setDownloadFile(file.getPath());
        episode.setDownloadPercent(100);
        // The shadow player reports DURATION for the local file's data source. The same MediaInfo
        // is kept in media, so tests can schedule events on it.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(DURATION, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())), info);
        media.put(title, info);
        // The episode is stored after its channel and file are set, and the stored object is the
        // one returned.
        store.upsert(episode, null);
        return episode;
    }

    private String url(String path) {
        // Uses the port the server actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
