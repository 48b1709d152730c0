/*
 * Backs the create or edit playlist form with a title, description, color chooser, save button and
 * a dismissible overlay. showPlaylist fills the form from an existing playlist, and the getters
 * read the current text and chosen color back. validateInput checks only that the title is
 * non-empty, putting an error on the field and focusing it when it is empty. Color handling is
 * passed to ColorChooserView: showColors loads the palette with a fragment manager,
 * showColorPalette opens the picker, and dismiss unregisters the chooser's listener.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.presentation.component.ColorChooserView;
import com.velvatix.presentation.episodelist.SavePlaylistPresenter;
import com.j.velvatix.presentation.util.AppUtils;

import java.util.List;

public class PlaylistEditorViewImpl extends SavePlaylistPresenter.SavePlaylistView {
    @InjectView(R.id.ibSave) ImageButton mBtnSave;
    @InjectView(R.id.overlay) View mOverlay;
    @InjectView(R.id.etTitle) EditText mTitle;
    @InjectView(R.id.etDescription) EditText mDescription;
    @InjectView(R.id.colorChooser) ColorChooserView mColorChooserView;

    public PlaylistEditorViewImpl(View view) {
        super(view);
    }

    @Override
    public String getName() {
        // Returns the raw text without trimming, so a name of only spaces is not empty and passes
        // validateInput.
        return mTitle.getText().toString();
    }
    @Override
    public String getDescription() {
        return  mDescription.getText().toString();
    }
    @Override
    public void initViews() {
    }
    @Override
    public int getColorValue() {
        // Returns the chooser's int color, while getSelectedColor returns its Color object.
        return mColorChooserView.getColor();
    }
    @Override
    public boolean validateInput() {

        boolean cancel = false;
        View focusView = null;
        // The title is required.
        if (TextUtils.isEmpty(mTitle.getText().toString())) {
            mTitle.setError(AppUtils.getString(getContext(), R.string.error_field_required));
            focusView = mTitle;
            cancel = true;
        }

        // focusView is set whenever cancel is true, so it is never null at this point.
        if(cancel) {
            focusView.requestFocus();
        }

        // Returns true only when the title has text.
        return !cancel;
    }
    @Override
    public void showPlaylist(Playlist playlist) {
        // A null playlist leaves every field as it is.
        if(playlist != null) {
            mTitle.setText(playlist.getName());
            mDescription.setText(playlist.getDescription());
            mColorChooserView.setSelectedColor(playlist.getColor());
        }
    }
    @Override
    public void showColors(FragmentManager fragmentManager, List<Color> colors) {
        mColorChooserView.setColors(fragmentManager,colors);
    }
    @Override
    public Color getSelectedColor() {
        return mColorChooserView.getSelectedColor();
    }
    @Override
    public void showColorPalette() {
        mColorChooserView.showColorPicker();
    }
    @Override
    public void setSaveListener(View.OnClickListener listener) {
        // Attaches to the save button; overlay taps go through setClickListener.
        mBtnSave.setOnClickListener(listener);
    }
    @Override
    public void setClickListener(View.OnClickListener listener) {
        mOverlay.setOnClickListener(listener);
    }
    @Override
    public void dismiss() {
        // Only the chooser's color listener is removed here; the fields and click listeners stay
        // attached.
        mColorChooserView.unregisterColorListener();
    }
}
