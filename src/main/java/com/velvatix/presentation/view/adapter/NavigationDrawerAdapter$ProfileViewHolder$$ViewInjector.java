/*
 * Binds the avatar image and user-name text of the profile row to ProfileViewHolder. Both views
 * are required, so the profile layout must contain both ids or inject throws. reset nulls both
 * fields.
 */
package com.velvatix.presentation.view.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

// Generated code from Butter Knife. Do not modify!
public class NavigationDrawerAdapter$ProfileViewHolder$$ViewInjector<T extends NavigationDrawerAdapter.ProfileViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tvUserName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tvUserName, "field 'tvUserName'");
  }

  @Override public void reset(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
  }
}
