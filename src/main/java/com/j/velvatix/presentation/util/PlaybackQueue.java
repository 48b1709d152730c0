/*
 * Rebuilds the last playback list and current episode from shared preferences. loadLastPlayingList
 * reads comma-separated episode ids, loads each through EpisodeByIdPresenter from the episode
 * store, and keeps episodes whose state is not 3. restoreCurrentEpisode then finds the saved
 * current id in that list, so it only sees what the first step added; restore runs the two in that
 * order.
 */
package com.j.velvatix.presentation.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.presenter.episode.EpisodeByIdPresenter;
import com.j.velvatix.presenter.episode.EpisodeByIdRequest;

import java.util.ArrayList;
import java.util.List;

public class PlaybackQueue {
    private Context context;
    private List<Episode> playingList;
    private EpisodeStore dataSource;
    private Episode currentEpisode;
    /**
     * -1 means no current episode. It stays -1 when no saved id matches.
     */
    private int currentIndex = -1;

    public PlaybackQueue(Context context) {
        this.context = context;
        dataSource = DataSourceProvider.getFactory(Episode.class).createEpisodeStore(context);
    }

    public void restore() {
        loadLastPlayingList();
        restoreCurrentEpisode();
    }

    /**
     * Clears the episode store obtained in the constructor.
     */
    public void release() {
        if (dataSource != null) {
            dataSource.clear();
        }
    }

    public List<Episode> getPlayingList() {
        return playingList;
    }

    public Episode getCurrentEpisode() {
        return currentEpisode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void loadLastPlayingList() {
        final String ids = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(AppUtils.getString(context, R.string.pref_key_last_playing_list_ids), "");

        // A missing or empty preference leaves playingList null, and getPlayingList then returns
        // null.
        if (!TextUtils.isEmpty(ids)) {
            final String[] idArray = ids.split(",");
            if (idArray.length > 0) {
                playingList = new ArrayList<>();
                EpisodeByIdRequest presenter = new EpisodeByIdPresenter(dataSource);
                for (String id : idArray) {
                    // A non-numeric id throws NumberFormatException, which is caught silently, so
                    // only that id is skipped.
                    try {
                        presenter.loadEpisodeById(Integer.parseInt(id), new LoadCallbacks.ResultCallback<Episode>() {
                            @Override
                            public void onSuccess(Episode episode) {
                                // Episodes in state 3 are left out of the list.
                                if (episode.getState() != 3) {
                                    playingList.add(episode);
                                }
                            }

                            @Override
                            public void onError(ApiError error) {
                                Logger.log("English Podcast",
                                        "Fail load last playing list. \n" + Logger.getStackTraceString(error.getCause()));
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void restoreCurrentEpisode() {
        // The default 0 stands for no saved episode, and no id at or below 0 is searched for. For
        // example, a saved id of 7 with list [12, 7] sets currentIndex to 1.
        int epiId = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(AppUtils.getString(context, R.string.pref_key_last_playing_episode_id), 0);
        if (epiId > 0 && playingList != null) {
            for (int i = 0; i < playingList.size(); i++) {
                if (playingList.get(i) != null && playingList.get(i).getId() == epiId) {
                    currentEpisode = playingList.get(i);
                    currentIndex = i;
                    break;
                }
            }
        }
    }
}
