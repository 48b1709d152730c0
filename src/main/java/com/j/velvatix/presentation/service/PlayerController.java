package com.j.velvatix.presentation.service;

import android.content.Context;

import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.ItemSwapper;

import java.util.List;

/**
 * Playlist-level control over the player service: navigation, repeat, shuffle and position
 * queries. It also swaps two playlist entries through ItemSwapper.
 */
public interface PlayerController extends ItemSwapper {
  int indexOf(Episode episode);

  Episode getEpisodeAt(int position);

  PlayerController connect(Context context);

  List<Episode> getEpisodes();

  void seekTo(long position);

  boolean isPlaylistLoaded();

  void setPlaylist(List<Episode> episodes);

  Episode getCurrent();

  void setCurrentIndex(int position);

  boolean removeEpisode(Episode episode);

  Episode getNext();

  void stop();

  Episode getPrevious();

  int cycleRepeatState();

  boolean toggleShuffle();

  void clearPlaylist();

  void prepare();

  boolean isPlaying();

  int getCurrentIndex();

  int getPlaylistSize();

  long getCurrentPosition();

  long getDuration();
}
