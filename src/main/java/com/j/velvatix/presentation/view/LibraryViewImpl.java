/*
 * Shows a list of channels in a grid and forwards clicks through listeners that the presenter
 * supplies. setButtonClickListener and setMenuListener have to be called before the first
 * setChannels, because both listeners are handed to the adapter only when setChannels creates it.
 * Later channel lists go into that same adapter through setItems. Taps on whole grid cells go
 * straight to the grid through setOnItemClickListener.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.velvatix.presentation.episodelist.LibraryPresenter;
import com.velvatix.presentation.view.adapter.LibraryViewAdapter;

import java.util.List;

public class LibraryViewImpl extends LibraryPresenter.ChannelListView {
    @InjectView(android.R.id.list)
    GridView mLibraryGrid;
    private LibraryPresenter.ItemClickListener buttonClickListener;
    private MenuItemListener menuListener;

    public LibraryViewImpl(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setChannels(List<Channel> channels) {
        // A null adapter marks the first call; the cast holds because setChannels is the only
        // place here that sets the grid's adapter, and it sets a LibraryViewAdapter.
        LibraryViewAdapter adapter = (LibraryViewAdapter) mLibraryGrid.getAdapter();
        if (adapter == null) {
            adapter = new LibraryViewAdapter(getContext(), R.layout.list_item_library, channels);
            adapter.setOnItemClickListener(buttonClickListener);
            adapter.setPopupMenuListener(menuListener);
            mLibraryGrid.setAdapter(adapter);
        } else
            adapter.setItems(channels);
    }

    @Override
    public void setButtonClickListener(LibraryPresenter.ItemClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void setMenuListener(MenuItemListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mLibraryGrid.setOnItemClickListener(onItemClickListener);
    }
}
