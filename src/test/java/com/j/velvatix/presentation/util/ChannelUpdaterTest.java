/*
 * Checks subscribing to a feed and updating it against a local HTTP server that serves byte arrays
 * from the served map, keyed by path. Each test puts feed bodies into the map and calls
 * ChannelUpdater. Its callbacks answer on the main looper, so await idles that looper until a
 * result arrives. The stored channel and episodes are then read back through the local stores. The
 * async helpers write the payload slot before slot 0, because await polls slot 0 as the done flag.
 * tearDown stops the server and releases the database helper so each test starts empty.
 */
package com.j.velvatix.presentation.util;

import static com.j.velvatix.testing.Host.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.testing.ShadowXml;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Subscribing and updating go through FeedManager (Ion), RssParser, the mappers, ChannelSubscriber
 * and the ORMLite stores, with feeds served from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ChannelUpdaterTest {

    /**
     * The itunes:duration values use three formats: "01:02:03" becomes 3723000 ms, "90" becomes
     * 90000 ms and "10:00" is minutes and seconds.
     */
    private static final String ITEM_1 = item("Lesson 1", "one", "Sat, 05 Dec 2026 10:00:00 +0000", "01:02:03");
    private static final String ITEM_2 = item("Lesson 2", "two", "Sun, 06 Dec 2026 10:00:00 +0000", "90");
    private static final String ITEM_3 = item("Lesson 3", "three", "Mon, 07 Dec 2026 10:00:00 +0000", "10:00");

    /**
     * Read by the server thread and written by the test thread, hence a concurrent map. Swapping
     * an entry changes what the next fetch of that path returns.
     */
    private final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private HttpServer server;
    private Context context;
    private ChannelStore channelStore;
    private EpisodeStore episodeStore;

    @Before
    public void setUp() throws Exception {
        server = serve(served);
        context = RuntimeEnvironment.getApplication();
        channelStore = DataSourceProvider.getFactory("local").createChannelStore(context);
        episodeStore = DataSourceProvider.getFactory("local").createEpisodeStore(context);
    }

    @After
    public void tearDown() {
        server.stop(0);
        DatabaseManager.releaseHelper();
    }

    @Test
    public void subscribeStoresChannelAndEpisodes() throws Exception {
        served.put("/daily.xml", feed(ITEM_1 + ITEM_2));

        // Slot 1 holds the new-episode count from onSynced: 2 for the two items served.
        Object[] result = subscribe(url("/daily.xml"));
        assertEquals(2, result[1]);

        Channel channel = stored(url("/daily.xml"));
        assertTrue(channel.isSubscribe());
        assertEquals("Daily English", channel.getTitle());
        assertEquals("Short lessons", channel.getDescription());
        assertEquals("http://127.0.0.1/daily.png", channel.getImage());
        assertEquals("http://127.0.0.1/daily", channel.getLink());
        assertEquals(2, channel.getEpisodeCount());
        // Both episodes count as new right after subscribing, so the new count equals the episode
        // count.
        assertEquals(2, channel.getNewCount());

        List<Episode> episodes = episodes(channel);
        assertEquals(2, episodes.size());
        // Index 0 is Lesson 2 because episodes come back newest first and its pubDate is a day
        // later than Lesson 1's.
        Episode second = episodes.get(0);
        assertEquals("Lesson 2", second.getTitle());
        assertEquals("http://127.0.0.1/two.mp3", second.getEnclosure());
        assertEquals("audio/mpeg", second.getType());
        assertEquals("http://127.0.0.1/daily.png", second.getImage());
        assertEquals("About two", second.getShortDescription());
        assertEquals("http://127.0.0.1/two", second.getLink());
        // "90" is parsed as seconds: 90 * 1000 = 90000 ms.
        assertEquals(90000L, second.getDuration());
        // The epoch milliseconds of ITEM_2's pubDate, parsed with its +0000 offset.
        assertEquals(1796551200000L, second.getPubDate().getTime());
        // Lesson 1's "01:02:03" is 1*3600 + 2*60 + 3 = 3723 s, which is 3723000 ms.
        assertEquals(3723000L, episodes.get(1).getDuration());
    }

    @Test
    public void updateAddsOnlyNewEpisodes() throws Exception {
        served.put("/daily.xml", feed(ITEM_1 + ITEM_2));
        subscribe(url("/daily.xml"));
        final Channel channel = stored(url("/daily.xml"));
        // the user deletes "Lesson 1"
        Episode deleted = episodes(channel).get(1);
        episodeStore.markDeleted(deleted.getId(), null);

        served.put("/daily.xml", feed(ITEM_1 + ITEM_2 + ITEM_3));
        final Object[] result = new Object[2];
        ChannelUpdater.fetchAndSubscribe(context, channelStore, episodeStore, channel.getId(), callback(result));
        await(result);
        // Of the three items now served, only Lesson 3 counts as new. Lesson 2 is already stored,
        // and the soft-deleted Lesson 1 is not added again.
        assertEquals(1, result[1]);

        List<Episode> episodes = episodes(channel);
        // The deleted Lesson 1 stays hidden, so only two episodes are visible, newest first.
        assertEquals(2, episodes.size());
        assertEquals("Lesson 3", episodes.get(0).getTitle());
        assertEquals("Lesson 2", episodes.get(1).getTitle());
        // The table still holds three rows because markDeleted keeps the deleted row in place.
        assertEquals(3, DatabaseManager.getAll(context, Episode.class).size());

        // the background sync re-reads every subscription
        served.put("/daily.xml", feed(ITEM_1 + ITEM_2 + ITEM_3 + item("Lesson 4", "four", "Tue, 08 Dec 2026 10:00:00 +0000", "60")));
        // Adding Lesson 4 leaves exactly one episode that the count does not yet know about.
        assertEquals(1, countNewEpisodes());
    }

    @Test
    public void countWithNoSubscriptionReportsNone() throws Exception {
        assertEquals(0, countNewEpisodes());
    }

    /**
     * Returns the count through the same two-slot shape as await expects. Slot 1 is written before
     * slot 0 is marked, so the count is set once await stops waiting.
     */
    private Object countNewEpisodes() throws Exception {
        final Object[] count = new Object[2];
        ChannelUpdater.countNewEpisodes(context, new ChannelUpdater.NewCountCallback() {
            @Override
            public void onResult(int newCount) {
                count[1] = newCount;
                count[0] = "done";
            }
        });
        await(count);
        return count[1];
    }

    @Test
    public void missingOrNonRssFeedReportsErrorAndStoresNothing() throws Exception {
        served.put("/page.html", "<html><body>Not a feed</body></html>".getBytes(StandardCharsets.UTF_8));
        // A 404 and a non-RSS HTML page must each produce an ApiError in slot 0 and store no
        // channel. The path is passed as the assertion message to tell the two cases apart.
        for (String path : new String[]{"/missing.xml", "/page.html"}) {
            Object[] result = subscribe(url(path));
            assertTrue(path, result[0] instanceof ApiError);
            assertNull(path, stored(url(path)));
        }
        assertEquals(0, DatabaseManager.getAll(context, Episode.class).size());
    }

    private Object[] subscribe(String feedUrl) throws InterruptedException {
        Object[] result = new Object[2];
        // The channel starts with a null title, and the test expects it to be filled from the
        // feed's title on subscribe.
        ChannelUpdater.subscribeChannel(context, channelStore, episodeStore, new Channel(null, feedUrl), callback(result));
        await(result);
        return result;
    }

    /**
     * On success, slot 1 (the count) is written before slot 0 (the channel), since await stops as
     * soon as slot 0 is non-null. On error, only slot 0 is set and slot 1 stays null.
     */
    private static ChannelSubscriber.SubscribeCallback callback(final Object[] result) {
        return new ChannelSubscriber.SubscribeCallback() {
            @Override
            public void onSynced(Channel channel, int newEpisodeCount) {
                result[1] = newEpisodeCount;
                result[0] = channel;
            }

            @Override
            public void onError(ApiError error) {
                result[0] = error;
            }
        };
    }

    /** Ion and the AsyncTasks answer through the main looper. */
    private static void await(Object[] result) throws InterruptedException {
        // Waits at most 1000 rounds of idling plus a 10 ms sleep, about ten seconds, before
        // failing with "no answer".
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer", result[0]);
    }

    /**
     * Returns whatever the store passed to onSuccess before findByFeedUrl returned. The result is
     * null when the store reported an error or no channel was found.
     */
    private Channel stored(String feedUrl) {
        final Channel[] channel = new Channel[1];
        channelStore.findByFeedUrl(feedUrl, new DataStore.Callback<Channel>() {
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

    /** The channel's visible episodes, newest first. */
    @SuppressWarnings("unchecked")
    private List<Episode> episodes(Channel channel) {
        final List<Episode>[] episodes = new List[1];
        // Passes 0 and 0 to getByChannel and reads the result as a list. The value is only present
        // if the callback ran before the call returned.
        episodeStore.getByChannel(channel.getId(), 0, 0, new DataStore.Callback() {
            @Override
            public void onSuccess(Object response) {
                episodes[0] = (List<Episode>) response;
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
        return episodes[0];
    }

    /**
     * Builds the URL from the server's actual port, which changes with each test.
     */
    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Each item takes its link, description ("About " plus name) and enclosure from name, so the
     * assertions can predict all three from that one word.
     */
    private static String item(String title, String name, String date, String duration) {
        return "<item><title>" + title + "</title><link>http://127.0.0.1/" + name + "</link><description>About " + name + "</description>"
                + "<pubDate>" + date + "</pubDate><itunes:duration>" + duration + "</itunes:duration>"
                + "<enclosure url=\"http://127.0.0.1/" + name + ".mp3\" length=\"1000\" type=\"audio/mpeg\"/></item>\n";
    }

    /**
     * Declares the itunes namespace, which the itunes:duration elements in the items need. Every
     * feed shares the same channel title, link, description and image.
     */
    private static byte[] feed(String items) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>\n"
                + "<title>Daily English</title><link>http://127.0.0.1/daily</link>\n"
                + "<description>Short lessons</description>\n"
                + "<image><url>http://127.0.0.1/daily.png</url></image>\n" + items + "</channel></rss>\n").getBytes(StandardCharsets.UTF_8);
    }
}
