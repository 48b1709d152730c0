/*
 * Seeds six episodes across two stored channels and a three-entry playlist, then runs each list
 * loader over the same rows and compares the titles it returns, in order. filtered() commits the
 * tab option to the default shared preferences before it builds a loader. titles() sets the page
 * size and page index before loadData, and the expectations show that page 1 of size 2 skips the
 * first two rows. Every expectation leaves out e4, even though it has a favourite flag, a download
 * file and a play time.
 */
package com.j.velvatix.presenter.episode;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.loader.HistoryEpisodeLoader;
import com.j.velvatix.presentation.loader.DownloadEpisodeLoader;
import com.j.velvatix.presentation.loader.FilteredEpisodeLoader;
import com.j.velvatix.presentation.loader.PagedLoader;
import com.j.velvatix.presentation.loader.PodcastEpisodeLoader;
import com.j.velvatix.presentation.loader.PlaylistEpisodeLoader;
import com.j.velvatix.presentation.loader.FavoriteEpisodeLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Each list screen's loader, through the presenter it calls, on the same rows: e1..e6 by day age
 * 1, 3, 10, 20, 40, 2; e4 is deleted (state 3).
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeListQueriesTest {
    /**
     * Day and hour in milliseconds, 86,400,000 and 3,600,000; the long literal keeps the products
     * in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final long HOUR = 3600L * 1000;

    private Context context;
    private EpisodeStore store;
    private Channel channelA;
    private Channel channelB;
    private int playlistId;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
        // Needs at least two channels already in the database, or get(1) throws.
        List<Channel> channels = DatabaseManager.getAll(context, Channel.class);
        channelA = channels.get(0);
        channelB = channels.get(1);
        // All ages are taken from one clock reading, so pub dates and play times keep their order
        // relative to each other.
        long now = System.currentTimeMillis();
        Episode e1 = episode("e1", channelA, now - DAY, 0);
        Episode e2 = episode("e2", channelA, now - 3 * DAY, 1);
        e2.setFavorite(true);
        e2.setLastPlayTime(new Date(now - HOUR));
        Episode e3 = episode("e3", channelB, now - 10 * DAY, 2);
        e3.setDownloadFile("/files/e3.mp3");
        e3.setLastPlayTime(new Date(now - 2 * HOUR));
        Episode e4 = episode("e4", channelA, now - 20 * DAY, 3);
        e4.setFavorite(true);
        e4.setDownloadFile("/files/e4.mp3");
        e4.setLastPlayTime(new Date(now - 3 * HOUR));
        Episode e5 = episode("e5", channelB, now - 40 * DAY, 0);
        e5.setFavorite(true);
        Episode e6 = episode("e6", channelA, now - 2 * DAY, 2);
        e6.setLastPlayTime(new Date(now - HOUR / 2));
        // Stored in one call before the playlist rows below, which use the ids of these episodes.
        store.upsertAll(Arrays.asList(e1, e2, e3, e4, e5, e6), null);

        Playlist playlist = new Playlist("Playlist", 0);
        DatabaseManager.save(context, playlist);
        playlistId = playlist.getId();
        // Added as e5, e1, e4, yet the playlist loader returns e1 before e5, so its order is not
        // insertion order.
        for (Episode e : Arrays.asList(e5, e1, e4)) {
            DatabaseManager.save(context, new PlaylistEpisode(e.getId(), playlistId));
        }
    }

    @After
    public void tearDown() {
        DatabaseManager.releaseHelper();
    }

    @Test
    public void filterTabsReturnTheirRowsNewestFirstPageByPage() {
        // Option 0 gives all rows but e4, newest pub date first (ages 1, 2, 3, 10 and 40 days);
        // with page size 2, page 1 starts at row 2 and gives e2, e3.
        assertEquals(Arrays.asList("e1", "e6", "e2", "e3", "e5"), titles(filtered(0), 10, 0));
        assertEquals(Arrays.asList("e2", "e3"), titles(filtered(0), 2, 1));
        // The rows expected here have state 0 or 1, while the playing tab below expects only e2,
        // the one row with state 1.
        assertEquals(Arrays.asList("e1", "e2", "e5"), titles(filtered(R.id.menu_item_show_new), 10, 0));
        assertEquals(Arrays.asList("e2"), titles(filtered(R.id.menu_item_show_playing), 10, 0));
        // Seven days keeps ages 1, 2 and 3; the month adds e3 at 10 days, while e5 at 40 falls out
        // and e4 at 20 stays hidden.
        assertEquals(Arrays.asList("e1", "e6", "e2"), titles(filtered(R.id.menu_item_show_seven_days), 10, 0));
        assertEquals(Arrays.asList("e1", "e6", "e2", "e3"), titles(filtered(R.id.menu_item_show_recent_month), 10, 0));
    }

    @Test
    public void screenListsReturnTheirRows() {
        // Latest play time first: e6 half an hour ago, e2 one hour, e3 two hours; e4 at three
        // hours is left out.
        assertEquals(Arrays.asList("e6", "e2", "e3"), titles(new HistoryEpisodeLoader(context, store), 10, 0));
        assertEquals(Arrays.asList("e2", "e5"), titles(new FavoriteEpisodeLoader(context, store), 10, 0));
        assertEquals(Arrays.asList("e3"), titles(new DownloadEpisodeLoader(context, store), 10, 0));
        // Only e1 and e5 of the three playlist entries come back, newest pub date first.
        assertEquals(Arrays.asList("e1", "e5"), titles(new PlaylistEpisodeLoader(context, store, playlistId), 10, 0));
        // Channel A holds e1, e6, e2 by pub date once e4 is dropped, so page 1 of size 2 is e2
        // alone.
        assertEquals(Arrays.asList("e2"), titles(new PodcastEpisodeLoader(context, channelA.getId(), store), 2, 1));
    }

    private FilteredEpisodeLoader filtered(int option) {
        // commit() writes synchronously, so the option is in place before the loader is built and
        // loaded.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(context.getString(R.string.pref_key_episode_filter_option), option).commit();
        return new FilteredEpisodeLoader(context, store);
    }

    private static List<String> titles(PagedLoader<List<Episode>> loader, int pageSize, int pageIndex) {
        loader.setPageSize(pageSize);
        loader.setPageIndex(pageIndex);
        List<String> titles = new ArrayList<>();
        // loadData returns the page directly on the test's thread; no looper is pumped here.
        for (Episode episode : loader.loadData()) {
            titles.add(episode.getTitle());
        }
        return titles;
    }

    private static Episode episode(String title, Channel channel, long pubDate, int state) {
        Episode episode = new Episode(title, "http://127.0.0.1/" + title + ".mp3");
        episode.setChannel(channel);
        episode.setPubDate(new Date(pubDate));
        episode.setState(state);
        return episode;
    }
}
