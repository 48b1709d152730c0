/*
 * Keeps one shared play queue and sends play, pause, seek and stop to a bound PlayerService.
 * connect() starts and binds the service, and until onServiceConnected sets serviceBound, service
 * calls are skipped and a play request only sets pendingPlay, which is replayed once the binding
 * arrives. Queue edits go through notifyPlaylistChanged, which posts a QueueChangedEvent and
 * writes the episode ids to the default SharedPreferences. On the first binding, repeat and
 * shuffle states are read from preferences and an EndedEvent listener is registered, so each
 * finished episode advances according to repeatState.
 */
package com.j.velvatix.presentation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.event.EndedEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.QueueChangedEvent;
import com.j.velvatix.presentation.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The only instance is created eagerly and handed out by getInstance; the constructor is private.
 */
public class PlaybackManager implements PlayerController {

	/**
	 * Assigned only in onServiceConnected, so it must be used only while serviceBound is true.
	 */
	private PlayerService playbackService;
	private Context appContext;
	private RenderProvider renderProvider;

	/**
	 * True from onServiceConnected until disconnect() or onServiceDisconnected.
	 */
	private boolean serviceBound;
	/**
	 * Only setPlaylist writes this, and it never resets it to false, so clearing the list still
	 * counts as loaded.
	 */
	private boolean playlistLoaded;

	private static PlaybackManager instance = new PlaybackManager();

	// The list of media to play
	private List<Episode> episodes = new ArrayList<>();
	// Index of the current episode in the playlist, -1 if none
	private int currentIndex = -1;
	// Set when playback was requested before the service was bound
	private boolean pendingPlay = false;
	// Whether repeat and shuffle states are restored from SharedPreferences
	private boolean settingsRestored = false;
	/**
	 * When true, playNext and playPrevious both pick a uniformly random index.
	 */
	private boolean shuffleEnabled = false;
	// Repeat state: 0 none, 1 one, 2 all (default)
	private int repeatState = 2;

	// Used to notify registered listeners that the playlist has changed
	private QueueChangedEvent playlistNotifier = new QueueChangedEvent();

	private PlaybackManager() {
	}

	public static PlayerController getInstance() {
		return instance;
	}

