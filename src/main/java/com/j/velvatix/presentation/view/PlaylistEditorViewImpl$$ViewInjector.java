/*
 * Binds the playlist editor's fields to its layout. inject finds the overlay, save button, title
 * and description inputs and color chooser by id in the source, casts each one except the plain
 * View overlay, and stores it on the target. reset clears the same five fields.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.j.velvatix.R;
import com.j.velvatix.presentation.component.ColorChooserView;

public class PlaylistEditorViewImpl$$ViewInjector<T extends PlaylistEditorViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    target.mOverlay = view;
    view = finder.findRequiredView(source, R.id.ibSave, "field 'mBtnSave'");
    target.mBtnSave = finder.castView(view, R.id.ibSave, "field 'mBtnSave'");
    view = finder.findRequiredView(source, R.id.etTitle, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.etTitle, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.etDescription, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.etDescription, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.colorChooser, "field 'mColorChooserView'");
    // The chooser is an app component, so the cast targets ColorChooserView rather than a platform
    // widget.
    target.mColorChooserView = finder.castView(view, R.id.colorChooser, "field 'mColorChooserView'");
  }

  @Override public void reset(T target) {
    target.mOverlay = null;
    target.mBtnSave = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mColorChooserView = null;
  }
}
