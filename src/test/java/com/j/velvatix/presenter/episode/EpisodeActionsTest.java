/*
 * Checks episode saving, soft deletion, marking as played and channel-wide deletion through the
 * presenters, reading the results back with DatabaseManager. setUp takes the first two channels
 * already in the database. The helpers assume the presenters call back before returning, so
 * results can be read straight from a list or field. tearDown releases the database helper so each
 * test starts fresh.
 */
package com.j.velvatix.presenter.episode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EpisodeActionsTest {
    private Context context;
    private EpisodeStore store;
    private Channel channelA;
    private Channel channelB;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
        List<Channel> channels = DatabaseManager.getAll(context, Channel.class);
        channelA = channels.get(0);
        channelB = channels.get(1);
    }

    @After
    public void tearDown() {
        DatabaseManager.releaseHelper();
    }

    @Test
    public void saveMergesOnEnclosureAndFavouriteIsKept() {
        // Both episodes share the file name "same", so both have the same enclosure URL; the
        // second save updates the first row instead of adding one.
        Episode first = save(episode("First", "same", channelA, 0));
        Episode again = save(episode("Renamed", "same", channelA, 0));

        assertEquals(first.getId(), again.getId());
        assertEquals(1, DatabaseManager.getAll(context, Episode.class).size());
        again.setFavorite(true);
        // Saving again keeps the favourite flag and the merged title, as read back below.
        save(again);
        Episode stored = DatabaseManager.getById(context, Episode.class, first.getId());
        assertEquals("Renamed", stored.getTitle());
        assertTrue(stored.isFavorite());
    }

    @Test
    public void softDeleteMarkPlayedAndDeleteChannelEpisodes() {
        Episode a1 = save(episode("a1", "a1", channelA, 0));
        Episode a2 = save(episode("a2", "a2", channelA, 1));
        Episode b1 = save(episode("b1", "b1", channelB, 0));
        Episode b2 = save(episode("b2", "b2", channelB, 1));

        final List<Episode> deleted = new ArrayList<>();
        new DeleteEpisodePresenter(store).deleteEpisode(a1.getId(), new LoadCallbacks.ResultCallback<Episode>() {
            @Override
            public void onSuccess(Episode result) {
                deleted.add(result);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        // A deleted episode ends in state 3, and the channel's episode count drops from 2 to 1.
        assertEquals(3, deleted.get(0).getState());
        assertEquals(1, DatabaseManager.getById(context, Channel.class, channelA.getId()).getEpisodeCount());

        // every episode not playing and not deleted becomes played
        new MarkAllPlayedPresenter(store).markAllPlayed(null);
        // Only b1 changes, from 0 to 2. The episodes in state 1 or 3 keep their state.
        assertEquals(Arrays.asList(3, 1, 2, 1), states(a1, a2, b1, b2));

        new MarkChannelPlayedPresenter(store).markChannelPlayed(channelB.getId(), null);
        // Marking channel B played moves b2 from 1 to 2 and sets its new count to 0, while channel
        // A's episodes stay unchanged.
        assertEquals(Arrays.asList(3, 1, 2, 2), states(a1, a2, b1, b2));
        assertEquals(0, DatabaseManager.getById(context, Channel.class, channelB.getId()).getNewCount());
        // a deleted episode stays deleted when its channel is marked played
        new MarkChannelPlayedPresenter(store).markChannelPlayed(channelA.getId(), null);
        // a2 goes from 1 to 2, but a1 keeps state 3, and the channel's episode count stays 1.
        assertEquals(Arrays.asList(3, 2, 2, 2), states(a1, a2, b1, b2));
        assertEquals(1, DatabaseManager.getById(context, Channel.class, channelA.getId()).getEpisodeCount());

        Completion completion = new Completion();
        new DeleteChannelEpisodesPresenter(store).deleteChannelEpisodes(channelA.getId(), completion);
        // The first delete completes once and leaves only channel B's two episodes.
        assertEquals(1, completion.completed);
        assertEquals(2, DatabaseManager.getAll(context, Episode.class).size());
        new DeleteChannelEpisodesPresenter(store).deleteChannelEpisodes(channelA.getId(), completion);
        // A second delete on the channel, which now has no episodes, reports an error.
        assertNotNull(completion.error);
    }

    /**
     * Reads each episode again by id, so the states reflect what is stored rather than the
     * in-memory objects.
     */
    private List<Integer> states(Episode... episodes) {
        List<Integer> states = new ArrayList<>();
        for (Episode episode : episodes) {
            states.add(DatabaseManager.getById(context, Episode.class, episode.getId()).getState());
        }
        return states;
    }

    /**
     * saved.get(0) throws if the presenter reported an error or had not yet called back when
     * saveEpisode returned.
     */
    private Episode save(Episode episode) {
        final List<Episode> saved = new ArrayList<>();
        new EpisodeObjectPresenter(store).saveEpisode(episode, new LoadCallbacks.ResultCallback<Episode>() {
            @Override
            public void onSuccess(Episode result) {
                saved.add(result);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        return saved.get(0);
    }

    /**
     * The enclosure is built from file alone, so equal file names mean equal enclosures, which the
     * merge test relies on.
     */
    private static Episode episode(String title, String file, Channel channel, int state) {
        Episode episode = new Episode(title, "http://127.0.0.1/" + file + ".mp3");
        episode.setChannel(channel);
        episode.setState(state);
        return episode;
    }

    /**
     * Counts completions and keeps the last error, so one instance can collect results from
     * several calls.
     */
    private static class Completion implements LoadCallbacks.CompletionCallback {
        int completed;
        ApiError error;

        @Override
        public void onComplete() {
            completed++;
        }

        @Override
        public void onError(ApiError error) {
            this.error = error;
        }
    }
}
