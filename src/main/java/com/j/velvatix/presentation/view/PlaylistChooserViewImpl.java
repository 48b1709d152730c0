/*
 * Shows the user's playlists as a single-choice list and reports which one is checked. The list
 * adapter is created on the first setPlaylists call and refilled on later calls. initViews turns
 * on single choice, which getSelectedPlaylist relies on. The save and add-new buttons share one
 * click listener, and the overlay gets its own.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Playlist;
import com.velvatix.presentation.episodelist.PlaylistPickerPresenter;
import com.velvatix.presentation.view.adapter.PlaylistChooserViewAdapter;

import java.util.List;

public class PlaylistChooserViewImpl extends PlaylistPickerPresenter.PlaylistPickerView {
    @InjectView(R.id.overlay) View mOverlay;
    @InjectView(R.id.ibSave) ImageButton ibSave;
    @InjectView(R.id.ibAddNew) ImageButton ibAddNew;
    @InjectView(android.R.id.list) ListView mPlaylistList;

    public PlaylistChooserViewImpl(View view) {
        super(view);
    }

    @Override
    public void setPlaylists(List<Playlist> playlists) {
        PlaylistChooserViewAdapter adapter = (PlaylistChooserViewAdapter) mPlaylistList.getAdapter();

        if (adapter == null) {
            adapter = new PlaylistChooserViewAdapter(getContext(), R.layout.list_item_playlist_chooser, playlists);
            mPlaylistList.setAdapter(adapter);
        } else {
            adapter.setItems(playlists);
        }
    }
    @Override
    public void initViews() {
        // Without a choice mode, getCheckedItemPosition would always report INVALID_POSITION.
        mPlaylistList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
    @Override
    public void setButtonListener(View.OnClickListener listener) {
        ibSave.setOnClickListener(listener);
        ibAddNew.setOnClickListener(listener);
    }
    @Override
    public Playlist getSelectedPlaylist() {
        // When nothing is checked this is INVALID_POSITION (-1), and AdapterView.getItemAtPosition
        // returns null for a negative position, so callers can receive null.
        int position = mPlaylistList.getCheckedItemPosition();
        return (Playlist) mPlaylistList.getItemAtPosition(position);
    }
    @Override
    public void setClickListener(View.OnClickListener listener) {
        mOverlay.setOnClickListener(listener);
    }
}
