package com.j.velvatix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.presentation.service.DownloaderConnection;
import com.j.velvatix.presentation.service.DownloaderIntents;
import com.j.velvatix.presentation.service.DownloaderServiceImpl;
import com.j.velvatix.presentation.service.PlayerService2Impl;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for the tests: Robolectric runs no service on bind by itself, nor a network,
 * and what the app fetches is served from 127.0.0.1.
 */
public final class Host {

    private Host() {
    }

    /** Creates the player service and hands its binder to whoever binds it. */
    public static ServiceController<PlayerService2Impl> bindPlayer(Application app) {
        ServiceController<PlayerService2Impl> player = Robolectric.buildService(PlayerService2Impl.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService2Impl.class), player.get().onBind(null));
        return player;
    }

    /**
     * The connection is a process-wide singleton that outlives a test's application: give each
     * test a fresh one, and let the host bind it to the real service of this application.
     */
    public static void bindFreshDownloader(Application app) throws Exception {
        Constructor<DownloaderConnection> ctor = DownloaderConnection.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        Field instance = DownloaderConnection.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, ctor.newInstance());
        DownloaderServiceImpl service = Robolectric.setupService(DownloaderServiceImpl.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(DownloaderIntents.createIntent(app),
                new ComponentName(app, DownloaderServiceImpl.class), service.onBind(null));
    }

    public static void connect(Application app, int type) {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    /** The player and downloader services are bound, and wifi is on. */
    public static ServiceController<PlayerService2Impl> bindServices(Application app) throws Exception {
        ServiceController<PlayerService2Impl> player = bindPlayer(app);
        bindFreshDownloader(app);
        connect(app, ConnectivityManager.TYPE_WIFI);
        return player;
    }

    /** Serves the map's bodies by path, and 404 for any other path. */
    public static HttpServer serve(Map<String, byte[]> served) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? "not found".getBytes(StandardCharsets.UTF_8) : body;
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    /** The local store answers on the caller's thread. */
    public static Episode load(EpisodeStore store, int id) {
        final Episode[] found = new Episode[1];
        store.getById(id, new DataStore.Callback() {
            @Override
            public void onSuccess(Object response) {
                found[0] = (Episode) response;
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
        return found[0];
    }
}
