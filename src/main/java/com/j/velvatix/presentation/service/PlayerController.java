/*
 * Declares the playlist-facing operations a caller uses without touching the player service
 * directly: connecting with a Context and disconnecting, loading, editing and clearing the list,
 * moving between entries, toggling playback, repeat and shuffle, and reading the current index,
 * position and duration. Implementations decide what each int and boolean result means.
 */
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
