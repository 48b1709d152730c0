/*
 * Lists playlists with an empty-state view and a floating action button that hides while scrolling
 * down. showPlaylists creates the adapter on its first call and later only swaps the items in,
 * toggling the empty view from the adapter's count. The item action listener is handed to the
 * adapter only when that adapter is created, so setItemActionListener must come before the first
 * showPlaylists call. initViews installs the scroll listener that drives the button's visibility.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Playlist;
import com.velvatix.presentation.episodelist.PlaylistPresenter;
import com.velvatix.presentation.view.adapter.PlaylistViewAdapter;

import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class PlaylistViewImpl extends PlaylistPresenter.PlaylistView {
    @InjectView(android.R.id.list) ListView mPlaylistList;
    @InjectView(R.id.fab) FloatingActionButton mFab;
    @InjectView(R.id.emptyView) EmptyView mEmpty;
    private PlaylistPresenter.ItemActionListener listener;

    public PlaylistViewImpl(View view) {
        super(view);
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        PlaylistViewAdapter adapter = (PlaylistViewAdapter) mPlaylistList.getAdapter();

        if (adapter == null) {
            adapter = new PlaylistViewAdapter(getContext(), R.layout.list_item_playlist, playlists);
            // The listener is read only here, so a listener set after the adapter exists never
            // reaches it.
            adapter.setListener(listener);
            mPlaylistList.setAdapter(adapter);
        } else {
            adapter.setItems(playlists);
        }

        // An empty list shows the empty view and hides the list's placeholder state otherwise.
        mEmpty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }
    @Override
    public void setItemActionListener(PlaylistPresenter.ItemActionListener listener) {
        this.listener = listener;
    }
    @Override
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        mPlaylistList.setOnItemClickListener(listener);
    }
    @Override
    public void setFabClickListener(View.OnClickListener listener) {
        mFab.setOnClickListener(listener);
    }
    @Override
    public void initViews() {
        mPlaylistList.setOnScrollListener(new ScrollListener());
    }

    // Shows the FAB when scrolling up and hides it when scrolling down
    private class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * -1 means no scroll position has been seen yet.
         */
        private int lastFirstVisibleItem = -1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The first callback only records the position. Moving from first item 5 to 3 shows
            // the button, and moving from 3 to 7 hides it. Repeated callbacks with an unchanged
            // first item change nothing.
            if (lastFirstVisibleItem == -1) {
                lastFirstVisibleItem = firstVisibleItem;
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                mFab.setVisibility(View.VISIBLE);
                lastFirstVisibleItem = firstVisibleItem;
            } else if (firstVisibleItem > lastFirstVisibleItem) {
                mFab.setVisibility(View.GONE);
                lastFirstVisibleItem = firstVisibleItem;
            }
        }
    }
}
