/*
 * Tests the main screen as the launcher reaches it: openApp takes the first activity from
 * StartTest.launch, waits out its delay and builds MainActivity from the intent it started. The
 * tests walk the drawer's entries and Back, read the two tabs' lists after seeding four dated
 * episodes, and drive the toolbar menu's filters, mark-all-played and share. Lists fill from
 * loaders that answer through the main looper, so waitFor idles and polls until a list shows the
 * expected titles. tearDown ends the activity and releases the database helper.
 */
package com.j.velvatix.presentation.activity;

import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.MainLooper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.navigation.Navigator;
import com.velvatix.presentation.fragment.AddToPlaylistFragment;
import com.velvatix.presentation.fragment.BaseFragment;
import com.velvatix.presentation.fragment.EpisodeListFragment;
import com.velvatix.presentation.fragment.LibraryFragment;
import com.velvatix.presentation.fragment.MainFragment;
import com.velvatix.presentation.fragment.PlaylistFragment;
import com.velvatix.presentation.fragment.SubscriptionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen reached from the launcher: its drawer, its two tabs and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One day in milliseconds, used to date the seeded episodes.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openApp; tearDown uses it without a null check, so every test must call openApp.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        DatabaseManager.releaseHelper();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackGoesBack() {
        MainActivity main = openApp();
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Each row's title is read from its tvTitle view and compared with the
            // nav_drawer_items array, so row order follows that array.
            titles.add(((android.widget.TextView) drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.tvTitle)).getText().toString());
        }
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.nav_drawer_items)), titles);
        // On a first start the drawer shows itself; the toolbar's drawer button closes it and opens it.
        DrawerLayout drawers = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertTrue(drawers.isDrawerOpen(GravityCompat.START));
        // Two rounds: the first click closes the drawer that opened itself, the second opens it
        // again.
        for (boolean open : new boolean[] {false, true}) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // The drawer button is found as the toolbar's ImageButton child.
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            // The drawer animates: 60 frames of 16 ms, about one second, each idling and
            // redrawing, let it settle before isDrawerOpen is read.
            Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
            for (int i = 0; i < 60; i++) {
                idleFor(16);
                main.getWindow().getDecorView().draw(canvas);
            }
            assertEquals(open, drawers.isDrawerOpen(GravityCompat.START));
        }

        // Drawer positions 0 to 5 in order; Download and Favorite share EpisodeListFragment, so
        // only their titles tell them apart.
        Class<?>[] screens = {MainFragment.class, SubscriptionFragment.class, PlaylistFragment.class,
                EpisodeListFragment.class, EpisodeListFragment.class, LibraryFragment.class};
        String[] screenTitles = {"English Podcast", "Subscription", "Playlist", "Download", "Favorite", "Library"};
        for (int i = 0; i < screens.length; i++) {
            pick(drawer, i);
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[i], top.getClass());
            assertEquals(screenTitles[i], ((BaseFragment) top).getTitle());
            assertEquals(screenTitles[i], main.getSupportActionBar().getTitle());
        }
        // Position 6 starts a view intent for the app's store page.
        pick(drawer, 6);
        Intent rating = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rating.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.j.velvatix", rating.getDataString());
        // Position 7 starts SettingsActivity, which is built from the recorded intent so it comes
        // up.
        pick(drawer, 7);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class, settings).setup();

        // Back closes an overlay first, then goes back a screen; from the first screen it leaves.
        Navigator.getInstance().openPlaylistChooser(1);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainOverlay) instanceof AddToPlaylistFragment);
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.mainOverlay));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LibraryFragment);
        // The second Back returns to the screen before Library, Favorite, with its title restored.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EpisodeListFragment);
        assertEquals("Favorite", main.getSupportActionBar().getTitle());
        assertFalse(main.isFinishing());
        pick(drawer, 0);
        assertEquals("English Podcast", main.getSupportActionBar().getTitle());
        // Once the first screen is picked again, Back finishes the activity instead of stepping
        // back through earlier screens.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The user has opened the drawer, so it no longer shows itself at the next start.
        assertFalse(((DrawerLayout) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void tabsListAllEpisodesAndTheHistory() throws Exception {
        seed();
        MainActivity main = openApp();
        // Tab 0 lists all four seeded episodes, newest published first; tab 1 lists only those
        // with a last play time, most recently played first.
        waitFor(Arrays.asList("New", "Played", "Playing", "Old"), tab(main, 0));
        waitFor(Arrays.asList("Playing", "Played"), tab(main, 1));

        // The tab strip is the first child of pagerTabs; clicking its second child selects page 1.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.pagerTabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void menuFiltersMarksAllPlayedAndShares() throws Exception {
        seed();
        MainActivity main = openApp();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Each filter item is stored by its id in the filter preference and changes the first
        // tab's list to the entry of lists at the same index.
        int[] filters = {R.id.menu_item_show_new, R.id.menu_item_show_playing, R.id.menu_item_show_seven_days,
                R.id.menu_item_show_recent_month, R.id.menu_item_show_all};
        // Under the seed: the new filter drops the played episode, playing keeps state 1 only,
        // seven days keeps the 1- and 2-day episodes, the month adds the 10-day one, and all shows
        // the four.
        List<List<String>> lists = Arrays.asList(Arrays.asList("New", "Playing", "Old"), Arrays.asList("Playing"),
                Arrays.asList("New", "Played"), Arrays.asList("New", "Played", "Playing"),
                Arrays.asList("New", "Played", "Playing", "Old"));
        assertTrue(toolbar.getMenu().findItem(R.id.menu_item_show_all).isChecked());
        for (int i = 0; i < filters.length; i++) {
            toolbar.getMenu().performIdentifierAction(filters[i], 0);
            assertEquals(filters[i], PreferenceManager.getDefaultSharedPreferences(app)
                    .getInt(app.getString(R.string.pref_key_episode_filter_option), 0));
            waitFor(lists.get(i), tab(main, 0));
            // The menu is rebuilt so its checked item comes from the stored choice.
            main.supportInvalidateOptionsMenu();
            idle();
            assertTrue(toolbar.getMenu().findItem(filters[i]).isChecked());
        }

        // Mark all played asks first; the playing episode stays as it is.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_show_new, 0);
        waitFor(lists.get(0), tab(main, 0));
        // Mark all played shows a confirmation and changes nothing until its positive button is
        // clicked.
        toolbar.getMenu().performIdentifierAction(R.id.menu_item_mark_all_played, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals(lists.get(0), titles(tab(main, 0)));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the new filter shows only Playing: New and Old were marked played
        // while the playing episode kept its state.
        waitFor(Arrays.asList("Playing"), tab(main, 0));

        toolbar.getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // Item 1 of the share dialog goes to other apps through a chooser; the text must contain
        // the app store URL string.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_store_url)));
        // The player item opening the end drawer is PlayerJobsTest's way in.
    }

    /** From the launcher, as a user opens the app, to the main screen it opens. */
    private MainActivity openApp() {
        long start = SystemClock.uptimeMillis();
        ActivityController<? extends Activity> splash = StartTest.launch(app);
        // Idles the main looper until 4 seconds after the launch, by which the start screen must
        // have started the next activity.
        idleFor(start + 4000 - SystemClock.uptimeMillis());
        Intent next = shadowOf(app).getNextStartedActivity();
        // The start activity is ended before MainActivity is built from the intent it started.
        splash.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return controller.get();
    }

    /** Four episodes of a channel: new (1 day), played (2 days), playing (10 days), old (40 days). */
    private void seed() {
        Channel channel = new Channel("Daily English", "http://127.0.0.1/daily.xml");
        DataSourceProvider.getFactory("local").createChannelStore(app).upsert(channel, null);
        EpisodeStore store = DataSourceProvider.getFactory("local").createEpisodeStore(app);
        long now = System.currentTimeMillis();
        // Each episode gets a publication age and, for the played and playing ones, a last play
        // time an hour and a minute ago.
        store.upsert(episode(channel, "New", now - DAY, 0, 0), null);
        store.upsert(episode(channel, "Played", now - 2 * DAY, 2, now - 3600000), null);
        store.upsert(episode(channel, "Playing", now - 10 * DAY, 1, now - 60000), null);
        store.upsert(episode(channel, "Old", now - 40 * DAY, 0, 0), null);
    }

    private static Episode episode(Channel channel, String title, long published, int state, long lastPlayed) {
        Episode episode = new Episode(title, "http://127.0.0.1/" + title + ".mp3");
        episode.setChannel(channel);
        episode.setPubDate(new Date(published));
        episode.setState(state);
        // A zero last play time leaves the field unset, so that episode stays out of the history
        // tab.
        if (lastPlayed > 0) {
            episode.setLastPlayTime(new Date(lastPlayed));
        }
        return episode;
    }

    private static void pick(ListView drawer, int position) {
        // Clicks the drawer row at this position, with the position also passed as its id, then
        // idles so the fragment transaction runs.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    /** The list of the main screen's tab at this position. */
    private static AbsListView tab(MainActivity main, int position) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // instantiateItem returns the page fragment the adapter holds for this position.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        AbsListView list = (AbsListView) page.getView().findViewById(android.R.id.list);
        // A null title list waits only until the list has an adapter.
        waitFor(null, list);
        return list;
    }

    private static List<String> titles(AbsListView list) {
        List<String> titles = new ArrayList<>();
        // Items that are not Episode objects are skipped, and a missing adapter gives an empty
        // list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Episode) {
                titles.add(((Episode) item).getTitle());
            }
        }
        return titles;
    }

    /** The loaders answer from a background thread through the main looper. */
    private static void waitFor(List<String> titles, AbsListView list) throws Exception {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds, before failing with
        // what the list shows.
        for (int i = 0; i < 500; i++) {
            idle();
            if (titles == null ? list.getAdapter() != null : titles.equals(titles(list))) {
                return;
            }
            Thread.sleep(10);
        }
        fail("list shows " + titles(list) + ", not " + titles);
    }
}
