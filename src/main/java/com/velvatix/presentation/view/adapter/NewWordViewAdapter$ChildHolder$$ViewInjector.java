/*
 * Connects a ChildHolder to its row layout: inject finds the required tvTitle view in the source,
 * casts it to TextView and stores it in title, and reset clears that field.
 */
package com.velvatix.presentation.view.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class NewWordViewAdapter$ChildHolder$$ViewInjector<T extends NewWordViewAdapter.ChildHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.title = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvTitle, "field 'title'"), R.id.tvTitle, "field 'title'");
  }

    @Override public void reset(T target) {
    target.title = null;
    }
}
