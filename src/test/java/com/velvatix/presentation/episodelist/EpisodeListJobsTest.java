/*
 * Robolectric tests that drive MainActivity through its drawer, lists, menus and preview pager the
 * way a user would, then check the adapters, the episode store, the player controller, toasts,
 * dialogs, the clipboard and files on disk. Before each test, setUp starts a local HTTP server
 * that answers from the served map, binds the player service, stores one channel and builds the
 * activity. tearDown takes these down again, activity first and database helper last. Episodes
 * come from stored(), which serves a body for the episode's URL and, when asked, writes a local
 * file with media info so it can play. Every asynchronous result is awaited with waitFor, which
 * polls through the main looper; the private helpers reproduce the user's gestures.
 */
package com.velvatix.presentation.episodelist;

import static com.j.velvatix.testing.Host.bindServices;
import static com.j.velvatix.testing.Host.load;
import static com.j.velvatix.testing.Host.serve;
import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.Screen.clickPopupItem;
import static com.j.velvatix.testing.Screen.confirm;
import static com.j.velvatix.testing.Screen.first;
import static com.j.velvatix.testing.Screen.holdRow;
import static com.j.velvatix.testing.Screen.pickDrawerItem;
import static com.j.velvatix.testing.Screen.tapRow;
import static com.j.velvatix.testing.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.presentation.activity.MainActivity;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.service.PlayerService2Impl;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DateUtils;
import com.j.velvatix.testing.MainLooper;
import com.j.velvatix.testing.ShadowXml;
import com.sun.net.httpserver.HttpServer;
import com.velvatix.presentation.fragment.AddToPlaylistFragment;
import com.velvatix.presentation.fragment.MessageFragment;
import com.velvatix.presentation.fragment.PreviewFragment;
import com.velvatix.presentation.view.adapter.EpisodePagerAdapter;
import com.velvatix.presentation.view.adapter.EpisodeViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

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
 * The episode-list jobs as a user runs them from the main screen's drawer and lists. Episodes are
 * stored files and files served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class EpisodeListJobsTest {
    /**
     * Drawer indexes passed to pickDrawerItem through open(); the tests rely on them matching the
     * drawer's item order.
     */
    private static final int DRAWER_SUBSCRIPTION = 1;
    private static final int DRAWER_PLAYLIST = 2;
    private static final int DRAWER_DOWNLOAD = 3;
    private static final int DRAWER_FAVORITE = 4;
    /**
     * One day in milliseconds is 86,400,000. Because DAY is a long, ageDays * DAY in stored() is
     * computed in long: 25 days gives 2,160,000,000, which would overflow an int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Response bodies keyed by request path, handed to serve(). Tests add or replace entries while
     * the server is running, as the resync test does with the feed, so a concurrent map is used.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private HttpServer server;
    private Application app;
    private EpisodeStore store;
    private Channel channel;
    /**
     * Controller for the bound player service; destroyed in tearDown only after the player's
     * playlist is cleared.
     */
    private ServiceController<PlayerService2Impl> player;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Started first because url() reads the server's port, and the channel below is built from
        // it.
        server = serve(served);
        app = RuntimeEnvironment.getApplication();
        player = bindServices(app);
        store = DataSourceProvider.getFactory("local").createEpisodeStore(app);
        channel = new Channel("Daily English", url("/daily.xml"));
        // Stored before the activity is built so the screens it opens can find the channel; every
        // episode from stored() points to it.
        DataSourceProvider.getFactory("local").createChannelStore(app).upsert(channel, null);
        // setup() takes the activity through creation to resume; idle() then runs the work it
        // posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // The activity goes first so its screens stop before the playlist is cleared and the
        // service is destroyed; the server stops with no delay, and the database helper is
        // released last.
        controller.pause().stop().destroy();
        PlayerLocator.get(app).clearPlaylist();
        player.destroy();
        server.stop(0);
        DatabaseManager.releaseHelper();
    }

    @Test
    public void downloadsAndFavouritesShowPageByPageWithEmptyViewAndHintOnce() throws Exception {
        // setUp stores no episodes, so Downloads starts empty.
        AbsListView list = open(DRAWER_DOWNLOAD);
        View empty = screen().getView().findViewById(R.id.emptyView);
        // The list loads asynchronously, so the empty view is polled for instead of checked at
        // once.
        waitFor("empty downloads", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.text_empty_download), text(empty, R.id.tvMessage));
        assertEquals(0, list.getAdapter().getCount());

        // The hint shows until the user taps it, and then never again.
        Fragment hint = screen().getChildFragmentManager().findFragmentById(R.id.messageContainer);
        assertTrue(hint instanceof MessageFragment);
        assertEquals(app.getString(R.string.msg_learn_delete_multi_items), ((TextView) hint.getView()).getText().toString());
        hint.getView().performClick();
        idle();
        assertNull(screen().getChildFragmentManager().findFragmentById(R.id.messageContainer));

        // Favourites that are not downloaded. Lesson i is i days old, so Lesson 1 is the newest
        // and is expected at the top of the list.
        for (int i = 1; i <= 25; i++) {
            stored("Lesson " + i, i, true, false);
        }
        // Stored with a date and then upserted again without one, so the store ends with 27
        // favourites, two of them undated.
        for (String title : new String[] {"Undated 1", "Undated 2"}) {
            Episode undated = stored(title, 0, true, false);
            undated.setPubDate(null);
            store.upsert(undated, null);
        }
        AbsListView favourites = open(DRAWER_FAVORITE);
        // The hint dismissed on Downloads stays gone on Favourites.
        assertNull(screen().getChildFragmentManager().findFragmentById(R.id.messageContainer));
        // The first page holds 20 of the 27 favourites.
        waitFor("first page", () -> episodes(favourites) == 20);
        assertEquals(View.GONE, screen().getView().findViewById(R.id.emptyView).getVisibility());
        assertEquals("Lesson 1", text(favourites.getChildAt(0), R.id.tvTitle));

        // Scrolling to the end loads the next page; episodes without a date come last, in order.
        favourites.setSelection(19);
        // Selecting row 19, the last of the first page, brings in the other 7: 20 + 7 = 27.
        waitFor("second page", () -> episodes(favourites) == 27);
        // Indexes 24 to 26 are the last three rows: the oldest dated lesson, then the two undated
        // ones in the order they were stored.
        assertEquals(Arrays.asList("Lesson 25", "Undated 1", "Undated 2"), titles(favourites).subList(24, 27));

        // A later batch is merged on the main thread, which draws the list, not beside it.
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) favourites.getAdapter();
        // Adds one more favourite through the adapter; the count should rise from 27 to 28 only
        // once the main looper runs.
        adapter.setItems(Arrays.asList(stored("Lesson 26", 26, true, false)));
        // The serial executor runs its tasks one at a time in order, so when this latch opens,
        // anything setItems queued there earlier has already run.
        CountDownLatch merged = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(merged::countDown);
        merged.await();
        // The batch has not been merged yet, because merging waits for the main looper.
        assertEquals(27, episodes(favourites));
        idle();
        assertEquals(28, episodes(favourites));
    }

    @Test
    public void rowMenuActsOnItsEpisode() throws Exception {
        // Three downloaded episodes, none of them favourites, so they all show under Downloads.
        Episode first = stored("Lesson 1", 1, false, true);
        Episode second = stored("Lesson 2", 2, false, true);
        Episode third = stored("Lesson 3", 3, false, true);
        AbsListView list = open(DRAWER_DOWNLOAD);
        waitFor("downloads", () -> episodes(list) == 3);
        PlayerController player = PlayerLocator.get(app);

        rowMenu(list, "Lesson 1", R.id.menu_item_play);
        waitFor("playing", () -> player.isPlaying() && first.equals(player.getCurrentEpisode()));
        // With Lesson 1 playing, Up next queues Lesson 2 right after it.
        rowMenu(list, "Lesson 2", R.id.menu_item_up_next);
        assertEquals(Arrays.asList(first, second), player.getEpisodes());
        assertEquals("Lesson 2 will play next", ShadowToast.getTextOfLatestToast());

        rowMenu(list, "Lesson 2", R.id.menu_item_favorite);
        assertTrue(load(store, second.getId()).isFavorite());
        rowMenu(list, "Lesson 2", R.id.menu_item_listened);
        // The store's state for the episode is expected to be 2 after the listened item is picked.
        assertEquals(2, load(store, second.getId()).getState());

        // Lesson 3 is already downloaded to filesDir as Lesson_3.mp3. The wait below holds only
        // after the record points to a new path ending in /downloads/Lesson 3.mp3.
        rowMenu(list, "Lesson 3", R.id.menu_item_download);
        assertEquals("Downloading Lesson 3", ShadowToast.getTextOfLatestToast());
        waitFor("downloaded again", () -> load(store, third.getId()).getDownloadFile().endsWith("/downloads/Lesson 3.mp3"));

        rowMenu(list, "Lesson 3", R.id.menu_item_copy_url);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        // The first clip item's text must be the episode's enclosure.
        assertEquals(third.getEnclosure(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        rowMenu(list, "Lesson 3", R.id.menu_item_share);
        ListView options = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the second share option (position 1, id 1), which is expected to start a chooser
        // wrapping a text intent.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains(third.getEnclosure()));

        // Delete asks first, then drops the episode, its row and its file.
        rowMenu(list, "Lesson 1", R.id.menu_item_delete);
        assertEquals(app.getString(R.string.confirm_delete_episode),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing is removed until the dialog is confirmed.
        assertEquals(3, episodes(list));
        confirm();
        waitFor("deleted", () -> episodes(list) == 2);
        // After deletion the store's state for the episode is expected to be 3.
        assertEquals(3, load(store, first.getId()).getState());
        // first still holds the file path stored() wrote, so this checks that the file itself was
        // removed.
        assertFalse(new File(first.getDownloadFile()).exists());
        // Downloads opened again shows each remaining row once.
        open(DRAWER_FAVORITE);
        // A one-element array lets the anonymous observer increment a counter held by this method.
        int[] reloads = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // Downloads reuses the same list view, so the observer registered on its adapter sees the
        // reload.
        assertSame(list, open(DRAWER_DOWNLOAD));
        waitFor("Downloads reloaded", () -> reloads[0] > 0);
        // Exactly two titles, so no row appears twice after the reload.
        assertEquals(Arrays.asList("Lesson 2", "Lesson 3"), titles(list));

        rowMenu(list, "Lesson 2", R.id.menu_item_add_playlist);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainOverlay)
                instanceof AddToPlaylistFragment);
    }

    @Test
    public void playAllAsksFirstThenPlaysEveryRowShown() throws Exception {
        List<Episode> favourites = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            // 21 favourites, one more than a page, so Play all must include a row that only the
            // second page loads.
            favourites.add(stored("Lesson " + i, i, true, true));
        }
        AbsListView list = open(DRAWER_FAVORITE);
        waitFor("first page", () -> episodes(list) == 20);
        list.setSelection(19);
        waitFor("second page", () -> episodes(list) == 21);
        PlayerController player = PlayerLocator.get(app);

        shadowOf(main).clickMenuItem(R.id.menu_item_play_all_favorites);
        assertEquals(app.getString(R.string.confirm_play_all_episodes),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing plays before the dialog is confirmed.
        assertFalse(player.isPlaying());
        confirm();
        assertEquals(titles(list), titles(player.getEpisodes()));
        // Creation order is also list order here, because Lesson 1 is the newest.
        assertEquals(favourites, player.getEpisodes());
        waitFor("playing the first", () -> player.isPlaying() && favourites.get(0).equals(player.getCurrentEpisode()));
    }

    @Test
    public void multiSelectActsOnTheCheckedEpisodes() throws Exception {
        // Two favourites that are also downloaded, and one that is only downloaded.
        Episode first = stored("Lesson 1", 1, true, true);
        Episode second = stored("Lesson 2", 2, true, true);
        Episode third = stored("Lesson 3", 3, false, true);

        // Downloads: download the checked ones again, then delete their files.
        AbsListView downloads = open(DRAWER_DOWNLOAD);
        waitFor("downloads", () -> episodes(downloads) == 3);
        // A long press on row 2 (Lesson 3, the oldest) starts selection with that row checked.
        holdRow(downloads, 2);
        actionItem(R.id.menu_item_download);
        waitFor("downloaded again", () -> load(store, third.getId()).getDownloadFile().endsWith("/downloads/Lesson 3.mp3"));
        holdRow(downloads, 0);
        // Checks rows 0 and 2, Lesson 1 and Lesson 3, leaving Lesson 2 as the one download left.
        tapRow(downloads, 2);
        actionItem(R.id.menu_item_delete);
        waitFor("files deleted", () -> episodes(downloads) == 1);
        assertNull(load(store, first.getId()).getDownloadFile());
        assertFalse(new File(first.getDownloadFile()).exists());
        // Lesson 3's record was pointed at the downloads folder above, and that path is cleared
        // too.
        assertNull(load(store, third.getId()).getDownloadFile());

        // Favourites: remove the checked ones from favourites.
        AbsListView favourites = open(DRAWER_FAVORITE);
        // Lesson 1 and Lesson 2 are the favourites; row 1 is Lesson 2, the older one.
        waitFor("favourites", () -> episodes(favourites) == 2);
        holdRow(favourites, 1);
        // On Favourites, delete only unfavours; both records stay in the store.
        actionItem(R.id.menu_item_delete);
        waitFor("unfavoured", () -> episodes(favourites) == 1);
        assertFalse(load(store, second.getId()).isFavorite());
        assertTrue(load(store, first.getId()).isFavorite());

        // A playlist: remove the checked ones from it.
        Playlist playlist = new Playlist("Morning", 0);
        // Saved before its entries, since each entry is built from playlist.getId().
        DatabaseManager.save(app, playlist);
        for (Episode episode : Arrays.asList(first, second, third)) {
            DatabaseManager.save(app, new PlaylistEpisode(episode.getId(), playlist.getId()));
        }
        AbsListView playlists = open(DRAWER_PLAYLIST);
        // The playlist list does not hold an EpisodeViewAdapter, so its count is read directly
        // instead of through episodes().
        waitFor("playlists", () -> playlists.getAdapter() != null && playlists.getAdapter().getCount() == 1);
        tapRow(playlists, 0);
        // Tapping the playlist replaces the screen, so its list is looked up again.
        AbsListView entries = (AbsListView) screen().getView().findViewById(android.R.id.list);
        waitFor("playlist entries", () -> episodes(entries) == 3);
        holdRow(entries, 0);
        tapRow(entries, 1);
        actionItem(R.id.menu_item_delete);
        waitFor("removed from the playlist", () -> episodes(entries) == 1);
        // One of the three join rows is left in the database.
        assertEquals(1, DatabaseManager.getAll(app, PlaylistEpisode.class).size());
    }

    @Test
    public void pullingAChannelsListResyncsThatChannel() throws Exception {
        // The feed starts with two items; its URL has no episode stored yet.
        served.put("/news.xml", feed(item("News 1", "Sat, 05 Dec 2026") + item("News 2", "Sun, 06 Dec 2026")));
        final Object[] subscribed = new Object[1];
        // Subscribes a channel that has only a feed URL. The callback records the synced channel,
        // and errors are ignored, so a failed sync shows up as a waitFor timeout.
        ChannelUpdater.subscribeChannel(app, DataSourceProvider.getFactory("local").createChannelStore(app), store,
                new Channel(null, url("/news.xml")), new ChannelSubscriber.SubscribeCallback() {
                    @Override
                    public void onSynced(Channel channel, int newEpisodeCount) {
                        subscribed[0] = channel;
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        waitFor("subscribed", () -> subscribed[0] != null);

        AbsListView channels = open(DRAWER_SUBSCRIPTION);
        waitFor("the channel", () -> channels.getAdapter() != null && channels.getAdapter().getCount() == 1);
        // Opens the subscribed channel's episode list.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, channels.getAdapter().getItemId(0));
        // Null until the channel's page has replaced the subscriptions screen.
        waitFor("the channel's list", () -> channelList() != null && episodes(channelList()) == 2);
        AbsListView list = channelList();

        // The next request for the feed gets a third, newer item.
        served.put("/news.xml", feed(item("News 1", "Sat, 05 Dec 2026") + item("News 2", "Sun, 06 Dec 2026")
                + item("News 3", "Mon, 07 Dec 2026")));
        // The list's direct parent is cast to SwipeRefreshLayout, which pull() drags.
        pull((SwipeRefreshLayout) list.getParent());
        // The channel's page may be built again with the new count; the list shown is read afresh.
        waitFor("the new episode", () -> episodes(channelList()) == 3);
        // News 3 has the latest date, so it is expected first.
        assertEquals("News 3", ((Episode) channelList().getAdapter().getItem(0)).getTitle());
        // The spinner stops once the resync has finished.
        assertFalse(((SwipeRefreshLayout) channelList().getParent()).isRefreshing());
    }

    @Test
    public void tappingAnEpisodeOpensThePreviewPager() throws Exception {
        List<Episode> downloaded = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            // Downloaded, not favourite, so the 25 episodes show under Downloads, 20 on the first
            // page.
            downloaded.add(stored("Lesson " + i, i, false, true));
        }
        // a feed may give an episode no description
        downloaded.get(2).setDescription(null);
        // Upserted again so the store keeps the null description.
        store.upsert(downloaded.get(2), null);
        Episode second = downloaded.get(1);
        AbsListView list = open(DRAWER_DOWNLOAD);
        waitFor("downloads", () -> episodes(list) == 20);
        // Row 1 is Lesson 2, so the pager should open at position 1.
        tapRow(list, 1);

        assertTrue(screen() instanceof PreviewFragment);
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        waitFor("the pager at the episode", () -> pager.getAdapter() != null && pager.getCurrentItem() == 1);
        EpisodePagerAdapter pages = (EpisodePagerAdapter) pager.getAdapter();
        View page = pages.getItem(1).getView();
        assertEquals("Lesson 2", text(page, R.id.tvTitle));
        waitFor("the channel", () -> "Daily English".equals(text(page, R.id.tvChannelName)));
        // The stored duration of 600,000 ms shows as 10 minutes (600000 / 60000), after the
        // upper-cased date and a tab.
        assertEquals(DateUtils.formatDate(second.getPubDate()).toUpperCase() + " \t 10 minutes", text(page, R.id.tvDurationDate));
        // The page background takes the color that stored() gave the episode.
        assertEquals(0xFF3366CC, ((ColorDrawable) page.findViewById(R.id.floatScrollPanel).getBackground()).getColor());
        // The description's HTML, <p>About <b>Lesson 2</b></p>, shows as the plain text About
        // Lesson 2.
        waitFor("the description", () -> "About Lesson 2".equals(text(page, R.id.tvDescription).trim()));

        // Swiping shows the next page, and near the end loads the next page of episodes, once
        // however far the user swipes before it arrives.
        pager.setCurrentItem(2);
        // Position 2 is Lesson 3, the episode stored with no description; its page shows an empty
        // text.
        waitFor("no description", () -> text(pages.getItem(2).getView(), R.id.tvDescription).isEmpty());
        pager.setCurrentItem(18);
        // Two swipes near the end of the 20 loaded episodes; the next page brings Lessons 21 to
        // 25, so index 24 is Lesson 25.
        pager.setCurrentItem(19);
        waitFor("more pages", () -> pages.getEpisode(24) != null);
        assertEquals("Lesson 25", pages.getEpisode(24).getTitle());
        pager.setCurrentItem(1);
        idle();
        View shown = null;
        // The pager's children are searched by title, not by index, because child order need not
        // follow page position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("Lesson 2".equals(text(pager.getChildAt(i), R.id.tvTitle))) {
                shown = pager.getChildAt(i);
            }
        }

        PlayerController player = PlayerLocator.get(app);
        tap(shown, R.id.actionPlay);
        waitFor("playing", () -> player.isPlaying() && second.equals(player.getCurrentEpisode()));
        tap(shown, R.id.actionUpNext);
        assertEquals("Lesson 2 will play next", ShadowToast.getTextOfLatestToast());
        tap(shown, R.id.actionFavorite);
        waitFor("favourite", () -> load(store, second.getId()).isFavorite());
        tap(shown, R.id.actionDownload);
        waitFor("downloaded again", () -> load(store, second.getId()).getDownloadFile().endsWith("/downloads/Lesson 2.mp3"));
        tap(shown, R.id.actionShare);
        // The preview's share dialog offers two options.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        // Dismissed so later dialogs become the latest.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(shown, R.id.actionAddPlaylist);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainOverlay)
                instanceof AddToPlaylistFragment);
    }

    @Test
    public void previewOpenedFromTheListsSecondPageLoadsTheFollowingPage() throws Exception {
        // 45 episodes give pages of 20, 20 and 5.
        for (int i = 1; i <= 45; i++) {
            stored("Lesson " + i, i, false, true);
        }
        AbsListView list = open(DRAWER_DOWNLOAD);
        waitFor("first page", () -> episodes(list) == 20);
        list.setSelection(19);
        waitFor("second page", () -> episodes(list) == 40);
        // Position 25 in the list is Lesson 26, which sits on the list's second page.
        list.performItemClick(list.getAdapter().getView(25, null, list), 25, list.getAdapter().getItemId(25));
        idle();

        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        // The pager is expected to hold only that second page, so list position 25 becomes pager
        // position 25 - 20 = 5.
        waitFor("the pager at the episode", () -> pager.getAdapter() != null && pager.getCurrentItem() == 5);
        EpisodePagerAdapter pages = (EpisodePagerAdapter) pager.getAdapter();
        assertEquals("Lesson 26", pages.getEpisode(5).getTitle());
        // Position 19 is the last of the pager's page; loading the next page puts Lesson 41 (40 +
        // 1) at index 20.
        pager.setCurrentItem(19);
        waitFor("more pages", () -> pages.getEpisode(20) != null);
        assertEquals("Lesson 41", pages.getEpisode(20).getTitle());
    }

    // ---- how a user gets there ----

    private AbsListView open(int drawerPosition) {
        // Picks the drawer item and idles so the new screen is attached before its list is looked
        // up in the container.
        pickDrawerItem(main, drawerPosition);
        idle();
        return (AbsListView) screen().getView().findViewById(android.R.id.list);
    }

    /** Opens the menu of the row showing the title and picks the item. */
    private static void rowMenu(AbsListView list, String title, int itemId) throws Exception {
        // Retries until the row is laid out. Only children on screen are searched, so the row must
        // be visible, and children without a title view are skipped.
        waitFor("row " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.findViewById(R.id.tvTitle) != null && title.equals(text(row, R.id.tvTitle))) {
                    row.findViewById(R.id.ibOptions).performClick();
                    return true;
                }
            }
            return false;
        });
        // The popup opened by the options button is where the item is picked.
        clickPopupItem(itemId);
    }

    /** Taps the item on the selection bar. */
    private void actionItem(int itemId) {
        // Idles first so the selection bar from the last long press or tap has been built.
        idle();
        // The bar is found in the decor view rather than in the screen's own views.
        View bar = first(main.getWindow().getDecorView(), ActionBarContextView.class);
        List<View> items = new ArrayList<>();
        collect(bar, ActionMenuItemView.class, items);
        for (View item : items) {
            if (((ActionMenuItemView) item).getItemData().getItemId() == itemId) {
                item.performClick();
                idle();
                return;
            }
        }
        // Fails when the bar has no item with this id.
        fail("no selection item " + itemId);
    }

    /** Taps a button; ButterKnife drops a second tap in the same frame. */
    private static void tap(View root, int id) {
        // Idles after each click so the next tap comes in a later frame.
        root.findViewById(id).performClick();
        idle();
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Every event shares one down time and is 20 ms after the previous one; the finger moves
        // from y 10 to 400, a 390-pixel drag, and lifts at 400.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float[] ys = {10, 40, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, actions[i], x, ys[i], 0));
        }
        // The gesture itself must have started the refresh before the listener is called by hand.
        assertTrue(layout.isRefreshing());
        // The host's part: Robolectric draws no frame, so the spinner's animation never ends and
        // never hands the pull to the listener; the test does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // Reads the support library's private listener field; this depends on that field's name.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private AbsListView channelList() {
        // The channel page can be rebuilt, so its first ListView is looked up again on every call.
        return (AbsListView) first(screen().getView(), ListView.class);
    }

    private Fragment screen() {
        // The screen shown in the main container, which the drawer and the list taps replace.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        // Counts with episodes() and casts each item to Episode, so it works only on episode
        // lists.
        for (int i = 0; i < episodes(list); i++) {
            titles.add(((Episode) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> titles(List<Episode> episodes) {
        List<String> titles = new ArrayList<>();
        for (Episode episode : episodes) {
            titles.add(episode.getTitle());
        }
        return titles;
    }

    private static int episodes(AbsListView list) {
        // A missing adapter counts as zero, so waitFor conditions can run before the list loads;
        // otherwise the adapter is cast to EpisodeViewAdapter.
        return list.getAdapter() == null ? 0
                : ((EpisodeViewAdapter) list.getAdapter()).getItemCount();
    }

    private static void collect(View view, Class<?> type, List<View> found) {
        // Depth-first: a matching view is added without searching its children.
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    // ---- the host's part ----

    /** An episode of the channel, published ageDays ago, served from 127.0.0.1, maybe downloaded. */
    private Episode stored(String title, int ageDays, boolean favourite, boolean downloaded) throws Exception {
        // Spaces become underscores: Lesson 3 is served at /Lesson_3.mp3 and written as
        // Lesson_3.mp3.
        String name = title.replace(' ', '_') + ".mp3";
        // A 1000-byte body of zeros, enough for the download paths to fetch.
        served.put("/" + name, new byte[1000]);
        Episode episode = new Episode(title, url("/" + name));
        episode.setType("audio/mpeg");
        episode.setChannel(channel);
        episode.setDescription("<p>About <b>" + title + "</b></p>");
        episode.setShortDescription("About " + title);
        episode.setPubDate(new Date(System.currentTimeMillis() - ageDays * DAY));
        // 600,000 ms, shown by the preview as 10 minutes.
        episode.setDuration(600000L);
        episode.setFavorite(favourite);
        episode.setColor(0xFF3366CC);
        episode.setTextColor(0xFFFFFFFF);
        if (downloaded) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1000]);
            }
            // A local path and 100 percent are what the download list is expected to show.
            episode.setDownloadFile(file.getPath());
            episode.setDownloadPercent(100);
            // Registers the local file with the shadow media player, 60,000 ms long, so playing it
            // can be prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Upserted last so the record holds every field set above.
        store.upsert(episode, null);
        return episode;
    }

    /** Ion, the loaders and the AsyncTasks answer through the main looper. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each wait gives up after 1000 ms, labelled with what it was waiting for.
        MainLooper.waitFor(what, 1000, condition);
    }

    private static String item(String title, String date) {
        // One RSS item with a fixed time in UTC, a 60-second duration and an MP3 enclosure named
        // like the ones from stored().
        return "<item><title>" + title + "</title><description>About " + title + "</description>"
                + "<pubDate>" + date + " 10:00:00 +0000</pubDate><itunes:duration>60</itunes:duration>"
                + "<enclosure url=\"http://127.0.0.1/" + title.replace(' ', '_') + ".mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>\n";
    }

    private static byte[] feed(String items) {
        // Wraps the items in an RSS 2.0 channel that declares the itunes namespace used by
        // itunes:duration, encoded as UTF-8.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>\n"
                + "<title>Slow News</title><link>http://127.0.0.1/site</link><description>News</description>\n"
                + items + "</channel></rss>\n").getBytes(StandardCharsets.UTF_8);
    }

    private String url(String path) {
        // Builds an absolute URL on the running server's port; it is only valid after setUp has
        // started the server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
