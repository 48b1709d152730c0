/*
 * Displays the word editor form for a lists presenter. The presenter pushes word lists and colours
 * in through showWordLists and showColors. Only the colours reach a view: they go to the colour
 * chooser together with the fragment manager passed in. The word lists are kept in the wordLists
 * field.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.WordList;
import com.j.velvatix.presentation.component.ColorChooserView;
import com.velvatix.presentation.episodelist.ListsPresenter;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

/**
 * Editor form for a word with title, description, group, colour chooser, save and open-list
 * buttons. Overlay clicks go to the listener from setClickListener.
 */
public class NewWordEditorViewImpl extends ListsPresenter.ListsView {
    @InjectView(R.id.etTitle)
    MaterialEditText mTitle;
    @InjectView(R.id.etDescription)
    MaterialEditText mDescription;
    @InjectView(R.id.etGroup)
    MaterialEditText mGroup;
    @InjectView(R.id.colorChooser)
    ColorChooserView mColorChooser;
    @InjectView(R.id.ibSave)
    ImageButton mBtnSave;
    @InjectView(R.id.ibOpenList)
    ImageButton mBtnOpenList;
    @InjectView(R.id.overlay)
    View mOverlay;
    private View.OnClickListener openListListener;
    private List<WordList> wordLists;

    @Override
    public void initViews() {
        // Reads openListListener at the moment initViews runs, so a listener assigned to the field
        // afterwards does not reach the button.
        mBtnOpenList.setOnClickListener(openListListener);
    }

    @Override
    public void showWordLists(List<WordList> wordLists) {
        // Keeps the caller's list reference instead of a copy, so later changes to that list show
        // up here as well.
        this.wordLists = wordLists;
    }

    @Override
    public void showColors(FragmentManager fragmentManager, List<Color> colors) {
        mColorChooser.setColors(fragmentManager, colors);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        mOverlay.setOnClickListener(clickListener);
    }
}
