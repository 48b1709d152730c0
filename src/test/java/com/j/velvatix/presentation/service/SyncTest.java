/*
 * Exercises the background sync and its alarms under Robolectric, with an RSS feed served from a
 * local HttpServer whose item count the tests change between syncs. setUp starts the server, makes
 * the activity manager list SchedulerService as running, connects Wi-Fi, binds a downloader and
 * registers a refresh listener. tearDown removes the listener, stops the server and releases the
 * database helper. A sync is started by building SchedulerService and calling startCommand, and it
 * is observed through the refresh events gathered in refreshes before preferences and
 * notifications are checked. The alarm tests read and fire alarms through ShadowAlarmManager and
 * idle the main looper so receivers and services run.
 */
package com.j.velvatix.presentation.service;

import static com.j.velvatix.testing.Host.bindFreshDownloader;
import static com.j.velvatix.testing.Host.connect;
import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.presentation.service.DownloaderTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.RefreshEvent;
import com.j.velvatix.presentation.receiver.AlarmReceiver;
import com.j.velvatix.presentation.util.ChannelUpdater;
import com.j.velvatix.testing.ShadowXml;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class SyncTest {

    /**
     * Preference key checked after a sync: any value above the default of 0 shows that the sync
     * stored a time.
     */
    private static final String LAST_SYNC = "com.j.velvatix.PREF_KEY_LAST_SYNC_DATE";
    /**
     * Preference key that the alarm path sets to true when it finds no active network, and clears
     * once connectivity returns.
     */
    private static final String HOLD = "com.j.velvatix.PREF_KEY_CHANNEL_UPDATE_HOLD";

    private Application app;
    private SharedPreferences prefs;
    private HttpServer server;
    /**
     * Read by the server's handler thread on each request while the test thread writes it, so it
     * is volatile and each new count is seen by the next fetch.
     */
    private volatile int items;
    /**
     * Receives one entry per refresh event, so its size is the running number of completed syncs.
     */
    private final List<Object> refreshes = new ArrayList<>();

    /**
     * Adds itself on every refresh, so the list's size is all the tests use.
     */
    private final RefreshEvent.RefreshListener refreshListener = new RefreshEvent.RefreshListener() {
        @Override
        public void onRefresh() {
            refreshes.add(this);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Port 0 lets the system pick a free port, which the test later reads back from
        // server.getAddress() to build the feed URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.xml", exchange -> {
            StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                    + "<title>Daily English</title><link>http://127.0.0.1/daily</link><description>Lessons</description>");
            // Builds one item per current count, each with its own enclosure URL. The day is
            // written as "0" plus i, so only single-digit counts give a well-formed date; the
            // tests use at most 4.
            for (int i = 1; i <= items; i++) {
                feed.append("<item><title>Lesson ").append(i).append("</title><pubDate>Sat, 0").append(i)
                        .append(" Dec 2026 10:00:00 +0000</pubDate><enclosure url=\"http://127.0.0.1/").append(i)
                        .append(".mp3\" length=\"1\" type=\"audio/mpeg\"/></item>");
            }
            // The Content-Length sent must equal the byte length of the UTF-8 body, not the
            // character count.
            byte[] body = feed.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The host's part: Ion answers a service's requests only while the system lists it as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SchedulerService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        connect(app, ConnectivityManager.TYPE_WIFI);
        bindFreshDownloader(app);
        // Registered last, after the server and network are ready, so every refresh collected
        // comes from the test's own syncs.
        EventBus.getInstance().register(refreshListener, RefreshEvent.TYPE);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(refreshListener, RefreshEvent.TYPE);
        // Stops at once with no grace period, so each test gets a fresh server on a new port.
        server.stop(0);
        // Releases the shared database helper so the next test does not reuse this test's rows.
        DatabaseManager.releaseHelper();
    }

    @Test
    public void syncResyncsSubscriptionsNotifiesAndRefreshes() throws Exception {
        // The feed starts with one item, so the subscription stores exactly one episode before the
        // sync adds more.
        items = 1;
        final List<Object> subscribed = new ArrayList<>();
        ChannelUpdater.subscribeChannel(app, DataSourceProvider.getFactory("local").createChannelStore(app),
                DataSourceProvider.getFactory("local").createEpisodeStore(app),
                new Channel("Daily English", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml"),
                new ChannelSubscriber.SubscribeCallback() {
                    @Override
                    public void onSynced(Channel channel, int count) {
                        subscribed.add(channel);
                    }

                    @Override
                    public void onError(ApiError error) {
                        throw new AssertionError(error.getMessage());
                    }
                });
        // The subscribe callback must fire once before the served feed grows, or the sync would
        // see the larger feed as the first subscription.
        waitFor(1, subscribed);

        // Growing the feed from 1 to 3 items gives the sync new episodes to find, which is what
        // leads to the notification checked below.
        items = 3;
        // Each startCommand uses a new start id: 1 here, 2 for the second sync.
        Robolectric.buildService(SchedulerService.class).create().startCommand(0, 1);
        // waitFor gets the running total of refreshes: 1 after this sync, 2 after the next.
        waitFor(1, refreshes);
        assertTrue(prefs.getLong(LAST_SYNC, 0) > 0);
        Notification notification = notifications().getNotification(99);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.msg_new_episode_update),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // With the new-episode notification turned off, the sync still refreshes but shows nothing.
        app.getSystemService(NotificationManager.class).cancelAll();
        // commit() writes at once, so the setting is in place before the next sync reads it.
        prefs.edit().putBoolean("notifications_new_episode", false).commit();
        items = 4;
        Robolectric.buildService(SchedulerService.class).create().startCommand(0, 2);
        // The refresh still arrives with the notification setting off, so only the notification
        // check below changes.
        waitFor(2, refreshes);
        assertNull(notifications().getNotification(99));
    }

    @Test
    public void syncAlarmStartsTheSyncOrHoldsItUntilTheNetworkComesBack() {
        // With "60" the alarm interval below is 60 * 60 * 1000 ms, so the stored value is used as
        // minutes.
        prefs.edit().putString("sync_frequency", "60").commit();
        AlarmReceiver.scheduleSync(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        // Exact interval in milliseconds, worked from the "60" set above.
        assertEquals(60 * 60 * 1000L, alarm.interval);

        // Firing goes through AlarmReceiver; idle() then runs the posted work so the started
        // service can be seen.
        alarms().fireAlarm(alarm);
        idle();
        assertEquals(SchedulerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // With no active network the next alarm must not start the service and must set the hold
        // flag instead.
        connectivity.setActiveNetworkInfo(null);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(prefs.getBoolean(HOLD, false));

        connect(app, ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast is what releases the hold. Restoring Wi-Fi alone does not
        // start the service until this is sent.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(SchedulerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean(HOLD, false));

        // A frequency of "-1" turns the sync off: scheduling again leaves no alarm.
        prefs.edit().putString("sync_frequency", "-1").commit();
        AlarmReceiver.scheduleSync(app);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void comebackAlarmShowsTheReminderAndSetsANewAlarm() {
        AlarmReceiver.scheduleComebackAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The interval must fall in this range, so the test accepts any value within it rather
        // than one fixed number.
        assertTrue(alarm.interval >= 374400000L && alarm.interval <= 430560000L);

        alarms().fireAlarm(alarm);
        idle();
        Notification notification = notifications().getNotification(99);
        assertEquals(app.getString(R.string.msg_reminde_comeback_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // After firing, exactly one alarm is left, so the receiver schedules the next one and no
        // extra alarm piles up.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(1067, shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent()
                .getIntExtra("extra_request_code", 0));
    }

    /**
     * Fetches the shadow on each call, so every check sees the alarm manager's current state.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }
}
