package com.j.velvatix.presentation.service;

import android.content.Context;

import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.LoadMoreListener;

import java.util.List;

/**
 * Playlist-level control over the player service: navigation, repeat, shuffle and position
 * queries. It also receives load-more calls through LoadMoreListener.
 */
public interface PlayerController extends LoadMoreListener {
  int indexOfOrInsert(Episode episode);

  Episode playEpisodeAt(int position);

  PlayerController connect(Context context);

  List<Episode> getEpisodes();

  void seekTo(long position);

  boolean isPlaylistLoaded();

  void setPlaylist(List<Episode> episodes);

  Episode playNext();

  void setCurrentIndex(int position);

  boolean removeEpisode(Episode episode);

  Episode playPrevious();

  void togglePlayback();

  Episode getCurrentEpisode();

  int cycleRepeatState();

  boolean toggleShuffle();

  void clearPlaylist();

  void disconnect();

  boolean isPlaying();

  int getCurrentIndex();

  int getPlaylistSize();

  long getCurrentPosition();

  long getDuration();
}
