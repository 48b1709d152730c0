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
public interface EpisodeListView {

    void showEpisode(Episode episode);

    void setTouchListener(View.OnTouchListener touchListener);

    void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener);

    void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener);

    void setClickListener(View.OnClickListener listener);

    void setDuration(long duration);

    void setProgress(long currentPos, long duration);

    void setPosition(int position);

    void setItemClickListener(AdapterView.OnItemClickListener allEpisodes);

    void setDragStateListener(DynamicListView.DragStateListener dragStateListener);

    void setMenuListener(MenuItemListener menuItemListener);

    void setEpisodes(List<Episode> episodes);

    void setSelectable(boolean selectable);

    void clearEpisodes();

    void scrollTo(int childAdapterPosition);

    void setLoading(boolean loading);

    void refresh();

    void removeAt(int position);

    void hideProgress();

    void selectAt(int position);

    void initViews();

    void finish();
}
