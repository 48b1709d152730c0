/*
 * Connects a GroupHolder to its group row layout. inject looks up six required views by id in the
 * source, casts each to the type of its field and stores it in the holder. reset sets the same six
 * fields back to null, so the holder no longer points at any view.
 */
package com.velvatix.presentation.view.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;
import com.j.velvatix.presentation.component.TagImageView;

public class NewWordViewAdapter$GroupHolder$$ViewInjector<T extends NewWordViewAdapter.GroupHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tag = (TagImageView) finder.castView(finder.findRequiredView(source, R.id.ivTag, "field 'tag'"), R.id.ivTag, "field 'tag'");
    target.title = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'title'"), R.id.tvTitle, "field 'title'");
    target.edit = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibEdit, "field 'edit'"), R.id.ibEdit, "field 'edit'");
    // wordPreview is declared as a plain View, so the found view is stored without a castView
    // check.
    target.wordPreview = (View) finder.findRequiredView(source, R.id.wordPreview, "field 'wordPreview'");
    target.previewWord1 = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvWord1, "field 'previewWord1'"), R.id.tvWord1, "field 'previewWord1'");
    target.previewWord2 = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvWord2, "field 'previewWord2'"), R.id.tvWord2, "field 'previewWord2'");
  }

    @Override public void reset(T target) {
    target.tag = null;
    target.title = null;
    target.edit = null;
    target.wordPreview = null;
    target.previewWord1 = null;
    target.previewWord2 = null;
    }
}
