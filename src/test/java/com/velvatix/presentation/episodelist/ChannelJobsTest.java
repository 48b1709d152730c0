/*
 * Drives MainActivity and the screens it opens under Robolectric through the channel jobs:
 * subscribing, listing, paging between channels, channel info and the library catalogue. Feeds
 * come from a local HttpServer that reads the served map on each request. A test changes a feed
 * mid-run by putting new bytes under its path, or gets a 404 by removing the path. The app answers
 * through the main looper, so every waiting check goes through waitFor, which pumps the looper and
 * retries until the screen or the store shows the expected state. setUp resets the database helper
 * before the activity starts.
 */
package com.velvatix.presentation.episodelist;

import static com.j.velvatix.testing.Host.serve;
import static com.j.velvatix.testing.Screen.clickPopupItem;
import static com.j.velvatix.testing.Screen.confirm;
import static com.j.velvatix.testing.Screen.pickDrawerItem;
import static com.j.velvatix.testing.Screen.tapRow;
import static com.j.velvatix.testing.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.channel.ChannelSaver;
import com.j.velvatix.presentation.activity.ChannelInfoActivity;
import com.j.velvatix.presentation.activity.MainActivity;
import com.j.velvatix.presentation.activity.NewSubscribeActivity;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.presentation.util.DateUtils;
import com.j.velvatix.testing.ShadowXml;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;
import com.velvatix.presentation.fragment.ChannelPageFragment;
import com.velvatix.presentation.fragment.ChannelPagerFragment;
import com.velvatix.presentation.fragment.LibraryFragment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel jobs as a user runs them from the main screen's drawer, with feeds served from
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ChannelJobsTest {
    /**
     * Positions in the navigation drawer's list, passed to pickDrawerItem as both adapter position
     * and id.
     */
    private static final int DRAWER_SUBSCRIPTION = 1;
    private static final int DRAWER_LIBRARY = 5;

    /**
     * Concurrent because the server's handler reads it on the server's thread while the test puts
     * and removes feeds.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The helper is reset first so the activity opens this test's database; the server and both
     * feeds exist before setup, so the activity can reach them as soon as it starts.
     */
    @Before
    public void setUp() throws Exception {
        freshDatabase();
        server = serve(served);
        served.put("/daily.xml", feed("Daily English", item("Lesson 1", "one") + item("Lesson 2", "two")));
        served.put("/news.xml", feed("Slow News", item("News 1", "n1")));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /**
     * The activity goes down before the server stops, and the helper is released last so the next
     * test's freshDatabase starts from it.
     */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop(0);
        DatabaseManager.releaseHelper();
    }

    /**
     * Both items of the daily feed count as episodes and as new right after subscribing, hence 2
     * on each badge, with number and label split by a newline.
     */
    @Test
    public void subscriptionsListChannelsWithCountsAndAddOpensNewSubscription() throws Exception {
        subscribe("/daily.xml");
        AbsListView list = openSubscriptions();
        waitFor("one subscription", () -> list.getAdapter().getCount() == 1);

        View row = row(list, 0);
        assertEquals("Daily English", text(row, R.id.tvTitle));
        assertEquals("2\nEPS", text(row, R.id.tvNumEps));
        assertEquals("2\nNEW", text(row, R.id.tvNumNew));

        shadowOf(main).clickMenuItem(R.id.menu_item_add_channel_subscription);
        assertStarted(NewSubscribeActivity.class);
    }

    @Test
    public void newSubscriptionStoresTheTypedFeedOrTellsWhatWentWrong() throws Exception {
        AbsListView list = openSubscriptions();
        shadowOf(main).clickMenuItem(R.id.menu_item_add_channel_subscription);
        ActivityController<NewSubscribeActivity> screen = Robolectric.buildActivity(NewSubscribeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        NewSubscribeActivity activity = screen.get();
        TextView typed = (TextView) activity.findViewById(R.id.etUrl);

        // An empty URL and a path the server answers with 404 must both end in the generic error
        // toast with the screen still open. ShadowToast.reset clears the previous round's toast,
        // and the wait also needs the field enabled again, so each check runs after its attempt
        // has finished.
        for (String wrong : new String[]{"", url("/missing.xml")}) {
            ShadowToast.reset();
            typed.setText(wrong);
            activity.findViewById(R.id.btnSubscribe).performClick();
            waitFor("error for '" + wrong + "'", () -> typed.isEnabled() && ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.msg_generic_error), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }

        typed.setText("127.0.0.1:" + port() + "/daily.xml");
        activity.findViewById(R.id.btnSubscribe).performClick();
        waitFor("subscribed", () -> ("Subscribed to " + url("/daily.xml")).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Destroyed before checking the list in the main activity, which must pick up the new
        // subscription on its own.
        screen.destroy();

        waitFor("the new subscription listed", () -> list.getAdapter().getCount() == 1);
        assertEquals("Daily English", text(row(list, 0), R.id.tvTitle));
        assertEquals("2\nEPS", text(row(list, 0), R.id.tvNumEps));
    }

    @Test
    public void subscriptionMenuInfoUpdateMarkPlayedShareCopyAndUnsubscribe() throws Exception {
        subscribe("/daily.xml");
        AbsListView list = openSubscriptions();
        waitFor("one subscription", () -> list.getAdapter().getCount() == 1);

        rowMenu(list, 0, R.id.menu_item_view_info);
        // The info screen receives the channel as a parcelable extra under this key.
        assertEquals("Daily English", ((Channel) assertStarted(ChannelInfoActivity.class)
                .getParcelableExtra("ChannelInfoActivity.EXTRA_CHANNEL")).getTitle());

        // A third item is served before Update, so the refreshed row must read 3 episodes and 3
        // new.
        served.put("/daily.xml", feed("Daily English", item("Lesson 1", "one") + item("Lesson 2", "two") + item("Lesson 3", "three")));
        rowMenu(list, 0, R.id.menu_item_update);
        waitFor("three episodes", () -> text(row(list, 0), R.id.tvNumEps).equals("3\nEPS"));
        assertEquals("3\nNEW", text(row(list, 0), R.id.tvNumNew));

        // Marking all played asks first; confirm taps the dialog's positive button.
        rowMenu(list, 0, R.id.menu_item_mark_all_played);
        confirm();
        waitFor("nothing new", () -> text(row(list, 0), R.id.tvNumNew).equals("0\nNEW"));

        rowMenu(list, 0, R.id.menu_item_share);
        assertShared(url("/daily.xml"));

        rowMenu(list, 0, R.id.menu_item_copy_url);
        assertEquals(url("/daily.xml"), clipboard());

        rowMenu(list, 0, R.id.menu_item_unsubscribe);
        confirm();
        waitFor("no subscription", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void channelPagerOpensAtTheTappedChannelSwipesAndActsOnItsPage() throws Exception {
        // Each channel gets its own colour, so the toolbar colour shows which page is current.
        colour(subscribe("/daily.xml"), 0xFF3366CC);
        colour(subscribe("/news.xml"), 0xFF669933);
        AbsListView list = openSubscriptions();
        waitFor("two subscriptions", () -> list.getAdapter().getCount() == 2);
        // The test does not fix the list order, so the news row's position is read from row 0's
        // title.
        int news = text(row(list, 0), R.id.tvTitle).equals("Slow News") ? 0 : 1;
        tapRow(list, news);

        assertTrue(screen() instanceof ChannelPagerFragment);
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        waitFor("two pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pager opens at the tapped row's index, so its pages follow the subscription list's
        // order.
        assertEquals(news, pager.getCurrentItem());
        assertEquals("Slow News", text(page(pager).getView(), R.id.tvTitle));
        waitFor("the channel's episode", () -> episodes(page(pager)) == 1);
        assertEquals(0xFF669933, toolbarColour());

        // With two pages, 1 - news is the other page.
        pager.setCurrentItem(1 - news);
        idle();
        assertEquals("Daily English", text(page(pager).getView(), R.id.tvTitle));
        waitFor("the channel's episodes", () -> episodes(page(pager)) == 2);
        assertEquals(0xFF3366CC, toolbarColour());

        served.put("/daily.xml", feed("Daily English", item("Lesson 1", "one") + item("Lesson 2", "two") + item("Lesson 3", "three")));
        page(pager).getView().findViewById(R.id.actionUpdate).performClick();
        waitFor("updated", () -> main.getString(R.string.msg_channel_update_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the new episode", () -> episodes(page(pager)) == 3);

        page(pager).getView().findViewById(R.id.actionMarkAllPlayed).performClick();
        confirm();
        // Read right after confirm with no wait, so the success toast must come within confirm's
        // looper turn.
        assertEquals(main.getString(R.string.msg_mark_all_played_success), ShadowToast.getTextOfLatestToast());

        page(pager).getView().findViewById(R.id.actionShare).performClick();
        assertShared(url("/daily.xml"));

        page(pager).getView().findViewById(R.id.actionUnsubscribe).performClick();
        confirm();
        // Unsubscribing removes the page and leaves the other channel's page current; removing
        // that one too leaves the adapter empty.
        waitFor("one page left", () -> pager.getAdapter().getCount() == 1);
        assertEquals("Slow News", text(page(pager).getView(), R.id.tvTitle));
        page(pager).getView().findViewById(R.id.actionUnsubscribe).performClick();
        confirm();
        waitFor("no page left", () -> pager.getAdapter().getCount() == 0);
    }

    @Test
    public void channelInfoShowsTheFeedAndItsMenuActsOnTheChannel() throws Exception {
        subscribe("/daily.xml");
        AbsListView list = openSubscriptions();
        waitFor("one subscription", () -> list.getAdapter().getCount() == 1);
        rowMenu(list, 0, R.id.menu_item_view_info);
        // The intent is kept to build a second info screen at the end of the test.
        Intent opened = shadowOf(main).getNextStartedActivity();
        ActivityController<ChannelInfoActivity> screen = Robolectric.buildActivity(ChannelInfoActivity.class, opened).setup();
        ChannelInfoActivity info = screen.get();
        // The progress view goes away once the fetch of the feed has ended, whether it worked or
        // not.
        waitFor("the feed shown", () -> info.findViewById(R.id.loadingProgress).getVisibility() == View.GONE);
        // The feed's description holds escaped b tags, and the shown text has them removed.
        assertEquals("Lessons every day", text(info.findViewById(R.id.container), R.id.tvDescription));
        // The expected text is built with DateUtils.formatDate, so it follows the app's own date
        // format in the test's time zone.
        assertEquals(DateUtils.formatDate(new Date(1796464800000L)), text(info.findViewById(R.id.container), R.id.tvDate));
        // On this screen the count is separated by a space, not by the newline used on the list
        // rows.
        assertEquals("2 EPS", text(info.findViewById(R.id.container), R.id.tvNumEps));

        served.put("/daily.xml", feed("Daily English", item("Lesson 1", "one") + item("Lesson 2", "two") + item("Lesson 3", "three")));
        assertTrue(shadowOf(info).clickMenuItem(R.id.menu_item_update));
        waitFor("updated", () -> stored("/daily.xml").getEpisodeCount() == 3);
        shadowOf(info).clickMenuItem(R.id.menu_item_mark_all_played);
        confirm();
        // Checked without a wait, right after confirm.
        assertEquals(0, stored("/daily.xml").getNewCount());
        shadowOf(info).clickMenuItem(R.id.menu_item_share);
        assertShared(url("/daily.xml"));
        shadowOf(info).clickMenuItem(R.id.menu_item_copy_url);
        assertEquals(url("/daily.xml"), clipboard());
        shadowOf(info).clickMenuItem(R.id.menu_item_unsubscribe);
        confirm();
        assertFalse(stored("/daily.xml").isSubscribe());

        // now offered as an unsubscribed channel
        shadowOf(info).clickMenuItem(R.id.menu_item_subscribe);
        waitFor("subscribed again", () -> stored("/daily.xml").isSubscribe());
        // Subscribing from the info screen also closes it.
        assertTrue(info.isFinishing());
        screen.destroy();

        // a feed that can't be fetched is told of
        served.remove("/daily.xml");
        // Same intent as before, but the feed now answers 404.
        ActivityController<ChannelInfoActivity> failed = Robolectric.buildActivity(ChannelInfoActivity.class, opened).setup();
        waitFor("the feed failed", () -> failed.get().findViewById(R.id.loadingProgress).getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.msg_feed_error), ShadowToast.getTextOfLatestToast());
        failed.destroy();
    }

    @Test
    public void librarySubscribesToACatalogueChannelAndItsMenuActsOnIt() throws Exception {
        // Stored without subscribing, as a catalogue entry that the library lists.
        Channel catalogued = new Channel("Slow News", url("/news.xml"));
        new ChannelSaver(channels()).save(catalogued, null);
        clickDrawer(DRAWER_LIBRARY);
        assertTrue(screen() instanceof LibraryFragment);
        AbsListView grid = (AbsListView) screen().getView().findViewById(android.R.id.list);
        waitFor("the catalogue", () -> grid.getAdapter() != null && position(grid, "Slow News") >= 0);
        // Kept to check that deleting removes exactly one entry.
        int total = grid.getAdapter().getCount();

        row(grid, position(grid, "Slow News")).findViewById(R.id.btnSubscribe).performClick();
        // the channel is stored subscribed before its episodes are saved in the background
        waitFor("subscribed", () -> stored("/news.xml").isSubscribe() && stored("/news.xml").getEpisodeCount() > 0);
        // The news feed has a single item.
        assertEquals(1, stored("/news.xml").getEpisodeCount());
        // The button is disabled once the row shows the channel as subscribed.
        waitFor("shown subscribed", () -> !row(grid, position(grid, "Slow News")).findViewById(R.id.btnSubscribe).isEnabled());

        // Positions are looked up by title each time, since the grid's content changes as the
        // channel is subscribed and deleted.
        rowMenu(grid, position(grid, "Slow News"), R.id.menu_item_view_info);
        assertStarted(ChannelInfoActivity.class);
        rowMenu(grid, position(grid, "Slow News"), R.id.menu_item_copy_url);
        assertEquals(url("/news.xml"), clipboard());
        rowMenu(grid, position(grid, "Slow News"), R.id.menu_item_share);
        assertShared(url("/news.xml"));
        rowMenu(grid, position(grid, "Slow News"), R.id.menu_item_delete);
        confirm();
        waitFor("deleted", () -> grid.getAdapter().getCount() == total - 1 && position(grid, "Slow News") < 0);

        shadowOf(main).clickMenuItem(R.id.menu_item_add_channel);
        assertStarted(NewSubscribeActivity.class);
    }

    @Test
    public void libraryRowsScrolledIntoViewShowNoOtherChannelsPicture() throws Exception {
        // A blank 8×8 PNG encoded in memory, served as the one channel's picture.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        served.put("/art.png", png.toByteArray());
        new ChannelSaver(channels()).save(new Channel("Pictured", url("/pictured.xml"), url("/art.png"), "Art"), null);
        // Twenty channels without a picture follow it; the loop below reaches them through row(),
        // which scrolls to any row that is off screen.
        for (int i = 1; i <= 20; i++) {
            new ChannelSaver(channels()).save(new Channel("Plain " + i, url("/plain" + i + ".xml")), null);
        }
        clickDrawer(DRAWER_LIBRARY);
        AbsListView grid = (AbsListView) screen().getView().findViewById(android.R.id.list);
        // Waits until the pictured row has a drawable, so the picture has loaded before scrolling
        // starts.
        waitFor("the picture", () -> grid.getAdapter() != null && position(grid, "Pictured") >= 0
                && ((ImageView) row(grid, position(grid, "Pictured")).findViewById(R.id.ivIcon)).getDrawable() != null);
        // Scrolling on, the rows of channels without a picture show none.
        for (int p = position(grid, "Pictured") + 1; p < grid.getAdapter().getCount(); p++) {
            // If the grid reuses the pictured row's view for another channel, the image must have
            // been cleared, or this fails.
            assertNull(((ImageView) row(grid, p).findViewById(R.id.ivIcon)).getDrawable());
        }
    }

    // ---- how a user gets there ----

    private AbsListView openSubscriptions() {
        // The fragment that drawer position 1 puts in the container holds its list under
        // android.R.id.list.
        clickDrawer(DRAWER_SUBSCRIPTION);
        return (AbsListView) screen().getView().findViewById(android.R.id.list);
    }

    private void clickDrawer(int position) {
        // idle runs what the pick posted, so the new screen is in the container before screen()
        // reads it.
        pickDrawerItem(main, position);
        idle();
    }

    /** The screen in the drawer's container. */
    private Fragment screen() {
        // Read afresh on each call, so it follows the latest drawer pick.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The row as the list shows it. */
    private static View row(AbsListView list, int position) {
        // Child indexes count from the first visible row: with row 5 first on screen, position 7
        // is child 2. A row that is not on screen is first scrolled to and laid out.
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
            idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        return row;
    }

    /**
     * Linear scan that returns -1 when no item has the title; every item is cast to Channel, so
     * only channel lists fit.
     */
    private static int position(AbsListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((Channel) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the row's options menu and picks an item. */
    private void rowMenu(AbsListView list, int position, int itemId) {
        // idle lets the popup show before clickPopupItem looks for the latest popup window.
        row(list, position).findViewById(R.id.ibOptions).performClick();
        idle();
        clickPopupItem(itemId);
    }

    private ChannelPageFragment page(ViewPager pager) {
        // Pages are child fragments of the pager screen and several can be alive at once; the
        // current one has its user-visible hint set. Throwing AssertionError lets waitFor retry
        // while the pager settles.
        for (Fragment fragment : screen().getChildFragmentManager().getFragments()) {
            if (fragment instanceof ChannelPageFragment && fragment.getUserVisibleHint()) {
                return (ChannelPageFragment) fragment;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static int episodes(Fragment page) {
        Fragment episodeList = page.getChildFragmentManager().findFragmentById(R.id.episodeListContainer);
        AbsListView list = (AbsListView) episodeList.getView().findViewById(android.R.id.list);
        int count = 0;
        // Items whose id is -1 are left out of the count, and an adapter that is not set yet
        // counts as 0.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            count += list.getAdapter().getItemId(i) != -1 ? 1 : 0;
        }
        return count;
    }

    private int toolbarColour() {
        // Holds only while the toolbar background is a ColorDrawable; the colour comes back as its
        // ARGB int.
        return ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    private Intent assertStarted(Class<?> activity) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start; the intent is returned so callers can read its extras.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        return started;
    }

    /** Picks the system share sheet in the share dialog. */
    private void assertShared(String feedUrl) {
        // Item 1 of the latest alert dialog is the system share entry; the chooser wraps the send
        // intent, whose text must contain the feed URL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(feedUrl));
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws when nothing was copied, because there is then no primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ---- what the user had before ----

    /** Work left over from an earlier test may have taken the database helper again, on that test's files. */
    private static void freshDatabase() {
        Context app = RuntimeEnvironment.getApplication();
        // Each round releases both helpers and asks for a new one, until the helper opens
        // epodv2.db under this test's application.
        while (!app.getDatabasePath("epodv2.db").getPath()
                .equals(DatabaseManager.getHelper(app).getReadableDatabase().getPath())) {
            DatabaseManager.releaseHelper();
            OpenHelperManager.releaseHelper();
        }
    }

    private static ChannelStore channels() {
        // A store is built from the local factory on each call.
        return DataSourceProvider.getFactory("local").createChannelStore(RuntimeEnvironment.getApplication());
    }

    private Channel subscribe(String path) throws Exception {
        // Holds the synced Channel or the ApiError; an error reaches the cast below and fails the
        // test there with a ClassCastException.
        final Object[] done = new Object[1];
        ChannelUpdater.subscribeChannel(RuntimeEnvironment.getApplication(), channels(),
                DataSourceProvider.getFactory("local").createEpisodeStore(RuntimeEnvironment.getApplication()),
                new Channel(null, url(path)), new ChannelSubscriber.SubscribeCallback() {
                    @Override
                    public void onSynced(Channel channel, int newEpisodeCount) {
                        done[0] = channel;
                    }

                    @Override
                    public void onError(ApiError error) {
                        done[0] = error;
                    }
                });
        waitFor("subscribed " + path, () -> done[0] != null);
        return (Channel) done[0];
    }

    private static void colour(Channel channel, int colour) {
        // Saved again so the stored channel carries the colour that the pager screen reads.
        channel.setColor(colour);
        new ChannelSaver(channels()).save(channel, null);
    }

    private Channel stored(String path) {
        final Channel[] channel = new Channel[1];
        // The result is read right after the call, so this relies on the store answering on the
        // caller's thread; otherwise null comes back, and waitFor's retries absorb the
        // NullPointerException that follows.
        channels().findByFeedUrl(url(path), new DataStore.Callback<Channel>() {
            @Override
            public void onSuccess(Channel response) {
                channel[0] = response;
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
        return channel[0];
    }

    /** Runs what the main looper has due, and a frame so that lists lay out their rows. */
    private static void idle() {
        // Unlike a plain idle, this moves the clock 20 ms on, so delayed posts and the next frame
        // run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Ion, the loaders and the AsyncTasks answer through the main looper. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds, about 10 s of real time from the sleeps and 20 s of looper time. An
        // exception or failed assertion inside the condition counts as not yet, and the last one
        // becomes the cause of the final failure.
        Throwable notYet = null;
        for (int i = 0; i < 1000; i++) {
            idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception | AssertionError e) {
                notYet = e;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("waited in vain for " + what, notYet);
    }

    private int port() {
        // The server binds port 0, so the port is read from the running server.
        return server.getAddress().getPort();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    private static String item(String title, String name) {
        // The name fills both the description and the enclosure file name; all items share one pub
        // date and a 60 s duration.
        return "<item><title>" + title + "</title><description>About " + name + "</description>"
                + "<pubDate>Sat, 05 Dec 2026 10:00:00 +0000</pubDate><itunes:duration>60</itunes:duration>"
                + "<enclosure url=\"http://127.0.0.1/" + name + ".mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>\n";
    }

    private static byte[] feed(String title, String items) {
        // Declares the itunes namespace for the items' itunes:duration, which the namespace-aware
        // reader from ShadowXml resolves; every feed has the same description and pub date.
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>\n"
                + "<title>" + title + "</title><link>http://127.0.0.1/site</link>\n"
                + "<description>Lessons &lt;b&gt;every&lt;/b&gt; day</description>\n"
                + "<pubDate>Sat, 05 Dec 2026 10:00:00 +0000</pubDate>\n" + items + "</channel></rss>\n").getBytes(StandardCharsets.UTF_8);
    }
}
