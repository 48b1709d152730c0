/*
 * Fills in BasePlayerPresenter for the full player screen and its playlist drawer. All clicks,
 * seek-bar, touch, list, drag and menu callbacks go through presenter methods into the
 * PlayerController from PlayerLocator. register() must run before any seek, because it creates the
 * Handler that seekTo() posts to. It also fixes the skip lengths read from preferences. Seeks are
 * sent through one reused SeekRunnable. Repeat, shuffle and keep-last-playlist choices are written
 * to default SharedPreferences as they change.
 */
package com.velvatix.presentation.episodelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.DynamicListView;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.loader.ServiceEpisodeLoader;
import com.j.velvatix.presentation.service.DownloaderLocator;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.DialogUtils;
import com.j.velvatix.presentation.view.PlayerView;
import com.j.velvatix.presentation.view.MenuItemListener;
import com.j.velvatix.presenter.episode.EpisodeObjectPresenter;

import java.util.Calendar;

public class PlayerPresenter extends BasePlayerPresenter {
    /**
     * Created in register() on the thread that calls it. seekTo() posts to it, so any seek before
     * register() fails on a null handler.
     */
    private Handler handler;
    /**
     * Skip lengths in seconds. register() reads them from preferences with a default of 15, so
     * changes made later apply only after the next register().
     */
    private int forwardSeconds;
    private int backwardSeconds;
    /**
     * Each flag makes sure the skip-length toast shows only once per presenter instance for its
     * direction.
     */
    private boolean forwardHinted;
    private boolean backwardHinted;
    private CompoundButton.OnCheckedChangeListener keepLastListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state is taken from the stored preference, not from isChecked. Only the
            // swKeepLastPlayList switch is handled.
            switch (buttonView.getId()) {
                case R.id.swKeepLastPlayList:
                    toggleKeepLastPlayList();
                    break;
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        // Setting the shared seeking flag stops updateProgress from moving the bar while the thumb
        // is being dragged.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The flag is cleared first, and then the player is sent to where the user let go.
            seeking = false;
            seekTo(seekBar.getProgress());
        }
    };
    /**
     * One instance is reused for every seek. If two seeks are posted before either runs, both runs
     * use the last position set.
     */
    private SeekRunnable seekTask = new SeekRunnable();
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playAt(position);
        }
    };
    /**
     * The END-side drawer is locked for as long as a playlist row is being dragged, and unlocked
     * when the drag ends.
     */
    private DynamicListView.DragStateListener dragListener = new DynamicListView.DragStateListener() {
        @Override
        public void onDragStart(int position) {
            Navigator.getInstance().lockDrawerMode(Gravity.END);
        }

        @Override
        public void onDragEnd(int position) {
            Navigator.getInstance().unlockDrawerMode(Gravity.END);
        }
    };
    /**
     * Sends repeated skips while a forward/back button is held down.
     */
    private View.OnTouchListener touchListener = new HoldTouchListener();
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The title opens the episode list for the current episode and then closes the
                // drawers. openPlayer() does nothing if there is no current episode.
                case R.id.tvTitle:
                    openPlayer();
                    Navigator.getInstance().closeDrawers();
                    break;
                case R.id.btnClose:
                    Navigator.getInstance().closeDrawers();
                    break;
                case R.id.ibPlayList:
                    openPlaylist();
                    break;
                case R.id.ibPlay:
                    togglePlayPause();
                    break;
                case R.id.ibNext:
                    playNext();
                    break;
                case R.id.ibBack:
                    playPrevious();
                    break;
                case R.id.sbProgress:
                    // The instanceof check guards the cast, so only a real SeekBar with this id
                    // triggers a seek.
                    if (v instanceof SeekBar) {
                        seekTo(((SeekBar) v).getProgress());
                    }
                    break;
                case R.id.tvSpeed:
                    changeSpeed();
                    break;
                case R.id.ibForward:
                    forward();
                    break;
                case R.id.ibBackWard:
                    backward();
                    break;
                case R.id.ibShuffle:
                    toggleShuffle();
                    break;
                case R.id.ibRepeat:
                    toggleRepeat();
                    break;
                case R.id.btnClearList:
                    confirmClearList();
                    break;
            }
        }
    };
    private MenuItemListener<Episode> menuListener = new MenuItemListener<Episode>() {
        @Override
        public boolean onMenuItemSelected(MenuItem item, Episode episode, int position) {
            // Returns false for any item it does not know, so other menu handling can take it.
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.menu_item_download:
                    downloadEpisode(episode);
                    break;
                case R.id.menu_item_listened:
                    markListened(episode);
                    break;
                case R.id.menu_item_view_detail:
                    showEpisodeDetail(episode);
                    break;
                case R.id.menu_item_remove_from_list:
                    removeFromPlaylist(episode);
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    };

    public PlayerPresenter(Context context, PlayerView playerView) {
        super(context, playerView);
    }

    @Override
    public void register() {
        // super.register() runs first, so the EventBus listeners and the first episode/queue state
        // are in place before the widgets get their listeners.
        super.register();
        handler = new Handler();
        view.setListener(clickListener);
        view.setListener(seekBarListener);
        view.setListener(touchListener);
        view.setListener(keepLastListener);
        view.setListener(itemClickListener);
        view.setListener(dragListener);
        view.setListener(menuListener);
        PlayerController controller = PlayerLocator.get(context);
        // The view starts from the controller's current duration and position, not waiting for the
        // first PositionChangedEvent.
        view.setDuration((long) (int) controller.getDuration());
        view.setProgress(controller.getCurrentPosition(), controller.getDuration());
        // Both skip lengths come from default SharedPreferences. A missing key gives 15 seconds.
        forwardSeconds = PreferenceManager.getDefaultSharedPreferences(context).getInt(AppUtils.getString(context, R.string.pref_key_forward_duration), 15);
        backwardSeconds = PreferenceManager.getDefaultSharedPreferences(context).getInt(AppUtils.getString(context, R.string.pref_key_backward_duration), 15);
    }

    private void openPlaylist() {
        view.togglePlaylist();
    }

    private void playNext() {
        PlayerLocator.get(context).playNext();
    }

    private void playPrevious() {
        PlayerLocator.get(context).playPrevious();
    }

    private void seekTo(long progress) {
        // The position is stored and the actual seek is posted to the handler, so it runs later on
        // the handler's thread.
        seekTask.setPosition(progress);
        handler.post(seekTask);
    }

    private void changeSpeed() {
    }

    private void forward() {
        PlayerController controller = PlayerLocator.get(context);
        long duration = controller.getDuration();
        long position = controller.getCurrentPosition();
        // The new position is clamped to the duration. For example, with position 50000, 15 s and
        // duration 60000: 50000+15000=65000 is more than 60000, so the seek goes to 60000.
        long newPos = (position + forwardSeconds * 1000) <= duration ? position + forwardSeconds * 1000 : duration;
        seekTo(newPos);
        if (!forwardHinted) {
            forwardHinted = true;
            AppUtils.showFormattedToast(context, R.string.msg_forward_duration_format, forwardSeconds);
        }
    }

    private void backward() {
        long position = PlayerLocator.get(context).getCurrentPosition();
        // The new position is clamped at zero. For example, with position 10000 and 15 s:
        // 10000-15000=-5000, so the seek goes to 0.
        long newPos = (position - backwardSeconds * 1000) >= 0 ? position - backwardSeconds * 1000 : 0;
        seekTo(newPos);
        if (!backwardHinted) {
            backwardHinted = true;
            AppUtils.showFormattedToast(context, R.string.msg_backward_duration_format, backwardSeconds);
        }
    }

    private void toggleRepeat() {
        // The controller moves to the next repeat state and returns it. The view, the preference
        // and the toast all use that returned value.
        int state = PlayerLocator.get(context).cycleRepeatState();
        view.setRepeatMode(state);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(AppUtils.getString(context, R.string.pref_key_repeat_state), state).apply();
        int stringId;
        // 0 shows the none message and 1 the single message. Any other value falls to the
        // repeat-all message.
        switch (state) {
            case 0:
                stringId = R.string.msg_repeat_none;
                break;
            case 1:
                stringId = R.string.msg_repeat_one;
                break;
            default:
                stringId = R.string.msg_repeat_all;
                break;
        }
        AppUtils.showToast(context, stringId);
    }

    private void toggleShuffle() {
        // The returned value is the shuffle state after the toggle. It drives the view, the stored
        // preference and the on/off toast.
        boolean state = PlayerLocator.get(context).toggleShuffle();
        view.setShuffle(state);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AppUtils.getString(context, R.string.pref_key_shuffle_state), state).apply();
        AppUtils.showToast(context, state ? R.string.msg_shuffle_on : R.string.msg_shuffle_off);
    }

    private void toggleKeepLastPlayList() {
        // The stored flag is inverted, with true assumed when the key is missing. So the first
        // toggle with no stored value writes false.
        boolean check = !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(AppUtils.getString(context, R.string.pref_key_save_last_play_list), true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AppUtils.getString(context, R.string.pref_key_save_last_play_list), check).apply();
    }

    private boolean seekOnHold(View view) {
        // Returns true only for the two seek buttons. HoldTouchListener passes this value back as
        // its touch result.
        boolean handled = true;
        switch (view.getId()) {
            case R.id.ibForward:
                forward();
                break;
            case R.id.ibBackWard:
                backward();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private void showEpisodeDetail(final Episode episode) {
        // Works only while the playlist has entries and episode is not null. Otherwise the menu
        // item does nothing.
        if (PlayerLocator.get(context).getPlaylistSize() > 0 && episode != null) {
            Navigator.getInstance().showPodcastList(ServiceEpisodeLoader.class.toString(), 0, episode.getId(), 1);
        }
    }

    private void removeFromPlaylist(Episode episode) {
        boolean removed = PlayerLocator.get(context).removeEpisode(episode);
        // A false result from removeEpisode produces the msg_remove_playing_item toast, and the
        // list is left unchanged.
        if (!removed) {
            AppUtils.showToast(context, R.string.msg_remove_playing_item);
        }
    }

    private void downloadEpisode(Episode episode) {
        // The download percent is set to 1 before enqueue. The toast appears only when enqueue
        // returns true.
        episode.setDownloadPercent(1);
        if (DownloaderLocator.get(context).enqueue(episode)) {
            AppUtils.showToast(context, String.format(AppUtils.getString(context, R.string.msg_added_download), episode.getTitle()));
        }
    }

    private void markListened(Episode episode) {
        // State 2 and zero time left are written together, and the episode is saved with no
        // callback, so success and failure are both silent.
        episode.setState(2);
        episode.setDurationLeft(0L);
        new EpisodeObjectPresenter(episodeRepository).saveEpisode(episode, null);
    }

    private void confirmClearList() {
        // The confirm dialog appears only when there is something to clear. Only the positive
        // button clears, and cancel just closes the dialog.
        if (PlayerLocator.get(context).getPlaylistSize() > 0) {
            DialogUtils.showCentered(new AlertDialog.Builder(context).setMessage(R.string.confirm_clear_playing_list).setPositiveButton(R.string.title_btn_clear_list,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            clearList();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.title_btn_cancel, null).create());
        }
    }

    private void clearList() {
        // The controller's playlist is emptied first, and then the view is cleared.
        PlayerLocator.get(context).clearPlaylist();
        this.view.clear();
    }

    /**
     * Repeats forward/backward seeking while a seek button is held down.
     */
    private class HoldTouchListener implements View.OnTouchListener {
        /**
         * Set on ACTION_DOWN and cleared on up, cancel or pointer-up. Move events fire skips only
         * while it is set.
         */
        private boolean holding;
        /**
         * Time of the last press or last fired skip. It sets the spacing between repeated skips.
         */
        private long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    holding = true;
                    downTime = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (holding) {
                        // Fires at most one skip per 100 ms of move events. For example, a move at
                        // 150 ms after the press fires, resets downTime, and the next skip needs a
                        // move after 250 ms.
                        if (Calendar.getInstance().getTimeInMillis() - downTime > 100) {
                            downTime = Calendar.getInstance().getTimeInMillis();
                            handled = seekOnHold(v);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    holding = false;
                    break;
            }
            // Returns true only when a skip just fired. Otherwise the view's own touch handling
            // runs, so a plain tap still reaches the click listener.
            return handled;
        }
    }

    /**
     * Seeks the player to the last stored position.
     */
    private class SeekRunnable implements Runnable {
        private long position;

        /**
         * Must be called before the runnable is posted. run() reads whatever value was set last.
         */
        public void setPosition(long position) {
            this.position = position;
        }

        @Override
        public void run() {
            PlayerController controller = PlayerLocator.get(context);
            // Reads the controller at run time, not at post time.
            controller.seekTo(position);
        }
    }

}
