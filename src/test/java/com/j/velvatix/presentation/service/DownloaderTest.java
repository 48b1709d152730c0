/*
 * Runs the downloader against a local HTTP server. Each test stores episodes whose enclosure URLs
 * point at that server, enqueues them through DownloaderLocator, and then waits on the lists that
 * the bus listeners fill for progress, completion and errors. The server always announces 40000
 * bytes in its headers but sends only 100 of them for paths containing "broken". waitFor keeps
 * running the main looper between short sleeps, because store results and download events arrive
 * through it. setUp binds a fresh downloader and registers the listeners; tearDown unregisters
 * them, stops the server and releases the database helper.
 */
package com.j.velvatix.presentation.service;

import static com.j.velvatix.testing.Host.bindFreshDownloader;
import static com.j.velvatix.testing.Host.connect;
import static com.j.velvatix.testing.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.presentation.event.DownloadCompletedEvent;
import com.j.velvatix.presentation.event.DownloadErrorEvent;
import com.j.velvatix.presentation.event.EpisodeStateEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    /**
     * The contents are only compared byte for byte with the saved file; the length, 40000, is also
     * the Content-Length the server announces.
     */
    private static final byte[] AUDIO = new byte[40000];

    private Application app;
    private HttpServer server;
    private EpisodeStore store;
    private final List<Integer> progress = new ArrayList<>();
    private final List<Episode> completed = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private final EpisodeStateEvent.EpisodeStateListener progressListener = new EpisodeStateEvent.EpisodeStateListener() {
        @Override
        public void onStateChanged(EpisodeStateEvent event, Episode episode, int percent) {
            progress.add(percent);
        }
    };
    private final DownloadCompletedEvent.DownloadCompletedListener completedListener = new DownloadCompletedEvent.DownloadCompletedListener() {
        @Override
        public void handle(DownloadCompletedEvent event, Episode episode) {
            completed.add(episode);
        }
    };
    private final DownloadErrorEvent.DownloadErrorListener errorListener = new DownloadErrorEvent.DownloadErrorListener() {
        @Override
        public void onError(DownloadErrorEvent event, Episode episode, String text) {
            errors.add(text);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; stored() reads it back through
        // getAddress().getPort() to build each URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A "broken" file is cut off after 100 of its bytes.
            boolean broken = exchange.getRequestURI().getPath().contains("broken");
            // The header keeps the full length even for a broken file, so the body falls short of
            // what was promised.
            exchange.sendResponseHeaders(200, AUDIO.length);
            // closing a short body throws, and the server then drops the connection
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(AUDIO, 0, broken ? 100 : AUDIO.length);
            }
        });
        server.start();

        bindFreshDownloader(app);
        store = DataSourceProvider.getFactory("local").createEpisodeStore(app);
        // These three registrations feed the progress, completed and errors lists, which the tests
        // count with waitFor.
        EventBus.getInstance().register(progressListener, EpisodeStateEvent.TYPE);
        EventBus.getInstance().register(completedListener, DownloadCompletedEvent.TYPE);
        EventBus.getInstance().register(errorListener, DownloadErrorEvent.TYPE);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(progressListener, EpisodeStateEvent.TYPE);
        EventBus.getInstance().unregister(completedListener, DownloadCompletedEvent.TYPE);
        EventBus.getInstance().unregister(errorListener, DownloadErrorEvent.TYPE);
        server.stop(0);
        DatabaseManager.releaseHelper();
    }

    @Test
    public void downloadsEpisodesIntoTheDownloadsFolder() throws Exception {
        connect(app, ConnectivityManager.TYPE_WIFI);
        Episode first = stored("Lesson one", "/one.mp3");
        Episode second = stored("Lesson two", "/two.mp3");

        Downloader downloader = DownloaderLocator.get(app);
        // On Wi-Fi enqueue returns true; in the held test below, with a Wi-Fi-only setting on
        // mobile, it returns false.
        assertTrue(downloader.enqueue(first));
        assertTrue(downloader.enqueue(second));
        waitFor(2, completed);

        for (Episode episode : Arrays.asList(first, second)) {
            File file = new File(downloadsDir(), episode.getTitle() + ".mp3");
            assertTrue(Arrays.equals(AUDIO, Files.readAllBytes(file.toPath())));
            Episode saved = load(episode.getId());
            assertEquals(file.getAbsolutePath(), saved.getDownloadFile());
            // The stored record, reloaded through the store, must hold the absolute file path and
            // 100 percent.
            assertEquals(100, saved.getDownloadPercent());
        }
        assertTrue(progress.contains(100));
        assertTrue(errors.isEmpty());

        // a finished episode can be downloaded again, e.g. after its file was deleted
        new File(downloadsDir(), first.getTitle() + ".mp3").delete();
        assertTrue(downloader.enqueue(first));
        // The count is 3, not 1, because completed still holds the two events from the first
        // round.
        waitFor(3, completed);
        assertTrue(new File(downloadsDir(), first.getTitle() + ".mp3").exists());
    }

    @Test
    public void holdsDownloadOffWifiAndResumesWhenTheNetworkComesBack() throws Exception {
        // With "wifi" as the download method and a mobile connection, each enqueue returns false,
        // a toast with msg_wifi_disconnected is shown, and nothing completes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("download_method", "wifi").commit();
        connect(app, ConnectivityManager.TYPE_MOBILE);
        // one more than the three downloads that run at once
        List<Episode> episodes = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            episodes.add(stored("Lesson held " + i, "/held" + i + ".mp3"));
            assertFalse(DownloaderLocator.get(app).enqueue(episodes.get(i - 1)));
        }
        idle();
        assertEquals(app.getString(R.string.msg_wifi_disconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(completed.isEmpty());

        connect(app, ConnectivityManager.TYPE_WIFI);
        // Switching the connection alone is not relied on; the connectivity broadcast is sent as
        // well. Waiting for four completions shows that the held fourth episode also finishes, not
        // only the three that run at once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(4, completed);

        for (Episode episode : episodes) {
            assertEquals(new File(downloadsDir(), episode.getTitle() + ".mp3").getAbsolutePath(),
                    load(episode.getId()).getDownloadFile());
        }
    }

    @Test
    public void brokenDownloadPostsAnErrorAndStoresNoFile() throws Exception {
        connect(app, ConnectivityManager.TYPE_WIFI);
        Episode episode = stored("Lesson four", "/broken.mp3");

        assertTrue(DownloaderLocator.get(app).enqueue(episode));
        waitFor(1, errors);

        assertTrue(completed.isEmpty());
        // After the error the stored episode still has no download file, and no completion event
        // was posted.
        assertNull(load(episode.getId()).getDownloadFile());
    }

    private File downloadsDir() {
        return new File(com.j.velvatix.presentation.util.FileUtils.getStorageDir(app), "VelvaTix/downloads");
    }

    private Episode stored(String title, String path) {
        // The URL combines the server's chosen port with the given path; a path containing
        // "broken" makes the server cut the body short.
        Episode episode = new Episode(title, "http://127.0.0.1:" + server.getAddress().getPort() + path);
        episode.setType("audio/mpeg");
        final List<Object> saved = new ArrayList<>();
        store.upsert(episode, new Callback(saved));
        // The upsert reports back through the main looper, so the episode is returned only after
        // the save has called back once.
        waitFor(1, saved);
        return episode;
    }

    private Episode load(int id) {
        final List<Object> found = new ArrayList<>();
        store.getByIds(Arrays.asList(id), new Callback(found));
        waitFor(1, found);
        // getByIds answers with a list; the first and only entry is the episode for the one id
        // asked for.
        return ((List<Episode>) found.get(0)).get(0);
    }

    @SuppressWarnings("rawtypes")
    private static class Callback implements DataStore.Callback {
        private final List<Object> results;

        Callback(List<Object> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(Object response) {
            results.add(response);
        }

        @Override
        public void onError(ApiError apiError) {
            throw new AssertionError(apiError.getMessage());
        }
    }

    /** Ion and the stores call back through the main looper: run it until the results arrive. */
    static void waitFor(int count, List<?> results) {
        // Up to 1000 rounds of idle plus a 10 ms sleep, so a little over ten seconds at most. The
        // loop stops early once count results are in, and the assertion below also fails if more
        // than count arrived.
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(count, results.size());
    }
}
