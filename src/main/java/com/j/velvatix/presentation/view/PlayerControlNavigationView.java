/*
 * Drives the player drawer's controls and its playing queue. A caller pushes playback state in
 * through the PlayerView methods (title, progress, duration, buffering, repeat, shuffle, queue),
 * which turn it into text, seek bar values and selected states. Input goes the other way: every
 * bound click reaches onClick and is passed to the one stored click listener, while seek, item,
 * checked, touch and drag listeners are attached straight to their widgets. A tap on a queue row's
 * options button opens a popup whose choice is resolved to that row's Episode and handed to the
 * menu listener. The injected fields must be bound before initViews or any setter runs.
 */
package com.j.velvatix.presentation.view;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.InjectView;
import butterknife.OnClick;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.DynamicListView;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.DateUtils;
import com.velvatix.presentation.view.adapter.PlayingViewAdapter;

import java.util.List;

public class PlayerControlNavigationView extends BaseView
        implements PlayerView {
    @InjectView(R.id.tvTitle)
    TextView mEpisodeTitle;
    @InjectView(R.id.ibPlayList)
    ImageButton mBtnPlayList;
    @InjectView(R.id.tvDurationLeft)
    TextView mDurationLeft;
    @InjectView(R.id.tvDuration)
    TextView mDuration;
    @InjectView(R.id.tvDurationProgress)
    TextView mDurationProgress;
    @InjectView(R.id.ibPlay)
    ImageButton mBtnPlay;
    @InjectView(R.id.ibRepeat)
    ImageButton mRepeat;
    @InjectView(R.id.ibShuffle)
    ImageButton mShuffle;
    @InjectView(R.id.sbProgress)
    SeekBar mProgress;
    @InjectView(R.id.ibForward)
    ImageButton mBtnForward;
    @InjectView(R.id.ibBackWard)
    ImageButton mBtnBackward;
    @InjectView(R.id.swKeepLastPlayList)
    SwitchCompat mKeepLastPlaylistEnable;
    @InjectView(R.id.btnClose)
    ImageButton mBtnClose;
    @InjectView(R.id.lvQueue)
    DynamicListView mQueue;
    @InjectView(R.id.flipper)
    ViewFlipper mFlipper;
    @InjectView(R.id.pbBuffering)
    ProgressBar mBufferLoad;
    @InjectView(R.id.emptyView)
    View mEmptyView;
    /**
     * False at first, so the first togglePlaylist flips forward to the queue. Flipping mFlipper
     * anywhere else would leave this flag out of step and reverse the animations.
     */
    private boolean isPlaylistShown;
    /**
     * Only one click listener is held. setListener replaces it, and until it is set onClick drops
     * clicks.
     */
    private View.OnClickListener clickListener;
    private MenuItemListener menuListener;
    /**
     * The listener for clicking in the list item
     */
    private View.OnClickListener optionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the options button is handled. Its tag is read as the row position, so a tag
            // that is not an Integer throws ClassCastException, and a null tag throws on unboxing
            // into showPopupMenu's int parameter.
            switch (v.getId()) {
                case R.id.ibOptions:
                    Integer tag = (Integer) v.getTag();
                    showPopupMenu(v, tag);
                    break;
            }
        }
    };

    public PlayerControlNavigationView(View view) {
        super(view);
    }

    @Override
    public void initViews() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mEpisodeTitle.setSelected(true);
            mEpisodeTitle.setFocusable(true);
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        boolean showFloatView = pref.getBoolean(AppUtils.getString(getContext(),
                R.string.pref_key_allow_show_floating_player), true);
        boolean isKeepLastPlaybackList = pref.getBoolean(AppUtils.getString(
                getContext(), R.string.pref_key_save_last_play_list), true);

        mKeepLastPlaylistEnable.setChecked(isKeepLastPlaybackList);

        // A missing repeat preference reads as 2, which matches no case in setRepeatMode and so
        // shows the repeat-all icon. A missing shuffle preference leaves shuffle off.
        int repeatState = pref.getInt(AppUtils.getString(getContext(),
                R.string.pref_key_repeat_state), 2);
        setRepeatMode(repeatState);

        boolean shuffleState = pref.getBoolean(AppUtils.getString(getContext(),
                R.string.pref_key_shuffle_state), false);
        setShuffle(shuffleState);
    }

    @Override
    public void setQueue(List<Episode> queue) {
        // A null or empty queue empties the list and shows the empty view.
        if (queue != null && queue.size() != 0) {
            hideEmptyView();

            // The adapter is created once and afterwards only fed new items, so the options
            // listener is attached just at creation. After clear sets the adapter to null, the
            // next non-empty queue builds a fresh adapter.
            PlayingViewAdapter adapter = (PlayingViewAdapter) mQueue.getAdapter();

            if (adapter == null) {
                adapter = new PlayingViewAdapter(getContext(), R.layout.list_item_playing_list, queue);
                adapter.setOptionClickListener(optionsClickListener);
                mQueue.setAdapter(adapter);
            } else {
                adapter.setItems(queue);
            }
        } else {
            mQueue.setAdapter(null);
            showEmptyView();
        }
    }

    @Override
    public void showEpisode(Episode episode) {
        if (episode == null) {
            // A null episode, as passed by clear, shows a fixed placeholder title.
            mEpisodeTitle.setText("Welcome");
        } else {
            mEpisodeTitle.setText(episode.getTitle());
        }
    }

    @Override
    public void setColor(int color) {
        // The drawer keeps the theme's colours whatever the episode's colour.
    }

    @Override
    public void setTextColor(int color) {
    }

    public void setPlaybackState(int newState) {

    }

    public void setBufferingState(int newState) {

    }

    @Override
    public void setProgress(long positionInMillis, long durationInMillis) {
        // Example: position 65000 and duration 200000 show 65000 formatted as elapsed time. They
        // move the seek bar to 65000 of the max that setDuration set, and show the remaining
        // 135000 with a leading minus.
        mDurationProgress.setText(DateUtils.formatDuration(positionInMillis));
        // The cast to int holds millisecond values up to Integer.MAX_VALUE, about 24.8 days of
        // playback.
        mProgress.setProgress((int) positionInMillis);

        mDurationLeft.setText("-" + DateUtils.formatDuration(durationInMillis - positionInMillis));
    }

    @Override
    public void setDuration(long durationInMillis) {
        mDuration.setText(DateUtils.formatDuration(durationInMillis));
        // The seek bar max is in the same milliseconds that setProgress uses for progress.
        mProgress.setMax((int) durationInMillis);
    }

    @Override
    public void setRepeatMode(int repeatState) {
        // Repeat-all is the default icon, so every state other than 0 or 1, including the stored
        // default 2, shows it.
        int iconRes = R.drawable.ic_control_repeat_all;

        switch (repeatState) {
            case 0: {
                iconRes = R.drawable.ic_control_repeat_none;
                break;
            }

            case 1: {
                iconRes = R.drawable.ic_control_repeat_one;
                break;
            }
        }

        mRepeat.setImageResource(iconRes);
    }

    @Override
    public void setShuffle(boolean enable) {
        mShuffle.setSelected(enable);
    }

    @Override
    public void setBufferingPercent(int progressInPercent) {
        // Turns a percentage into seek bar units: a max of 200000 at 45 percent gives 90000. The
        // multiplication comes first so that integer division does not round small percentages
        // down to zero.
        mProgress.setSecondaryProgress(mProgress.getMax() * progressInPercent / 100);
    }

    @Override
    public void showBuffering(boolean isBuffering) {
        mBufferLoad.setVisibility(isBuffering ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setListener(SeekBar.OnSeekBarChangeListener listener) {
        mProgress.setOnSeekBarChangeListener(listener);
    }

    @Override
    public void setListener(AdapterView.OnItemClickListener listener) {
        mQueue.setOnItemClickListener(listener);
    }

    @Override
    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        mKeepLastPlaylistEnable.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setListener(View.OnTouchListener listener) {
        // Forward and backward share one touch listener, which has to tell them apart by the view
        // it receives.
        mBtnForward.setOnTouchListener(listener);
        mBtnBackward.setOnTouchListener(listener);
    }

    @Override
    public void setListener(DynamicListView.DragStateListener listener) {
        mQueue.setDragNDropListener(listener);
    }

    @Override
    public void setListener(MenuItemListener listener) {
        menuListener = listener;
    }

    @Override
    public void showPauseButton() {
        // The selected state shows the pause look of the single play button, and the unselected
        // state shows the play look.
        mBtnPlay.setSelected(true);
    }

    @Override
    public void showPlayButton() {
        mBtnPlay.setSelected(false);
    }

    @Override
    public void clear() {
        // Resets the drawer to its idle look: no buffering, the placeholder title, zero duration
        // and progress, and the empty queue view. setDuration runs before setProgress, so the seek
        // bar max is already 0 when the progress is set.
        setBufferingPercent(0);
        showEpisode(null);
        setDuration(0);
        setProgress(0, 0);
        setQueue(null);
    }

    @Override
    public void togglePlaylist() {
        // The flag is flipped first, so the branch below reads the new state. True slides the
        // queue up from the bottom over the zooming-out controls, and false does the reverse.
        isPlaylistShown = !isPlaylistShown;

        mBtnPlayList.setSelected(isPlaylistShown);

        if (isPlaylistShown) {
            mFlipper.setInAnimation(getContext(), R.anim.enter_from_bottom);
            mFlipper.setOutAnimation(getContext(), R.anim.zoom_out);
            mFlipper.showNext();
        } else {
            mFlipper.setInAnimation(getContext(), R.anim.zoom_in);
            mFlipper.setOutAnimation(getContext(), R.anim.exit_to_bottom);
            mFlipper.showPrevious();
        }
    }

    @OnClick({
            R.id.ibNext, R.id.ibPlay, R.id.ibPlayList, R.id.ibBack, R.id.btnClose,
            R.id.ibForward, R.id.ibBackWard, R.id.ibRepeat, R.id.ibShuffle,
            R.id.btnClearList, R.id.swKeepLastPlayList, R.id.sbProgress,
            R.id.tvTitle, R.id.tvSpeed
    })
    public void onClick(View view) {
        // All fourteen click-bound views arrive here, and the outside listener tells them apart by
        // view id.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    private void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Creating and showing popup menu
     *
     * @param v        target view
     * @param position the item position
     */
    private void showPopupMenu(View v, final int position) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        //inflating the menu resource
        popupMenu.getMenuInflater().inflate(
                R.menu.menu_popup_playing_list,
                popupMenu.getMenu());

        //Adding the menu listener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The episode is looked up from the adapter when an item is chosen, using the
                // position captured when the popup opened. Without a menu listener the choice
                // returns false, leaving the item unhandled.
                if (menuListener != null) {
                    Episode episode = (Episode) mQueue.getAdapter()
                            .getItem(position);
                    return menuListener.onMenuItemSelected(item, episode, position);
                }

                return false;
            }
        });
        popupMenu.show();
    }
}
