package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Episode;

import java.util.List;

/**
 * Only the paged episode loaders listed below can be created here.
 */
public class LoaderFactory {

    /**
     * Creates a loader by the given loaderId.
     * <p/>
     * The loader id is the {@code toString()} of the wanted loader class.
     *
     * @param context       a context needed for loader.
     * @param loaderId      id of loader which is a string value.
     * @param correspondId  a specifier for each loader type.
     * @param episodeSource an episode store as source.
     * @return an episode loader type, or null if the id is unknown.
     * @see com.j.velvatix.data.local.contract.EpisodeStore
     */
    public static PagedLoader<List<Episode>> create(Context context, String loaderId, int correspondId, EpisodeStore episodeSource) {
        // A null id returns null, the same as an unknown id. Class.toString() gives "class " plus
        // the full name, so callers must build ids the same way and not from getName().
        if (loaderId != null) {
            if (loaderId.equals(PodcastEpisodeLoader.class.toString())) {
                // Here correspondId is the podcast id.
                return new PodcastEpisodeLoader(context, correspondId, episodeSource);
            } else if (loaderId.equals(DownloadEpisodeLoader.class.toString())) {
                return new DownloadEpisodeLoader(context, episodeSource);
            } else if (loaderId.equals(FavoriteEpisodeLoader.class.toString())) {
                return new FavoriteEpisodeLoader(context, episodeSource);
            } else if (loaderId.equals(PlaylistEpisodeLoader.class.toString())) {
                // Here correspondId is the playlist id. The other loaders ignore it.
                return new PlaylistEpisodeLoader(context, episodeSource, correspondId);
            } else if (loaderId.equals(FilteredEpisodeLoader.class.toString())) {
                return new FilteredEpisodeLoader(context, episodeSource);
            } else if (loaderId.equals(HistoryEpisodeLoader.class.toString())) {
                return new HistoryEpisodeLoader(context, episodeSource);
            } else if (loaderId.equals(ServiceEpisodeLoader.class.toString())) {
                // The episode store is not used, because these episodes come from the player
                // service.
                return new ServiceEpisodeLoader(context);
            }
        }
        return null;
    }
}
