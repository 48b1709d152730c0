/*
 * Episode list screen over an AbsListView backed by an EpisodeViewAdapter, with an empty view, a
 * loading overlay and pull-to-refresh. showEpisodesPaged creates the adapter once, and every later
 * add, remove or replace goes through that adapter and then recomputes whether the empty view is
 * shown. Progress, state and favorite updates find the episode's index and change the adapter's
 * Episode in place; when the row is on screen, they also refresh its view holder directly instead
 * of rebinding the list. A row's options button opens a popup whose choices go to the
 * MenuItemListener set by setMenuListener.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.velvatix.presentation.episodelist.EpisodeListController;
import com.velvatix.presentation.episodelist.SelectionActionModeCallback;
import com.velvatix.presentation.view.adapter.EpisodeViewAdapter;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListViewImpl extends EpisodeListController.EpisodeListView {

    /**
     * Typed as AbsListView, so any list or grid layout fits, but every method casts its adapter to
     * EpisodeViewAdapter.
     */
    @InjectView(android.R.id.list)
    AbsListView mList;

    @InjectView(R.id.emptyView)
    EmptyView mEmptyView;

    @InjectView(R.id.loadingOverlay)
    View mLoading;

    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    public EpisodeListViewImpl( View viewRoot) {
        super( viewRoot);
    }

    @Override
    public void initViews() {
        // The refresh spinner cycles through these four colors in this order.
        mSwipeRefreshLayout
            .setColorSchemeResources(R.color.colorGreen, R.color.colorYellow, R.color.colorPrimary,
                R.color.colorPrimaryDark);
    }

    @Override
    public void showEpisodesPaged( List<Episode> episodes, int pageSize) {
        // The first call creates the adapter and fixes its threshold and options listener. Later
        // calls only swap the items, so a different pageSize has no effect.
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        if (adapter == null) {
            adapter =
                new EpisodeViewAdapter(getContext(), R.layout.list_item_episode, episodes);
            adapter.setOptionsClickListener(mOptionsClickListener);
            adapter.setThreshold(pageSize);
            mList.setAdapter(adapter);
        } else {
            adapter.setItems(episodes);
        }

        // The empty view is visible only when the adapter holds no items; for example, an empty
        // episodes list on the first call shows it.
        mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);

    }

    @Override
    public List<Episode> getEpisodes() {
        // The rows shown, in their order, without the footer row.
        List<Episode> episodes = new ArrayList<>();
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        // The null check in the loop condition makes a missing adapter return an empty list.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            episodes.add(adapter.getModel(i));
        }
        return episodes;
    }

    /**
     * One listener serves the options button on every row, and it is handed to the adapter only
     * when showEpisodesPaged creates it; clicks on any other view id are ignored.
     */
    private View.OnClickListener mOptionsClickListener  =  new View.OnClickListener() {
        @Override
        public void onClick( View v) {
            switch (v.getId()){
                case R.id.ibOptions:
                    showPopupMenu(v);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void clearEpisodes() {
        // Before the first showEpisodesPaged there is no adapter, so this and the other item
        // mutators do nothing and leave the empty view as it was.
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        if(adapter != null) {
            adapter.clearItems();
            mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void removeEpisode(Episode episode) {
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        if(adapter != null) {
            adapter.removeItem(episode);
            mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void removeEpisodes( List<Episode> episodes) {
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        if(adapter != null) {
            adapter.removeItems(episodes);
            mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showUpdatedEpisode( Episode episode) {
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        if(adapter != null) {
            adapter.addOrReplaceItem(episode);
            mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void addOrReplaceEpisodes( List<Episode> episodes) {
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        if(adapter != null) {
            adapter.addOrReplaceItems(episodes);
            mEmptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setOnItemClickListener( AdapterView.OnItemClickListener onItemClickListener) {
        mList.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Stays null until setMenuListener is called; while it is null, popup menu choices are
     * reported as unhandled.
     */
    private MenuItemListener mItemMenuListener;
    @Override
    public void setMenuListener( MenuItemListener listener) {
        mItemMenuListener = listener;
    }

    @Override
    public void setSource( String source) {
        // The source string is passed through unchanged, so it must be in the Class.toString form
        // that EmptyView compares against.
        mEmptyView.setMessageForSource(source);
    }

    @Override
    public void setRefreshEnabled( boolean isEnabled) {
        mSwipeRefreshLayout.setEnabled(isEnabled);
    }

    @Override
    public void setRefreshing( boolean isRefreshing) {
        mSwipeRefreshLayout.setRefreshing(isRefreshing);
    }

    private void showPopupMenu(final View anchor) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_episode, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick( MenuItem item) {
                if(mItemMenuListener != null) {
                    // The options button's tag must hold its row position as an Integer, since a
                    // null tag would throw on unboxing. The same position picks the item from the
                    // list adapter and is also passed on to the listener.
                    int position = (Integer) anchor.getTag();
                    return mItemMenuListener.onMenuItemSelected(item,
                        mList.getAdapter().getItem(position), position);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    // Returns the visible list row for the given adapter position, or null if it is off screen.
    private View findChildView( Episode episode, int position) {
        View view = null;
        int first, last;
        // Example: with rows 10 to 15 visible, position 13 maps to child index 3, while position
        // 16 or a negative position yields null.
        if (position >= 0) {
            first = mList.getFirstVisiblePosition();
            last = mList.getLastVisiblePosition();
            if (position >= first && position <= last) {
                view = mList.getChildAt(position - first);
            }
        }
        return view;
    }

    private EpisodeViewAdapter.EpisodeViewHolder getViewHolder( View parent) {
        // Only a tag that is an EpisodeViewHolder is returned; any other tag gives null, so
        // callers skip the refresh.
        if (parent != null && parent.getTag() != null && parent.getTag() instanceof EpisodeViewAdapter.EpisodeViewHolder) {
            return (EpisodeViewAdapter.EpisodeViewHolder) parent.getTag();
        }
        return null;
    }

    private int findEpisodeIndex( Episode episode) {
        EpisodeViewAdapter adapter = (EpisodeViewAdapter) mList.getAdapter();
        // Returns -1 when no adapter is set yet, and callers treat any negative index as not
        // found.
        return adapter == null ? -1 : adapter.indexOf(episode);
    }

    @Override
    public void setEpisodeState( Episode episode,
        int state) {
        // Because && binds tighter than ||, this returns when both the episode and the adapter are
        // null, or when the adapter has no items. A non-null episode with no adapter gets past
        // this check and then stops at the negative index.
        if (episode == null && mList.getAdapter() == null
            || (mList.getAdapter() != null && mList.getAdapter().getCount() == 0)) return;
        int position = findEpisodeIndex(episode);
        if (position >= 0) {
            // The Episode object held by the adapter is changed in place, so the stored value is
            // updated even when its row is off screen and no holder is refreshed.
            Episode eps = (Episode) mList.getAdapter().getItem(position);
            eps.setDownloadPercent(state);
            View child = findChildView(episode, position);
            if (child != null) {
                EpisodeViewAdapter.EpisodeViewHolder holder = getViewHolder(child);
                if (holder != null) {
                    holder.updateDownloadProgress(eps);
                }
            }
        }
    }

    @Override
    public void updateDownloadProgress( Episode episode, float percent,
        long duration) {
        if (episode == null && mList.getAdapter() == null
            || (mList.getAdapter() != null && mList.getAdapter().getCount() == 0)) return;
        int position = findEpisodeIndex(episode);
        if (position >= 0) {
            Episode eps = (Episode) mList.getAdapter().getItem(position);
            // Duration left and the state are written to the stored Episode first, so the holder
            // reads the new values; percent goes only to the holder and is not stored on the
            // Episode.
            eps.setDurationLeft(duration);
            eps.setState(1);
            View child = findChildView(episode, position);
            if (child != null) {
                EpisodeViewAdapter.EpisodeViewHolder holder = getViewHolder(child);
                if (holder != null) {
                    holder.updateDurationLeft(eps);
                    holder.setPlayingPercent(percent);
                }
            }
        }
    }

    @Override
    public void updateFavorite( Episode episode) {
        if (episode == null && mList.getAdapter() == null
            || (mList.getAdapter() != null && mList.getAdapter().getCount() == 0)) return;
        int position = findEpisodeIndex(episode);
        if (position >= 0) {
            Episode eps = (Episode) mList.getAdapter().getItem(position);
            // Only the stored Episode's state is changed; no visible row is refreshed here.
            eps.setState(2);
        }
    }

    @Override
    public void setScrollListener( EndlessScrollListener listener) {
        mList.setOnScrollListener(listener);
    }

    @Override
    public void setSelectionMode( SelectionActionModeCallback mode) {
        // The listener is set before the modal choice mode, which uses it for the action mode
        // started when a row is long-pressed.
        mList.setMultiChoiceModeListener(mode);
        mList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
    }

    @Override
    public void setOnRefreshListener( SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public long[] getCheckedIds() {
        // The framework returns these ids only while a choice mode is set and the adapter reports
        // stable ids.
        return mList.getCheckedItemIds();
    }

    @Override
    public void startAction() {
        // The overlay stays visible until finishAction hides it; calls do not nest, so one
        // finishAction hides it after any number of startAction calls.
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishAction() {
        mLoading.setVisibility(View.GONE);
    }

    public void release() {

    }
}
