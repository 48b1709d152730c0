/*
 * Exercises features reached from MainActivity beyond its lists: the settings screen and its sync
 * alarm, a description link that opens WebActivity, sharing an episode, interstitial ads on screen
 * openings, and analytics hits. Tests build MainActivity on first use through openFromDrawer, pick
 * drawer entries by position, run the main looper with the MainLooper helpers, and then inspect
 * started intents, dialogs, toasts, alarms or logs through Robolectric shadows. Data the user
 * would already have is written with the local stores before a screen opens. The controller field
 * and the database helper are torn down after each test.
 */
package com.j.velvatix.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.MainLooper.idleFor;
import static com.j.velvatix.testing.MainLooper.waitFor;
import static com.j.velvatix.testing.Screen.clickPopupItem;
import static com.j.velvatix.testing.Screen.first;
import static com.j.velvatix.testing.Screen.pickDrawerItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.activity.MainActivity;
import com.j.velvatix.presentation.activity.SettingsActivity;
import com.j.velvatix.presentation.activity.WebActivity;
import com.j.velvatix.testing.ShadowXml;
import com.velvatix.presentation.fragment.PlaylistFragment;
import com.velvatix.presentation.view.adapter.EpisodePagerAdapter;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, the web page, sharing, ads and analytics, each as a user reaches it from the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ExtrasJobsTest {
    /**
     * Drawer positions used by these tests; they follow the order of the drawer's items.
     */
    private static final int DRAWER_PLAYLIST = 2;
    private static final int DRAWER_FAVORITE = 4;
    private static final int DRAWER_SETTINGS = 7;
    private static final String PAGE = "http://127.0.0.1/words.html";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the first openFromDrawer in a test and null until then, which is why tearDown checks
     * it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the activity through the rest of its lifecycle so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        DatabaseManager.releaseHelper();
    }

    @Test
    public void settingsShowCurrentValuesStoreChangesAndRescheduleTheSync() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit rather than apply, so the values are written before the settings screen reads
        // them.
        prefs.edit().putBoolean("notifications_new_episode", true).putBoolean("notifications_new_message_vibrate", true)
                .putString("sync_frequency", "60").putString("download_method", "any").commit();

        openFromDrawer(DRAWER_SETTINGS);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities without creating them, so the settings screen is
        // built here from the recorded intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Each row reads as title, summary and checked state, with null for a view that is
            // hidden or absent; a switch row with no visible summary reads "Vibrate null true".
            shown.add(text(row, android.R.id.title) + " " + text(row, android.R.id.summary) + " " + checked(row));
        }
        // The stored "60" must show as the summary "Every hour" and "any" as "Any network";
        // category headers have no checkbox and end in null.
        assertEquals(Arrays.asList("Notifications null null", "New episode notifications null true", "Sound null null",
                "Vibrate null true", "Sync and downloads null null", "Sync frequency Every hour null",
                "Download over Any network null"), shown);

        // Sync frequency: a pick from the list is stored and the alarm moves; "Never" cancels it.
        pickSyncFrequency(list, 0);
        assertEquals("15", prefs.getString("sync_frequency", null));
        // Choice 0 stores "15" and the alarm repeats every 15 × 60000 = 900000 ms.
        assertEquals(Long.valueOf(15 * 60000L), syncInterval());
        // Choice 7, the last entry, stores "-1" and leaves no alarm with the matching request
        // code.
        pickSyncFrequency(list, 7);
        assertEquals("-1", prefs.getString("sync_frequency", null));
        assertNull(syncInterval());
        // Clicking row 1 toggles the new-episode switch, turning the stored true into false.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        idle();
        assertEquals(false, prefs.getBoolean("notifications_new_episode", true));
    }

    private static void pickSyncFrequency(ListView settings, int choice) {
        // Row 5 is the sync frequency row in the order asserted above; clicking it opens its
        // choice dialog, read back as the latest alert dialog.
        settings.performItemClick(settings.getAdapter().getView(5, null, settings), 5, 5);
        idle();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        idle();
    }

    /**
     * Returns the repeat interval of the first scheduled alarm whose saved intent carries
     * extra_request_code 1068, or null when none does; intents without the extra read as 0 and
     * never match.
     */
    private Long syncInterval() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("extra_request_code", 0) == 1068) {
                return alarm.interval;
            }
        }
        return null;
    }

    @Test
    public void aLinkInADescriptionOpensTheWebPageWhoseMenuCopiesOrHandsOnAndBackWalksHistory() throws Exception {
        // The description starts with its only link, so a touch near the text's top-left corner
        // lands on it.
        favourite("Lesson 1", "<p><a href=\"" + PAGE + "\">Words</a> of the day</p>");
        TextView description = (TextView) openPreview().findViewById(R.id.tvDescription);
        // The description is filled after the page opens, so the test waits until its text begins
        // with the link text.
        waitFor("the description", () -> description.getText().toString().startsWith("Words"));
        long time = SystemClock.uptimeMillis();
        // Two pixels inside the padding falls on the first character of the first line.
        float x = description.getTotalPaddingLeft() + 2;
        float y = description.getTotalPaddingTop() + 2;
        // A down and an up 50 ms later at the same point make a tap that the text's link handling
        // acts on.
        description.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        description.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity web = screen.get();
        WebView page = (WebView) web.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());

        // A link followed inside the page (the host's WebView keeps no history by itself): Back
        // returns to the first page and the screen stays.
        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory("http://127.0.0.1/more.html");
        // With two history entries, Back goes back inside the WebView instead of finishing the
        // activity.
        web.onBackPressed();
        assertEquals(PAGE, page.getUrl());
        assertFalse(web.isFinishing());

        // Copy puts the current URL on the clipboard and confirms with a toast.
        shadowOf(web).clickMenuItem(R.id.menu_item_copy_url);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(ClipboardManager.class);
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.msg_url_copied), ShadowToast.getTextOfLatestToast());
        // Open in browser starts an ACTION_VIEW intent for the page and finishes the web screen,
        // which is then destroyed by hand.
        shadowOf(web).clickMenuItem(R.id.menu_item_open_in_browser);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());
        assertTrue(web.isFinishing());
        screen.destroy();
    }

    @Test
    public void sharingAnEpisodeOffersFacebookAndOtherAppsWhichGetTitleUrlAndHashTag() throws Exception {
        Episode episode = favourite("Lesson 1", "About Lesson 1");
        View page = openPreview();
        page.findViewById(R.id.actionShare).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter options = dialog.getListView().getAdapter();
        // The share dialog is expected to offer exactly these two choices in this order.
        assertEquals(2, options.getCount());
        assertEquals("Facebook", options.getItem(0).toString());
        assertEquals("Other apps", options.getItem(1).toString());

        // Other apps goes through a chooser wrapping an ACTION_SEND plain-text intent.
        shadowOf(dialog).clickOnItem(1);
        idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the title, a blank line, the enclosure URL, a space and the hash tag.
        assertEquals("Lesson 1\n\n" + episode.getEnclosure() + " #EnglishPodcast", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        // Facebook: no native app and sign-in refused here, so nothing opens and nothing is posted.
        page.findViewById(R.id.actionShare).performClick();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is Facebook; no activity may start and the dialog must close.
        shadowOf(dialog).clickOnItem(0);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(shadows = {ShadowXml.class, ExtrasJobsTest.ShadowChartboost.class}, instrumentedPackages = "com.chartboost.sdk")
    public void everyThirdScreenOpenedOnlineAsksAdMobThenAudienceNetworkThenChartboostAndGoesOn() {
        // Offline, openings ask for nothing and don't count.
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        // The current network is kept so it can be restored after the offline round.
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Three offline openings, as many as would bring an ad when online, must ask Chartboost
        // for nothing.
        for (int i = 0; i < 3; i++) {
            openFromDrawer(DRAWER_PLAYLIST);
            main.onBackPressed();
            idle();
        }
        assertTrue(ShadowChartboost.asked.isEmpty());
        network.setActiveNetworkInfo(online);
        // Opened, then left with Back, so each opening attaches a new screen.
        List<Integer> asked = new ArrayList<>();
        // Six online openings; asked collects the indexes of the openings during which Chartboost
        // was asked.
        for (int i = 0; i < 6; i++) {
            int before = ShadowChartboost.asked.size();
            openFromDrawer(DRAWER_PLAYLIST);
            // showInterstitial is shadowed, so growth in its list marks an opening that reached
            // Chartboost.
            if (ShadowChartboost.asked.size() > before) {
                asked.add(i);
            }
            assertTrue(screen() instanceof PlaylistFragment);
            main.onBackPressed();
            idle();
        }
        // Two asks three openings apart in six openings match one ad request every third online
        // opening.
        assertEquals(2, asked.size());
        assertEquals(3, asked.get(1) - asked.get(0));
        // The location handed to Chartboost is expected to be "Game Over".
        assertEquals("Game Over", ShadowChartboost.asked.get(0));
        // No network has an ad: each screen came up and nothing else did.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenViewsAndEventsReachTheAnalyticsTracker() throws Exception {
        // The served analytics library logs each hit it would send in dry-run mode.
        ShadowLog.setLoggable("GAv4", Log.INFO);
        // Dry run keeps the tracker from sending and has it log each hit under the GAv4 tag, which
        // setLoggable lets through at INFO.
        GoogleAnalytics.getInstance(app).setDryRun(true);
        favourite("Lesson 1", "About Lesson 1");
        AbsListView list = openFromDrawer(DRAWER_FAVORITE);
        waitFor("the favourite", () -> list.getChildCount() == 1);
        // The options button of the single favourite opens a popup whose favourite item the test
        // then picks.
        list.getChildAt(0).findViewById(R.id.ibOptions).performClick();
        idle();
        clickPopupItem(R.id.menu_item_favorite);
        waitFor("the screen view", () -> hit("t=screenview", "cd=Favorite"));
        waitFor("the event", () -> hit("t=event", "ec=Episode", "ea=Favorite", "el=Default"));
    }

    /**
     * True when a logged dry-run hit holds every given parameter: the text after "hit: " is split
     * on ", " into key=value items and checked with containsAll.
     */
    private static boolean hit(String... params) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            List<String> sent = Arrays.asList(item.msg.replaceFirst(".*hit: ", "").split(", "));
            if (item.msg.startsWith("Dry run enabled. Would have sent hit") && sent.containsAll(Arrays.asList(params))) {
                return true;
            }
        }
        return false;
    }

    // ---- how a user gets there ----

    private AbsListView openFromDrawer(int position) {
        // The main screen is built on first use only, so later calls reuse it and each drawer pick
        // changes screens in the same activity.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            idle();
        }
        pickDrawerItem(main, position);
        idle();
        // Returns the list of the fragment now in the container, or null when there is no fragment
        // or it has no view yet.
        return screen() == null || screen().getView() == null ? null
                : (AbsListView) screen().getView().findViewById(android.R.id.list);
    }

    /** Taps the first favourite: its preview page. */
    private View openPreview() throws Exception {
        AbsListView list = openFromDrawer(DRAWER_FAVORITE);
        waitFor("the favourite", () -> list.getChildCount() == 1);
        // Clicking the only favourite opens the pager screen showing it.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        idle();
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        // Waits until the pager has an adapter and its first page fragment has built its view.
        waitFor("the page", () -> pager.getAdapter() != null && ((EpisodePagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        // The pager opens its page, with the full description, half a second later.
        idleFor(500);
        return ((EpisodePagerAdapter) pager.getAdapter()).getItem(0).getView();
    }

    private Fragment screen() {
        // The fragment currently in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        View view = root.findViewById(id);
        // Null when the view is absent, not a TextView, or not VISIBLE, so hidden summaries read
        // as null in the settings rows.
        return view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    private static Boolean checked(View root) {
        View view = root.findViewById(android.R.id.checkbox);
        // Null for rows without a checkbox, such as category headers.
        return view instanceof CheckBox ? ((CheckBox) view).isChecked() : null;
    }

    // ---- what the user had before ----

    private Episode favourite(String title, String description) {
        // The channel is stored first so the episode can refer to it.
        Channel channel = new Channel("Daily English", "http://127.0.0.1/daily.xml");
        DataSourceProvider.getFactory("local").createChannelStore(app).upsert(channel, null);
        Episode episode = new Episode(title, "http://127.0.0.1/" + title.replace(' ', '_') + ".mp3");
        episode.setChannel(channel);
        episode.setDescription(description);
        episode.setShortDescription(title);
        episode.setPubDate(new Date());
        // The favourite flag puts the episode in the Favorite list that openPreview and the
        // analytics test open.
        episode.setFavorite(true);
        DataSourceProvider.getFactory("local").createEpisodeStore(app).upsert(episode, null);
        return episode;
    }

    /** The host's part: records the interstitials asked of Chartboost, the last network tried. */
    @Implements(Chartboost.class)
    public static class ShadowChartboost {
        /**
         * Locations passed to showInterstitial, in call order.
         */
        static final List<String> asked = new ArrayList<>();

        @Implementation
        protected static void showInterstitial(String location) {
            // Only the location is recorded; no interstitial is shown.
            asked.add(location);
        }
    }
}
