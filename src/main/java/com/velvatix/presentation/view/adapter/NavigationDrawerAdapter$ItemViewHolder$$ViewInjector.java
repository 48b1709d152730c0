/*
 * Fills the title and icon fields of a navigation ItemViewHolder using optional lookups. A layout
 * without tvTitle or ivIcon still injects and leaves that field null instead of throwing. reset
 * clears both fields.
 */
package com.velvatix.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

// Generated code from Butter Knife. Do not modify!
public class NavigationDrawerAdapter$ItemViewHolder$$ViewInjector<T extends NavigationDrawerAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tvTitle, null);
    target.title = finder.castView(view, R.id.tvTitle, "field 'title'");
    view = finder.findOptionalView(source, R.id.ivIcon, null);
    target.icon = finder.castView(view, R.id.ivIcon, "field 'icon'");
  }

  @Override public void reset(T target) {
    target.title = null;
    target.icon = null;
  }
}
