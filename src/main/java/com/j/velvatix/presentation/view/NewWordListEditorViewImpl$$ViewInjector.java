/*
 * Binds NewWordListEditorViewImpl's overlay, name field, save button and colour chooser to their
 * ids under source, and nulls all four in reset. Each lookup fails with the quoted field name when
 * its view is absent.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.j.velvatix.R;
import com.j.velvatix.presentation.component.ColorChooserView;

public class NewWordListEditorViewImpl$$ViewInjector<T extends NewWordListEditorViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    target.mOverlay = view;
    view = finder.findRequiredView(source, R.id.etTitle, "field 'mName'");
    // The name field is bound to R.id.etTitle, the same id that the word editor binds for its
    // title field.
    target.mName = finder.castView(view, R.id.etTitle, "field 'mName'");
    view = finder.findRequiredView(source, R.id.ibSave, "field 'mBtnSave'");
    target.mBtnSave = finder.castView(view, R.id.ibSave, "field 'mBtnSave'");
    view = finder.findRequiredView(source, R.id.colorChooser, "field 'mColorChooser'");
    target.mColorChooser = finder.castView(view, R.id.colorChooser, "field 'mColorChooser'");
  }

  @Override public void reset(T target) {
    target.mOverlay = null;
    target.mName = null;
    target.mBtnSave = null;
    target.mColorChooser = null;
  }
}
