/*
 * Checks the database that a first run installs through DatabaseManager. The test starts with no
 * epodv2.db file, reads the seeded channels and colours, and expects schema version 4. It then
 * stores episodes through the episode store and reads the channel back, to see its episode and new
 * counts follow the episodes' states on insert and on update. tearDown releases the shared helper,
 * so each test opens the database anew.
 */
package com.j.velvatix.data.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @After
    public void tearDown() {
        DatabaseManager.releaseHelper();
    }

    @Test
    public void firstRunInstallsTheUpgradedDatabaseWithCatalogueColoursAndCountTriggers() {
        Context context = RuntimeEnvironment.getApplication();
        // The file must not exist yet, so the first getAll below goes through creation and every
        // upgrade step instead of opening an old file.
        assertFalse(context.getDatabasePath("epodv2.db").exists());

        List<Channel> channels = DatabaseManager.getAll(context, Channel.class);
        assertEquals(5, channels.size());
        assertEquals("6 Minute English", channels.get(0).getTitle());
        assertEquals(10, DatabaseManager.getAll(context, Color.class).size());
        assertEquals(4, DatabaseManager.getHelper(context).getReadableDatabase().getVersion());

        Channel channel = channels.get(1);
        Episode fresh = episode(channel, "http://127.0.0.1/1.mp3", 0);
        Episode played = episode(channel, "http://127.0.0.1/2.mp3", 2);
        EpisodeStore store = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
        store.upsertAll(Arrays.asList(fresh, played, episode(channel, "http://127.0.0.1/3.mp3", 3)), null);

        Channel counted = DatabaseManager.getById(context, Channel.class, channel.getId());
        // Three episodes are stored with states 0, 2 and 3, but these expectations count only two
        // of them and only the state 0 one as new.
        assertEquals(2, counted.getEpisodeCount());
        assertEquals(1, counted.getNewCount());

        // Moving the new episode to state 2 must leave the total at 2 and drop the new count to 0,
        // so the counts follow updates as well as inserts.
        fresh.setState(2);
        store.upsert(fresh, null);
        counted = DatabaseManager.getById(context, Channel.class, channel.getId());
        assertEquals(2, counted.getEpisodeCount());
        assertEquals(0, counted.getNewCount());
        // channel_name comes from the version 3 step
        assertEquals(channel.getTitle(), DatabaseManager.getById(context, Episode.class, played.getId()).getChannelName());
    }

    private static Episode episode(Channel channel, String enclosure, int state) {
        Episode episode = new Episode("Episode", enclosure);
        episode.setChannel(channel);
        episode.setChannelName(channel.getTitle());
        episode.setState(state);
        return episode;
    }
}
