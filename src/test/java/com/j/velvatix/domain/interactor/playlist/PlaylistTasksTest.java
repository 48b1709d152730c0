/*
 * Drives playlist work through the domain tasks and stores against the Robolectric database. It
 * saves three episodes under the first seeded channel, creates a playlist, links the episodes,
 * renames the playlist, removes links and lists the playlist again through PlaylistLoader to read
 * its episode count. Callbacks collect results into local lists, and the assertions read those
 * lists straight after each call, so the test expects the tasks to answer before they return.
 * tearDown releases the database helper between tests.
 */
package com.j.velvatix.domain.interactor.playlist;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.PlaylistEpisodeStore;
import com.j.velvatix.data.local.contract.PlaylistStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.playlistepisode.EpisodeUpdateTask;
import com.j.velvatix.domain.interactor.playlistepisode.EpisodesRemoveTask;
import com.j.velvatix.presentation.loader.PlaylistLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTasksTest {

    @After
    public void tearDown() {
        DatabaseManager.releaseHelper();
    }

    @Test
    public void createRenameAddOnceRemoveAndListWithCounts() {
        Context context = RuntimeEnvironment.getApplication();
        PlaylistStore playlists = DataSourceProvider.getFactory(Playlist.class).createPlaylistStore(context);
        PlaylistEpisodeStore links = DataSourceProvider.getFactory(PlaylistEpisode.class).createPlaylistEpisodeStore(context);
        Channel channel = DatabaseManager.getAll(context, Channel.class).get(0);
        int[] ids = new int[3];
        for (int i = 0; i < ids.length; i++) {
            Episode episode = new Episode("e" + i, "http://127.0.0.1/" + i + ".mp3");
            episode.setChannel(channel);
            // Saving assigns the episode id that the playlist links below refer to.
            DatabaseManager.save(context, episode);
            ids[i] = episode.getId();
        }

        final List<Playlist> saved = new ArrayList<>();
        LoadCallbacks.ResultCallback<Playlist> collect = new LoadCallbacks.ResultCallback<Playlist>() {
            @Override
            public void onSuccess(Playlist result) {
                saved.add(result);
            }

            @Override
            public void onError(ApiError error) {
            }
        };
        // The new playlist's id is only known from the saved copy the callback hands back, so
        // saved.get(0) must be filled by the time updatePlaylist returns.
        new PlaylistUpdateTask(playlists).updatePlaylist(new Playlist("Morning", 0), collect);
        int playlistId = saved.get(0).getId();

        EpisodeUpdateTask add = new EpisodeUpdateTask(links);
        add.updateEpisode(new PlaylistEpisode(ids[0], playlistId), null);
        // The same episode is linked twice; the count of 3 expected below from four adds means a
        // repeated link is stored once.
        add.updateEpisode(new PlaylistEpisode(ids[0], playlistId), null);
        add.updateEpisode(new PlaylistEpisode(ids[1], playlistId), null);
        add.updateEpisode(new PlaylistEpisode(ids[2], playlistId), null);

        Playlist renamed = new Playlist("Evening", 0);
        renamed.setId(playlistId);
        // Setting the existing id makes the same update task rename rather than create; the
        // callback adds a second entry to saved, which is not read.
        new PlaylistUpdateTask(playlists).updatePlaylist(renamed, collect);
        Playlist listed = new PlaylistLoader(context, playlists).loadData().get(0);
        assertEquals("Evening", listed.getName());
        assertEquals(3, listed.getEpsCount());

        final List<PlaylistEpisode> removed = new ArrayList<>();
        // Two of the three links are removed, and the callback is expected to receive both removed
        // links.
        new EpisodesRemoveTask(links).removeEpisodes(Arrays.asList(ids[0], ids[2]), playlistId,
                new LoadCallbacks.ListResultCallback<PlaylistEpisode>() {
                    @Override
                    public void onSuccess(List<PlaylistEpisode> result) {
                        removed.addAll(result);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        assertEquals(2, removed.size());
        listed = new PlaylistLoader(context, playlists).loadData().get(0);
        assertEquals(1, listed.getEpsCount());
        // The only PlaylistEpisode left must point at the middle episode.
        assertEquals(ids[1], DatabaseManager.getAll(context, PlaylistEpisode.class).get(0).getEpisode().getId());

        // links saved together answer once they are stored
        final List<Object> answers = new ArrayList<>();
        // The first and last episodes are linked again in one batch; the callback is expected once
        // for the whole batch, and the count returns to 3.
        links.upsertAll(Arrays.asList(new PlaylistEpisode(ids[0], playlistId), new PlaylistEpisode(ids[2], playlistId)),
                new DataStore.Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        answers.add(response);
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
        assertEquals(1, answers.size());
        assertEquals(3, new PlaylistLoader(context, playlists).loadData().get(0).getEpsCount());
    }
}
