/*
 * Connects the four views of a library row to the fields of LibraryViewHolder, and nulls them
 * again in reset. Each view is required and cast to its field type, so a missing id or mismatched
 * class makes inject throw. The ivImage field is taken from the view with id ivIcon.
 */
package com.velvatix.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

// Generated code from Butter Knife. Do not modify!
public class LibraryViewAdapter$LibraryViewHolder$$ViewInjector<T extends LibraryViewAdapter.LibraryViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.ivIcon, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btnSubscribe, "field 'btnSubscribe'");
    target.btnSubscribe = finder.castView(view, R.id.btnSubscribe, "field 'btnSubscribe'");
    view = finder.findRequiredView(source, R.id.ibOptions, "field 'ibOptions'");
    target.ibOptions = finder.castView(view, R.id.ibOptions, "field 'ibOptions'");
  }

  /**
   * Clears exactly the four fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.ivImage = null;
    target.tvTitle = null;
    target.btnSubscribe = null;
    target.ibOptions = null;
  }
}
