/*
 * Declares the episode queries beyond plain CRUD: per-channel and per-playlist pages, filtered
 * lists such as downloads, favourites, history, unplayed, in-progress and recent dates, and bulk
 * updates that mark episodes played or deleted.
 */
package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Episode;

import java.util.List;

/**
 * Adds per-channel and per-playlist paging, filtered lists and bulk state changes. Paged methods
 * take the page size, then the page index.
 */
public interface EpisodeStore extends DataStore<Episode> {

    void getByChannel(int channelId, int pageSize, int page, Callback callback);

    void markAllPlayed(Callback callback);

    void getByPlaylist(int playlistId, int pageSize, int page, Callback callback);

    void getDownloaded(int pageSize, int page, Callback callback);

    /**
     * The only method here with a typed callback, which receives the episodes for the given list
     * of ids.
     */
    void getByIds(List<Integer> ids, DataStore.Callback<List<Episode>> callback);

    void deleteChannelEpisodes(int channelId, DataStore.Callback callback);

    void getFavorites(int pageSize, int page, DataStore.Callback callback);

    void markDeleted(int episodeId, DataStore.Callback callback);

    void getAllNotDeleted(int pageSize, int page, DataStore.Callback callback);

    /**
     * Like markAllPlayed, but limited to the episodes of one channel, so a single call changes
     * many rows.
     */
    void markChannelPlayed(int channelId, DataStore.Callback callback);

    void getHistory(int pageSize, int page, DataStore.Callback callback);

    void getLastSevenDays(int pageSize, int page, DataStore.Callback callback);

    void getUnplayed(int pageSize, int page, DataStore.Callback callback);

    void getInProgress(int pageSize, int page, DataStore.Callback callback);

    void getLastThirtyDays(int pageSize, int page, DataStore.Callback callback);

}
