/*
 * Picks the contextual action bar callback for an episode list by comparing a loader type string
 * with loader classes. Download, favorite and playlist lists get callbacks that act on the checked
 * episodes through the data store and selection source. A null string, or one matching none of
 * those three, yields a DefaultActionModeCallback.
 */
package com.velvatix.presentation.episodelist;

import android.content.Context;

import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.presentation.loader.HistoryEpisodeLoader;
import com.j.velvatix.presentation.loader.DownloadEpisodeLoader;
import com.j.velvatix.presentation.loader.FilteredEpisodeLoader;
import com.j.velvatix.presentation.loader.PodcastEpisodeLoader;
import com.j.velvatix.presentation.loader.PlaylistEpisodeLoader;
import com.j.velvatix.presentation.loader.FavoriteEpisodeLoader;

/**
 * A factory to create action mode callback.
 * Data loader type defines the action.
 */
public class ActionModeCallbackFactory {

    /**
     * Create a cab callback.
     */
    public static SelectionActionModeCallback create(Context context, EpisodeStore dataStore,
                                                     SelectionActionModeCallback.SelectionSource selectionSource,
                                                     String loaderTypeString) {
        // The string is compared with Class.toString(), which is "class " followed by the fully
        // qualified name, so a bare simple or qualified class name matches no branch and falls
        // through to the default.
        if (loaderTypeString != null) {
            if (loaderTypeString.equals(PodcastEpisodeLoader.class.toString())) {

            }

            if (loaderTypeString.equals(DownloadEpisodeLoader.class.toString())) {
                return new DeleteDownloadCallback(context, dataStore, selectionSource);
            }

            if (loaderTypeString.equals(FavoriteEpisodeLoader.class.toString())) {
                return new RemoveFavoriteCallback(context, dataStore, selectionSource);
            }

            if (loaderTypeString.equals(PlaylistEpisodeLoader.class.toString())) {
                return new PlaylistRemoveCallback(context, dataStore, selectionSource);
            }

            if (loaderTypeString.equals(FilteredEpisodeLoader.class.toString())) {

            }

            if (loaderTypeString.equals(HistoryEpisodeLoader.class.toString())) {

            }
        }

        // any other loader type gets the default CAB
        return new DefaultActionModeCallback();
    }
}
