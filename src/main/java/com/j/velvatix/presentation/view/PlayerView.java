/*
 * Lists what a player screen shows and which listeners it takes. The setListener overloads differ
 * only in parameter type, so each call picks its method by the type of the listener it is given.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.DynamicListView;

import java.util.List;

/**
 * Declares initViews itself because it does not extend BaseView.
 */
public interface PlayerView {

    void showEpisode(Episode episode);

    /**
     * Because every setListener overload takes one reference parameter, a plain null argument does
     * not compile without a cast.
     */
    void setListener(View.OnTouchListener touchListener);

    void setListener(CompoundButton.OnCheckedChangeListener listener);

    void setListener(SeekBar.OnSeekBarChangeListener listener);

    void setListener(View.OnClickListener listener);

    void setDuration(long duration);

    /**
     * Takes the duration again along with the position, separate from setDuration.
     */
    void setProgress(long currentPos, long duration);

    void setListener(AdapterView.OnItemClickListener allEpisodes);

    void setListener(DynamicListView.DragStateListener dragStateListener);

    void setListener(MenuItemListener menuItemListener);

    void setQueue(List<Episode> episodes);

    void clear();

    void showBuffering(boolean buffering);

    void setBufferingPercent(int percent);

    void showPauseButton();

    void showPlayButton();

    void setColor(int color);

    void setTextColor(int color);

    void togglePlaylist();

    void setRepeatMode(int repeatMode);

    void setShuffle(boolean shuffle);

    void initViews();
}
