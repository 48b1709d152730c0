/*
 * Shows the word-list editor form: a name field, a save button, a colour chooser and an overlay.
 * The presenter fills the chooser through showColors and routes overlay taps through
 * setClickListener; initViews does no setup.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.presentation.component.ColorChooserView;
import com.velvatix.presentation.episodelist.ColorPresenter;

import java.util.List;

public class NewWordListEditorViewImpl extends ColorPresenter.ColorView {
    @InjectView(R.id.etTitle)
    EditText mName;
    @InjectView(R.id.ibSave)
    ImageButton mBtnSave;
    @InjectView(R.id.colorChooser)
    ColorChooserView mColorChooser;
    @InjectView(R.id.overlay)
    View mOverlay;

    @Override
    public void initViews() {
    }

    @Override
    public void showColors(FragmentManager fragmentManager, List<Color> colors) {
        mColorChooser.setColors(fragmentManager, colors);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        // A later call replaces the overlay's earlier listener, since an Android View holds a
        // single click listener.
        mOverlay.setOnClickListener(clickListener);
    }
}
