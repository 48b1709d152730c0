/*
 * Drives the playlist screens of MainActivity under Robolectric. Each test stores a channel,
 * playlists, episodes and links directly through the local data source factory. It then launches
 * the activity once through openFromDrawer, picks a drawer entry, and works the list, editor
 * overlay, colour picker and add-to-playlist chooser by clicking views. screen and overlay read
 * the fragments in the main container and the mainOverlay container. Checks look both at rows
 * built from the adapters and at records read back through DatabaseManager.
 */
package com.velvatix.presentation.episodelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.MainLooper.waitFor;
import static com.j.velvatix.testing.Screen.clickPopupItem;
import static com.j.velvatix.testing.Screen.confirm;
import static com.j.velvatix.testing.Screen.pickDrawerItem;
import static com.j.velvatix.testing.Screen.tapRow;
import static com.j.velvatix.testing.Screen.text;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.activity.MainActivity;
import com.j.velvatix.presentation.component.RoundedColorizedView;
import com.j.velvatix.testing.ShadowXml;
import com.velvatix.presentation.fragment.AddToPlaylistFragment;
import com.velvatix.presentation.fragment.ColorItemFragment;
import com.velvatix.presentation.fragment.EpisodeListFragment;
import com.velvatix.presentation.fragment.PlaylistEditorFragment;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The playlist jobs as a user runs them from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class PlaylistJobsTest {
    /**
     * Positions in the main drawer that are passed to pickDrawerItem.
     */
    private static final int DRAWER_PLAYLIST = 2;
    private static final int DRAWER_FAVORITE = 4;
    /**
     * An opaque ARGB colour stored on playlists and expected back as a row's title background.
     */
    private static final int BLUE = 0xFF3F51B5;

    private Application app;
    private Channel channel;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Episodes made by episode() attach to this stored channel.
        channel = new Channel("Daily English", "http://127.0.0.1/daily.xml");
        DataSourceProvider.getFactory("local").createChannelStore(app).upsert(channel, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Runs after the activity is destroyed, when one was launched.
        DatabaseManager.releaseHelper();
    }

    @Test
    public void playlistsShowNameDescriptionColourAndEpisodeCount() throws Exception {
        Playlist grammar = playlist("Grammar", "Verbs and tenses", BLUE);
        link(episode("Lesson 1", false), grammar);
        link(episode("Lesson 2", false), grammar);
        // A colour of -1 is stored for Idioms, and the test expects such a playlist drawn in
        // colorTextGray.
        playlist("Idioms", "Everyday phrases", -1);

        AbsListView list = openPlaylists();
        // The adapter is filled later, so its count is polled.
        waitFor("two playlists", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, screen().getView().findViewById(R.id.emptyView).getVisibility());

        View row = row(list, 0);
        assertEquals("Grammar", text(row, R.id.tvTitle));
        assertEquals("Verbs and tenses", text(row, R.id.tvDescription));
        assertEquals(BLUE, background(row.findViewById(R.id.tvTitle)));
        // The count is drawn as the number, a line break, then EPS.
        assertEquals("2\nEPS", text(row, R.id.tvNumEps));
        View plain = row(list, 1);
        assertEquals("Idioms", text(plain, R.id.tvTitle));
        assertEquals(app.getResources().getColor(R.color.colorTextGray), background(plain.findViewById(R.id.tvTitle)));
        assertEquals("0\nEPS", text(plain, R.id.tvNumEps));
    }

    @Test
    public void newPlaylistNeedsANameAndTakesDescriptionAndPickedColour() throws Exception {
        AbsListView list = openPlaylists();
        View empty = screen().getView().findViewById(R.id.emptyView);
        // With no playlists stored, the empty view is polled until it shows.
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);

        screen().getView().findViewById(R.id.fab).performClick();
        idle();
        PlaylistEditorFragment editor = (PlaylistEditorFragment) overlay();
        editor.getView().findViewById(R.id.ibSave).performClick();
        idle();
        // Saving with an empty title leaves an error on the title field and stores nothing.
        assertNotNull(((EditText) editor.getView().findViewById(R.id.etTitle)).getError());
        assertEquals(0, DatabaseManager.getAll(app, Playlist.class).size());

        type(editor, R.id.etTitle, "Phrasal verbs");
        type(editor, R.id.etDescription, "Get up, give in");
        // The palette button opens the picker; its colour is the one saved.
        editor.getView().findViewById(R.id.ibColorPalette).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The sliders are set to 0x12, 0x34 and 0x56 and give the colour 0xFF123456, so in layout
        // order they act as red, green and blue with full alpha.
        List<SeekBar> sliders = all(picker.getWindow().getDecorView(), SeekBar.class);
        sliders.get(0).setProgress(0x12);
        sliders.get(1).setProgress(0x34);
        sliders.get(2).setProgress(0x56);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        editor.getView().findViewById(R.id.ibSave).performClick();
        idle();

        // A successful save removes the editor from the overlay, and the list reloads with one row
        // and hides the empty view.
        assertNull(overlay());
        waitFor("the new playlist", () -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        View row = row(list, 0);
        assertEquals("Phrasal verbs", text(row, R.id.tvTitle));
        assertEquals("Get up, give in", text(row, R.id.tvDescription));
        assertEquals(0xFF123456, background(row.findViewById(R.id.tvTitle)));
    }

    @Test
    public void rowEditsWithARecentColourAndDeletesAfterConfirm() throws Exception {
        playlist("Grammar", "Verbs", BLUE);
        AbsListView list = openPlaylists();
        waitFor("one playlist", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        row(list, 0).findViewById(R.id.ibEdit).performClick();
        idle();
        PlaylistEditorFragment editor = (PlaylistEditorFragment) overlay();
        assertEquals("Grammar", ((EditText) editor.getView().findViewById(R.id.etTitle)).getText().toString());
        type(editor, R.id.etTitle, "Grammar drills");
        // The recent colours are pages of the colour pager; tapping one selects it.
        ColorItemFragment swatch = colourPage(editor, 1);
        int recent = ((Color) swatch.getArguments().getParcelable("ColorItemFragment.COLOR")).getColor();
        // The recent colour has to differ from the current and default colours, or the background
        // check below would pass without any change.
        assertTrue(recent != BLUE && recent != app.getResources().getColor(R.color.colorTextGray));
        swatch.getView().findViewById(R.id.ibColorItem).performClick();
        idle();
        editor.getView().findViewById(R.id.ibSave).performClick();
        idle();

        assertNull(overlay());
        waitFor("the edited row", () -> "Grammar drills".equals(text(row(list, 0), R.id.tvTitle)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(recent, background(row(list, 0).findViewById(R.id.tvTitle)));

        row(list, 0).findViewById(R.id.ibDelete).performClick();
        idle();
        // confirm accepts the delete dialog. The list then empties, the empty view shows and a
        // success toast appears.
        confirm();
        View empty = screen().getView().findViewById(R.id.emptyView);
        waitFor("no playlists", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.msg_delete_playlist_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodeGoesIntoAChosenPlaylistOnceOrIntoANewOne() throws Exception {
        playlist("Grammar", "Verbs", BLUE);
        Episode episode = episode("Lesson 1", true);
        AbsListView favourites = openFromDrawer(DRAWER_FAVORITE);
        // The favourites screen lists the one episode stored as a favourite.
        waitFor("the favourite", () -> favourites.getChildCount() == 1);

        // Save with no playlist chosen asks for one; tapping the dimmed overlay closes the chooser.
        openChooser(favourites);
        overlay().getView().findViewById(R.id.ibSave).performClick();
        idle();
        assertEquals(app.getString(R.string.msg_require_choose_playlist), ShadowToast.getTextOfLatestToast());
        // Tapping the dimmed view behind the chooser closes it.
        overlay().getView().findViewById(R.id.overlay).performClick();
        idle();
        assertNull(overlay());

        // Choosing Grammar and saving twice still leaves a single link record.
        for (int i = 0; i < 2; i++) {
            ListView choices = openChooser(favourites);
            waitFor("the playlists", () -> choices.getAdapter() != null && choices.getAdapter().getCount() == 1);
            // The chooser row is built from its adapter; it is a RoundedColorizedView showing the
            // playlist's name.
            View choice = choices.getAdapter().getView(0, null, choices);
            assertEquals("Grammar", text(choice, R.id.tvTitle));
            assertTrue(choice instanceof RoundedColorizedView);
            choices.performItemClick(choice, 0, 0);
            overlay().getView().findViewById(R.id.ibSave).performClick();
            idle();
            assertNull(overlay());
        }
        assertEquals(1, DatabaseManager.getAll(app, PlaylistEpisode.class).size());

        // "New" swaps the chooser for the editor, which saves a playlist holding the episode.
        openChooser(favourites);
        // New swaps the chooser for the editor, while the favourites list stays in the main
        // container.
        overlay().getView().findViewById(R.id.ibAddNew).performClick();
        idle();
        assertTrue(screen() instanceof EpisodeListFragment);
        PlaylistEditorFragment editor = (PlaylistEditorFragment) overlay();
        type(editor, R.id.etTitle, "Later");
        editor.getView().findViewById(R.id.ibSave).performClick();
        idle();
        assertNull(overlay());
        List<PlaylistEpisode> links = DatabaseManager.getAll(app, PlaylistEpisode.class);
        assertEquals(2, links.size());
        // The second link is the one just added. Its playlist is loaded by id and must be the new
        // one holding the episode.
        Playlist later = DatabaseManager.getById(app, Playlist.class, links.get(1).getPlaylist().getId());
        assertEquals("Later", later.getName());
        assertEquals(episode.getId(), links.get(1).getEpisode().getId());
    }

    @Test
    public void openingAPlaylistListsItsEpisodes() throws Exception {
        Playlist grammar = playlist("Grammar", "Verbs", BLUE);
        link(episode("Lesson 1", false), grammar);
        link(episode("Lesson 2", false), grammar);
        episode("Lesson 3", false);
        AbsListView list = openPlaylists();
        waitFor("one playlist", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Tapping the row opens an EpisodeListFragment titled Playlist Detail.
        tapRow(list, 0);
        assertTrue(screen() instanceof EpisodeListFragment);
        assertEquals("Playlist Detail", ((EpisodeListFragment) screen()).getTitle());
        AbsListView episodes = (AbsListView) screen().getView().findViewById(android.R.id.list);
        // Only the two linked episodes show, since Lesson 3 is stored but not linked. The newer
        // Lesson 2 comes first.
        waitFor("its two episodes", () -> episodes.getChildCount() == 2);
        assertEquals("Lesson 2", text(episodes.getChildAt(0), R.id.tvTitle));
        assertEquals("Lesson 1", text(episodes.getChildAt(1), R.id.tvTitle));
    }

    // ---- how a user gets there ----

    private AbsListView openPlaylists() {
        return openFromDrawer(DRAWER_PLAYLIST);
    }

    /**
     * The activity is built on first use only, so a test can move between drawer entries within
     * one launch.
     */
    private AbsListView openFromDrawer(int position) {
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            idle();
        }
        pickDrawerItem(main, position);
        idle();
        // Returns the list of whatever fragment the drawer entry put in the main container.
        return (AbsListView) screen().getView().findViewById(android.R.id.list);
    }

    /** The episode row's popup, "Add to playlist": the chooser overlay's list. */
    private ListView openChooser(AbsListView episodes) {
        // Always works on the first episode row on screen.
        episodes.getChildAt(0).findViewById(R.id.ibOptions).performClick();
        idle();
        clickPopupItem(R.id.menu_item_add_playlist);
        assertTrue(overlay() instanceof AddToPlaylistFragment);
        return (ListView) overlay().getView().findViewById(android.R.id.list);
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Fragment overlay() {
        return main.getSupportFragmentManager().findFragmentById(R.id.mainOverlay);
    }

    /**
     * Searches the editor's child fragments for the colour page whose position argument matches,
     * and fails the test when none does.
     */
    private static ColorItemFragment colourPage(Fragment editor, int position) {
        for (Fragment page : editor.getChildFragmentManager().getFragments()) {
            if (page instanceof ColorItemFragment
                    && page.getArguments().getInt("ColorItemFragment.POSITION") == position) {
                return (ColorItemFragment) page;
            }
        }
        throw new AssertionError("no colour page " + position);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so it reflects the data
     * without waiting for the list's own layout.
     */
    private static View row(AbsListView list, int position) {
        return ((android.widget.ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    /**
     * The background must be a ColorDrawable, or the cast fails.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Collects views depth-first in child order, and a view that matches is not searched further.
     */
    private static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    // ---- stored data ----

    private Playlist playlist(String name, String description, int colour) {
        Playlist playlist = new Playlist(name, 0);
        playlist.setDescription(description);
        playlist.setColor(colour);
        playlist.setCreated(new Date());
        // The playlist is upserted before it is returned, so link() can use its id.
        DataSourceProvider.getFactory("local").createPlaylistStore(app).upsert(playlist, null);
        return playlist;
    }

    private Episode episode(String title, boolean favourite) {
        Episode episode = new Episode(title, "http://127.0.0.1/" + title.replace(' ', '_') + ".mp3");
        episode.setChannel(channel);
        episode.setShortDescription("About " + title);
        // "Lesson 2" is newer than "Lesson 1".
        episode.setPubDate(new Date(System.currentTimeMillis() - (10 - title.charAt(title.length() - 1) + '0') * 60000L));
        episode.setFavorite(favourite);
        DataSourceProvider.getFactory("local").createEpisodeStore(app).upsert(episode, null);
        return episode;
    }

    private void link(Episode episode, Playlist playlist) {
        // The link joins the two records by the ids they hold after being stored by the helpers
        // above.
        DataSourceProvider.getFactory("local").createPlaylistEpisodeStore(app)
                .upsert(new PlaylistEpisode(episode.getId(), playlist.getId()), null);
    }

}
