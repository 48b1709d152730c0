package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.service.PlayerLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads episodes held by the player service.
 *
 */
public class ServiceEpisodeLoader extends PagedLoader<List<Episode>> {

    public ServiceEpisodeLoader(Context context) {
        super(context);
    }

    private boolean loaded;

    @Override
    public List<Episode> loadData() {
        // The queue comes whole in the first load, so a later page (load more) is empty.
        List<Episode> episodes = loaded ? new ArrayList<Episode>() : loadServiceEpisodes();
        loaded = true;
        return episodes;
    }

    /**
     * Loads episodes from the service player.
     *
     * @return a list of episodes.
     * @see PlayerLocator#getEpisodes()
     */
    public List<Episode> loadServiceEpisodes() {
        PlayerController locator = PlayerLocator.get(getContext());
        // Returns the list exactly as the player locator gives it, including a null one.
        return locator.getEpisodes();
    }
}
