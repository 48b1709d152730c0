/*
 * Drives a compact player panel that shows the current episode's title, length and date, a
 * thumbnail, the remaining time with a progress bar, a play or pause button, a buffering spinner
 * and a queue list. The presenter side pushes data in through setQueue, showEpisode, setProgress,
 * setDuration and the color setters, and it attaches click and item listeners through the
 * setListener overloads. initViews must run before episodes are shown because it loads the shared
 * thumbnail size and sets up the container's layout parameters. setColor stores the background
 * color that setTextColor later compares against, so color calls have an order.
 */
package com.j.velvatix.presentation.view;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Picasso;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.DynamicListView;
import com.j.velvatix.presentation.util.ColorUtils;
import com.j.velvatix.presentation.util.DateUtils;
import com.velvatix.presentation.view.adapter.PlayingViewAdapter;

import java.util.List;

public abstract class PlayerPlaylistListViewImpl extends BaseView implements PlayerView {
    /**
     * Static, so it is shared by every instance; initViews loads it from resources and showEpisode
     * resizes thumbnails to this square size.
     */
    private static int imageSize;

    @InjectView(R.id.controlOverlay) View mOverlay;
    @InjectView(R.id.controlContainer) LinearLayout mContainer;
    @InjectView(R.id.playerControlBg) RelativeLayout mPlayerControlBg;
    @InjectView(R.id.ivIcon) ImageView mPlayerControlThumb;
    @InjectView(R.id.tvDurationDate) TextView mDurationDate;
    @InjectView(R.id.tvPlayerControlTitle) TextView mPlayerControlTitle;
    @InjectView(R.id.tvDurationLeft) TextView mDurationLeft;
    @InjectView(R.id.progressBar) ProgressBar mProgressBar;
    @InjectView(R.id.ibPlay) ImageButton mBtnPlay;
    @InjectView(R.id.pbBuffering) ProgressBar mBufferLoad;
    @InjectView(R.id.lvQueue) ListView mQueue;

    private FrameLayout.LayoutParams containerParams;
    private int topOffset;
    private int contentHeight;
    private int containerHeight;
    private int overlayColor;
    private int bgColor;
    private ValueAnimator player;
    private ValueAnimator.AnimatorUpdateListener playerListener;
    private Animator.AnimatorListener playerCallback;
    private View.OnTouchListener touchListener;