	@Override
	public PlayerController connect(Context context) {
		// Repeated calls while bound only return this; the application context is kept so no
		// activity is held by the singleton.
		if (!serviceBound) {
			appContext = context.getApplicationContext();
			Intent intent = PlayerService2Intents.createIntent(appContext);
			// Starting the service as well as binding it keeps it alive after disconnect() unbinds.
			appContext.startService(intent);
			// BIND_AUTO_CREATE creates the service if needed; serviceBound stays false until
			// onServiceConnected runs.
			appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		// Returning this lets PlayerLocator connect and hand out the controller in one call.
		return this;
	}

	@Override
	public boolean isPlaylistLoaded() {
		return playlistLoaded;
	}

	@Override
	public boolean removeEpisode(Episode episode) {
		// The current episode cannot be removed; false is returned and nothing changes.
		Episode current = getCurrentEpisode();
		if (episode.equals(current)) {
			return false;
		}

		episodes.remove(episode);
		// The index is looked up again by object, e.g. queue [A,B,C] with C current at 2, removing
		// A gives [B,C] and index 1.
		currentIndex = episodes.indexOf(current);
		notifyPlaylistChanged();
		return true;
	}

	@SuppressWarnings("deprecation")
	private void restoreSettings() {
		// The flag makes this run once, so the EndedEvent listener is registered only once however
		// often the service rebinds.
		if (!settingsRestored) {
			settingsRestored = true;
			// Defaults are repeat all (2) and shuffle off when nothing is stored.
			repeatState = PreferenceManager.getDefaultSharedPreferences(appContext)
					.getInt(AppUtils.getString(appContext, R.string.pref_key_repeat_state), 2);

			shuffleEnabled = PreferenceManager.getDefaultSharedPreferences(appContext)
					.getBoolean(AppUtils.getString(appContext, R.string.pref_key_shuffle_state), false);

			EventBus.getInstance().register(completionListener, EndedEvent.TYPE);
		}
	}

	@Override
	public void setPlaylist(List<Episode> list) {
		// The caller's elements are copied into the manager's own list, so later changes to the
		// argument do not affect the queue.
		if (list == null) {
			throw new IllegalArgumentException("List cannot be null");
		}

		playlistLoaded = true;

		if (isPlaying()) {
			stopPlayback();
		}

		episodes.clear();
		episodes.addAll(list);
		// No episode is current afterwards until playEpisodeAt or setCurrentIndex picks one.
		currentIndex = -1;

		notifyPlaylistChanged();
	}

	@Override
	public List<Episode> getEpisodes() {
		// Returns the live internal list, so edits made through it post no QueueChangedEvent and
		// are not saved.
		return episodes;
	}

	public Episode getEpisode(int index) {
		if (index < 0 || index >= episodes.size()) {
			throw new ArrayIndexOutOfBoundsException("Index " + index + " size " + episodes.size());
		}

		return episodes.get(index);
	}

	@Override
	public Episode playNext() {
		// Needs at least two entries and a current one; otherwise returns null and nothing plays.
		if (getPlaylistSize() < 2 || currentIndex < 0) {
			return null;
		}

		int nextIndex;
		if (!shuffleEnabled) {
			// Wraps around, e.g. size 3 and current 2 gives 0.
			nextIndex = currentIndex == episodes.size() - 1 ? 0 : currentIndex + 1;
		}
		else {
			// May pick the current index, in which case playEpisodeAt toggles pause instead of
			// switching.
			nextIndex = (int) Math.floor(Math.random() * episodes.size());
		}

		return playEpisodeAt(nextIndex);
	}

	@Override
	public Episode playPrevious() {
		if (getPlaylistSize() < 2 || currentIndex < 0) {
			return null;
		}

		int previousIndex;
		if (!shuffleEnabled) {
			// Wraps backward, e.g. current 0 and size 3 gives 2.
			previousIndex = currentIndex == 0 ? episodes.size() - 1 : currentIndex - 1;
		}
		else {
			// Under shuffle this is a fresh random pick, not the episode played before.
			previousIndex = (int) Math.floor(Math.random() * episodes.size());
		}

		return playEpisodeAt(previousIndex);
	}

	/**
	 * Requires a bound service; clears pendingPlay so onServiceConnected will not start the same
	 * episode again.
	 */
	private void startPlayback(Episode episode) {
		pendingPlay = false;
		playbackService.setRenderProvider(renderProvider);
		playbackService.play(episode);
	}

	@Override
	public void togglePlayback() {
		// Does nothing while unbound or with no current episode; a service that is not ready gets
		// the current episode started from the beginning.
		if (serviceBound && getCurrentEpisode() != null) {
			if (playbackService.isReady()) {
				// Already active: toggle between pause and resume
				if (isPlaying()) {
					playbackService.pause();
				} else {
					playbackService.resume();
				}
			} else {
				startPlayback(getCurrentEpisode());
			}
		}
	}

	@Override
	public void setCurrentIndex(int index) {
		// Only the upper bound is checked, so a negative index is stored and getCurrentEpisode
		// then returns null; playback is not started and nothing is posted.
		if (episodes != null && episodes.size() > 0 && index < episodes.size()) {
			this.currentIndex = index;
		}
	}

	@Override
	public Episode playEpisodeAt(int index) {
		// getEpisode throws for an index outside the list.
		Episode episode = getEpisode(index);

		// Comparison uses equals, so an equal entry at another index counts as current, e.g. A at
		// 1 (current) and at 3: playEpisodeAt(3) toggles and leaves the index at 1.
		if (this.currentIndex >= 0 && episode.equals(getCurrentEpisode())) {
			// Toggle play/pause state
			togglePlayback();
			episode = getCurrentEpisode();
		} else {
			this.currentIndex = index;

			if (!serviceBound) {
				// Remembered so onServiceConnected starts this episode once binding completes.
				pendingPlay = true;
			} else {
				startPlayback(episode);
			}

			notifyPlaylistChanged();
			// The switch case returns a clone, while the toggle case returns the list's own
			// object.
			episode = (Episode) episode.clone();
		}

		return episode;
	}

	@Override
	public int cycleRepeatState() {
		// all -> one -> none -> all
		switch (repeatState) {
			case 2:
				repeatState = 1;
				break;

			case 1:
				repeatState = 0;
				break;

			case 0:
				repeatState = 2;
				break;

			// An unknown stored value, e.g. 5, is left unchanged and returned as is.
			default:
				break;
		}

		return repeatState;
	}

	@Override
	public boolean toggleShuffle() {
		// The assignment expression yields the new state, which is returned.
		return shuffleEnabled = !shuffleEnabled;
	}

	public void stopPlayback() {
		if (serviceBound) {
			playbackService.stop();
		}
		// Cleared even while unbound, which cancels a start that was waiting for binding.
		pendingPlay = false;
	}

	@Override
	public Episode getCurrentEpisode() {
		// Returns null instead of throwing when the index is -1 or past the end.
		return episodes.size() > 0 && currentIndex >= 0 && currentIndex < episodes.size()
				? getEpisode(currentIndex)
				: null;
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void clearPlaylist() {
		if (episodes != null) {
			episodes.clear();
		} else {
			episodes = new ArrayList<>();
		}

		// The list is saved directly rather than through notifyPlaylistChanged, so no
		// QueueChangedEvent is posted here.
		currentIndex = -1;
		pendingPlay = false;

		if (serviceBound) {
			playbackService.clear();
		}

		// With the list empty, this stores an empty id list and a last episode id of 0.
		savePlaylist();
	}

	@Override
	public int indexOfOrInsert(Episode episode) {
		// A missing episode is inserted right after the current one without moving currentIndex,
		// e.g. current 2 gives insertion at 3 and returns 3; with currentIndex -1 it goes to 0.
		int idx = episodes.indexOf(episode);

		if (idx < 0) {
			episodes.add(currentIndex + 1, episode);
			notifyPlaylistChanged();
			idx = currentIndex + 1;
		}

		return idx;
	}

	@Override
	public void seekTo(long msec) {
		if (getCurrentEpisode() != null && serviceBound) {
			playbackService.seekTo(msec);
		}
	}

	@Override
	public void swapItems(int from, int to) {
		// from and to are not range-checked, so List.get throws for a bad index; the swap is
		// neither posted nor saved.
		if (episodes.size() == 0) {
			return;
		}

		Episode currentEpisode = getCurrentEpisode();
		Episode temp = episodes.get(from);
		episodes.set(from, episodes.get(to));
		episodes.set(to, temp);
		if (currentEpisode != null) {
			// The current episode is found again by its first equal entry, e.g. [A,B,C] with B at
			// 1, swap(0,1) gives [B,A,C] and index 0.
			for (int index = 0; index < episodes.size(); index++) {
				if (episodes.get(index).equals(currentEpisode)) {
					currentIndex = index;
					break;
				}
			}
		}
	}

	@Override
	public boolean isPlaying() {
		// False while unbound or with no current index, without asking the service.
		return serviceBound && currentIndex >= 0 && playbackService.isPlaying();
	}

	@Override
	public int getPlaylistSize() {
		return episodes != null ? episodes.size() : 0;
	}

	@Override
	public long getCurrentPosition() {
		// Reports 0 while unbound.
		return serviceBound ? playbackService.getPosition() : 0;
	}

	@Override
	public long getDuration() {
		return serviceBound ? playbackService.getDuration() : 0;
	}

	/**
	 * Saves the playlist and unbinds from the playback service.
	 */
	@Override
	public void disconnect() {
		// Does nothing before the first connect(), since savePlaylist needs appContext; the
		// service was also started, so it keeps running after the unbind.
		if (appContext != null) {
			savePlaylist();

			if (serviceBound) {
				appContext.unbindService(serviceConnection);
				// Cleared here because Android calls onServiceDisconnected only when a connection
				// is lost, not after unbindService.
				serviceBound = false;
			}
		}
	}

	/**
	 * Stores the playlist ids and the current episode id in the preferences.
	 */
	public void savePlaylist() {

		// The id list is written only while this preference is true (default true), and dropped
		// otherwise, so the next launch keeps no list. The last episode id is written either way.
		if (PreferenceManager.getDefaultSharedPreferences(appContext)
				.getBoolean(AppUtils.getString(appContext, R.string.pref_key_save_last_play_list), true)) {

			if (episodes != null) {

				StringBuilder playlist = new StringBuilder();
				// Joins ids with commas, the last one added after the loop with no trailing comma,
				// e.g. ids 4, 7 and 9 give "4,7,9"; null entries are skipped.
				for (int i = 0; i < episodes.size() - 1; i++) {
					if (episodes.get(i) != null) {
						playlist.append(episodes.get(i).getId())
								.append(",");
					}
				}
				if (episodes.size() > 0) {
					if (episodes.get(episodes.size() - 1) != null) {
						playlist.append(episodes.get(episodes.size() - 1).getId());
					}
				}

				// apply() writes asynchronously.
				PreferenceManager.getDefaultSharedPreferences(appContext).edit()
						.putString(AppUtils.getString(appContext, R.string.pref_key_last_playing_list_ids), playlist.toString())
						.apply();
			}
		} else {
			PreferenceManager.getDefaultSharedPreferences(appContext).edit()
					.remove(AppUtils.getString(appContext, R.string.pref_key_last_playing_list_ids)).apply();
		}

		saveLastEpisode();
	}

	private void saveLastEpisode() {
		// Stores 0 when no episode is current.
		Episode current = getCurrentEpisode();
		PreferenceManager.getDefaultSharedPreferences(appContext).edit()
				.putInt(AppUtils.getString(appContext, R.string.pref_key_last_playing_episode_id),
						current != null ? current.getId() : 0)
				.apply();
	}

	private void resumePlayback() {
		// Used after binding to start the episode that playEpisodeAt queued.
		startPlayback(getCurrentEpisode());
	}

	private void onEpisodeCompleted() {
		// Repeat all advances, wrapping or random under shuffle. Repeat one goes back through
		// playEpisodeAt on the current entry. None stops.
		switch (repeatState) {
			// With fewer than two episodes playNext returns null, so repeat all then stops.
			case 2:
				playNext();
				break;

			case 1:
				// The index is still current, so playEpisodeAt goes to its toggle branch instead
				// of starting the episode afresh.
				playEpisodeAt(currentIndex);
				break;

			default:
				break;
		}
	}

	private void notifyPlaylistChanged() {
		// Posts first, then persists, so every queue change is also saved.
		EventBus.getInstance().post(playlistNotifier);
		savePlaylist();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Any other binder type is ignored and the manager stays unbound.
			if (service instanceof LocalBinder) {
				LocalBinder binder = (LocalBinder) service;
				playbackService = (PlayerService) binder.getService();
				serviceBound = true;
				if (!settingsRestored) {
					restoreSettings();
				}

				// Plays the episode queued by playEpisodeAt while unbound.
				if (pendingPlay) {
					resumePlayback();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// playbackService keeps its old reference, but every use is gated on serviceBound.
			serviceBound = false;
		}
	};

	/**
	 * Registered with the EventBus in restoreSettings.
	 */
	private EndedEvent.EndedListener completionListener = new EndedEvent.EndedListener() {
		@Override
		public void handle(EndedEvent e) {
			onEpisodeCompleted();
		}
	};
}
