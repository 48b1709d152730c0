/*
 * Checks the recent-colour list: one stored colour and one new colour are saved with recent pick
 * times, and ColorLoader, limited to three, must return them newest first. tearDown releases the
 * database helper.
 */
package com.j.velvatix.presenter.color;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.local.contract.ColorStore;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.loader.ColorLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPicksTest {

    @After
    public void tearDown() {
        DatabaseManager.releaseHelper();
    }

    @Test
    public void mostRecentPicksComeBackNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ColorStore store = DataSourceProvider.getFactory(Color.class).createColorStore(context);
        long now = System.currentTimeMillis();

        // Works on a colour already in the fresh database; the final count of 11 after one insert
        // shows ten rows there at the start.
        Color stored = DatabaseManager.getAll(context, Color.class).get(3);
        stored.setLastPick(new Date(now - 1000));
        // Saves the stored colour with a pick time one second older than the new colour's, so it
        // ranks second.
        new SaveColorPresenter(store).saveColor(stored, null);
        Color picked = new Color(0xFF123456);
        picked.setCreated(new Date(now));
        picked.setLastPick(new Date(now));
        new SaveColorPresenter(store).saveColor(picked, null);

        // The limit of 3 caps the result even though eleven colours exist.
        List<Color> recent = new ColorLoader(context, store, 3L).loadData();
        assertEquals(3, recent.size());
        assertEquals(0xFF123456, recent.get(0).getColor());
        assertEquals(stored.getId(), recent.get(1).getId());
        assertEquals(11, DatabaseManager.getAll(context, Color.class).size());
    }
}