    @Override
    public void setQueue(List<Episode> queue) {
        // Reuses the list's existing adapter when there is one, so a later queue update replaces
        // the items rather than building a new adapter.
        PlayingViewAdapter adapter = (PlayingViewAdapter) mQueue.getAdapter();

        if (adapter == null) {
            adapter = new PlayingViewAdapter(getContext(), R.layout.list_item_playing_list, queue);
            mQueue.setAdapter(adapter);
        } else {
            adapter.setItems(queue);
        }
    }
    @Override
    public void showEpisode(Episode episode) {
        if (episode != null) {
            // Selecting the title, in addition to setting its text, is what lets a TextView with
            // marquee ellipsizing scroll long titles.
            mPlayerControlTitle.setSelected(true);
            mPlayerControlTitle.setText(episode.getTitle());
            // Duration is divided by 60000 to get whole minutes, so 3,540,000 ms becomes "59m | "
            // followed by the formatted publish date.
            mDurationDate.setText(episode.getDuration() / 60000L + "m | " + DateUtils.formatDate(episode.getPubDate()));
            // With no image URL the thumbnail keeps whatever it showed before, which may be the
            // previous episode's picture.
            if (episode.getImage() != null) {
                Picasso.with(getContext())
                        .load(Uri.parse(episode.getImage()))
                        .resize(PlayerPlaylistListViewImpl.imageSize, PlayerPlaylistListViewImpl.imageSize)
                        .centerCrop()
                        .into(mPlayerControlThumb);
            }
        }
    }
    @Override
    public void setListener(View.OnClickListener listener) {
        // The play button and the panel background share one listener, so the listener has to tell
        // them apart by the view it receives.
        mBtnPlay.setOnClickListener(listener);
        mPlayerControlBg.setOnClickListener(listener);
    }
    @Override
    public void setListener(SeekBar.OnSeekBarChangeListener listener) {

    }
    @Override
    public void setListener(AdapterView.OnItemClickListener listener) {
        mQueue.setOnItemClickListener(listener);
    }
    @Override
    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
    }
    @Override
    public void setListener(DynamicListView.DragStateListener listener) {
    }
    @Override
    public void setListener(MenuItemListener playbackListener) {

    }
    public void release() {
    }
    @Override
    public void setColor(int bgColor) {
        // A color is accepted only when its brightness differs from 0xFFFFFF by more than 20;
        // otherwise both the stored bgColor and the background stay unchanged.
        if(ColorUtils.brightnessDifference(bgColor, 0xFFFFFF) > 20) {
            this.bgColor = ColorUtils.ensureVisibleColor(bgColor);
            mPlayerControlBg.setBackgroundColor(this.bgColor);
        }
    }
    @Override
    public void setTextColor(int textColor) {
        // Compared with the stored bgColor, so setColor should come first; a text color
        // too close to it is ignored.
        if(ColorUtils.brightnessDifference(bgColor, textColor) > 20) {
            mPlayerControlTitle.setTextColor(textColor);
            mDurationDate.setTextColor(textColor);
            mDurationLeft.setTextColor(textColor);
        }
    }
    public void setAccentColor(int backgroundColor) {

    }
    public void setProgressColor(int primaryColor) {

    }
    @Override
    public void showBuffering(boolean buffering) {
        mBufferLoad.setVisibility(buffering ? View.VISIBLE : View.GONE);
    }
    @Override
    public void setProgress(long currentPosition, long duration) {
        // Remaining time, shown as negative minutes and seconds
        long left = duration - currentPosition;
        // Skips the update once the position has passed the duration. For example, a duration of
        // 200000 and a position of 65000 leave 135000 ms, which gives 135 s and 2 min and displays
        // "-2:15". Seconds are not zero-padded, so 125000 ms shows as "-2:5".
        if (left >= 0) {
            long sec = (left/1000);
            long min = (sec/60);
            mDurationLeft.setText((-min)+":"+(sec - min*60));
            // The bar is set to the remaining milliseconds rather than the elapsed time, measured
            // against the max from setDuration.
            mProgressBar.setProgress((int)left);
        }
    }
    @Override
    public void setListener(View.OnTouchListener touchListener) {
    }
    @Override
    public void setDuration(long duration) {
        // The duration in milliseconds is cast to int, so the bar's scale matches the millisecond
        // values passed in setProgress.
        mProgressBar.setMax((int) duration);
    }
    @Override
    public void showPauseButton() {
        // The selected state marks the button as showing pause, and showPlayButton clears it
        // again.
        mBtnPlay.setSelected(true);
    }
    @Override
    public void showPlayButton() {
        mBtnPlay.setSelected(false);
    }
    public void setPlayable(boolean playable) {

    }
    @Override
    public void togglePlaylist() {

    }
    @Override
    public void initViews() {
        PlayerPlaylistListViewImpl.imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_player_image_size);
        // topOffset has to be assigned before getContentHeight is called, because that method
        // reads the field rather than recomputing the offset.
        topOffset = getTopOffset();
        contentHeight = getContentHeight();
        containerHeight =  getContext().getResources().getDimensionPixelSize(R.dimen.dimen_73);
        overlayColor = getContext().getResources().getColor(R.color.colorBlack50);

        player.setCurrentPlayTime(0L);
        player.addUpdateListener(playerListener);
        player.addListener(playerCallback);
        // The container's existing layout params are changed in place so that it starts below the
        // status and action bars with a fixed height from dimen_73.
        containerParams = (FrameLayout.LayoutParams)mContainer.getLayoutParams();
        containerParams.topMargin = topOffset;
        containerParams.height = containerHeight;
        mPlayerControlBg.setOnTouchListener(touchListener);
    }

    // Status bar height plus action bar height
    public int getTopOffset() {

        int topOffset = 0;
        // Looks up the platform's status bar height resource by name; when it is not found the id
        // is 0 and nothing is added.
        int statusBarId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

        if(statusBarId > 0)
            topOffset += getContext().getResources().getDimensionPixelSize(statusBarId);

        TypedValue tv = new TypedValue();
        // The action bar size is added only if the theme resolves the attribute; the complex
        // dimension is converted to pixels with the display metrics.
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getContext().getResources().getDisplayMetrics());
            topOffset += actionBarHeight;

        }

        // For example, a 72 px status bar plus a 168 px action bar gives 240.
        return topOffset;
    }

    public int getContentHeight() {
        // Screen height minus the stored topOffset, then minus dimen_10 twice; for example, 1920 -
        // 240 - 2*30 gives 1620.
        int contentHeight = getContext().getResources().getDisplayMetrics().heightPixels - topOffset;
        contentHeight -= getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10) * 2;
        return contentHeight;
    }

    protected PlayerPlaylistListViewImpl() {
        // Passes a null view to BaseView; this constructor is protected, so only subclasses can
        // call it.
        super(null);
    }
}
