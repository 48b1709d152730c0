package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Episode;

import java.util.List;

/**
 * Adds per-channel paging and per-episode flags. Setters pass their state as an int.
 * deleteByChannel takes a channel id and a state.
 */
public interface EpisodeStore extends DataStore<Episode> {

    void getPage(int channel, int page, int pageSize, Callback callback);

    void getAllEpisodes(Callback callback);

    void getPageDescending(int channel, int page, int pageSize, Callback callback);

    void getLatestByChannel(int channel, int pageSize, Callback callback);

    void getByIds(List<Integer> ids, DataStore.Callback<List<Episode>> callback);

    void getDownloadState(int episodeId, DataStore.Callback callback);

    void setDownloadState(int episodeId, int state, DataStore.Callback callback);

    void getListened(int episodeId, DataStore.Callback callback);

    void setListened(int episodeId, int state, DataStore.Callback callback);

    void getFavorite(int episodeId, DataStore.Callback callback);

    void setFavorite(int episodeId, int state, DataStore.Callback callback);

    void deleteByChannel(int channelId, int state, DataStore.Callback callback);

    void setPlayed(int episodeId, int state, DataStore.Callback callback);

    void setSkipped(int episodeId, int state, DataStore.Callback callback);

    void setArchived(int episodeId, int state, DataStore.Callback callback);

}
