/*
 * Binds the seven view fields of NewWordEditorViewImpl to their ids under source in inject, and
 * nulls all seven in reset so the target keeps no view references. Each lookup fails with the
 * quoted field name if its view is missing.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.j.velvatix.R;
import com.j.velvatix.presentation.component.ColorChooserView;
import com.rengwuxian.materialedittext.MaterialEditText;

public class NewWordEditorViewImpl$$ViewInjector<T extends NewWordEditorViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay'");
    // The overlay field is a plain View, so this binding needs no cast, unlike the other six
    // fields.
    target.mOverlay = view;
    view = finder.findRequiredView(source, R.id.etTitle, "field 'mTitle'");
    // castView fails if the view with this id is not a MaterialEditText, the type of the mTitle
    // field.
    target.mTitle = finder.castView(view, R.id.etTitle, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.etDescription, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.etDescription, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.etGroup, "field 'mGroup'");
    target.mGroup = finder.castView(view, R.id.etGroup, "field 'mGroup'");
    view = finder.findRequiredView(source, R.id.colorChooser, "field 'mColorChooser'");
    target.mColorChooser = finder.castView(view, R.id.colorChooser, "field 'mColorChooser'");
    view = finder.findRequiredView(source, R.id.ibSave, "field 'mBtnSave'");
    target.mBtnSave = finder.castView(view, R.id.ibSave, "field 'mBtnSave'");
    view = finder.findRequiredView(source, R.id.ibOpenList, "field 'mBtnOpenList'");
    target.mBtnOpenList = finder.castView(view, R.id.ibOpenList, "field 'mBtnOpenList'");
  }

  /**
   * Has to list every field bound in inject, or a view reference would outlive the reset.
   */
  @Override public void reset(T target) {
    target.mOverlay = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mGroup = null;
    target.mColorChooser = null;
    target.mBtnSave = null;
    target.mBtnOpenList = null;
  }
}
