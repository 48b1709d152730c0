/*
 * Binds NewWordListViewImpl's expandable list, its two add buttons, the floating action menu and
 * the overlay to their ids under source, and routes taps on the overlay to the target's onClick.
 * Each lookup fails with the quoted field name when its view is absent. reset nulls the five
 * fields and leaves the overlay's click listener in place.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.j.velvatix.R;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class NewWordListViewImpl$$ViewInjector<T extends NewWordListViewImpl> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'mList'");
    target.mList = finder.castView(view, android.R.id.list, "field 'mList'");
    view = finder.findRequiredView(source, R.id.actionAddGroup, "field 'mFabAddGroup'");
    target.mFabAddGroup = finder.castView(view, R.id.actionAddGroup, "field 'mFabAddGroup'");
    view = finder.findRequiredView(source, R.id.actionAddWord, "field 'mFabAddWord'");
    target.mFabAddWord = finder.castView(view, R.id.actionAddWord, "field 'mFabAddWord'");
    view = finder.findRequiredView(source, R.id.actionMenu, "field 'mFabActionMenu'");
    target.mFabActionMenu = finder.castView(view, R.id.actionMenu, "field 'mFabActionMenu'");
    // The description names both the field and the onClick method, because this one view serves
    // both bindings.
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlay' and method 'onClick'");
    target.mOverlay = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives right after one it
    // has just passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void reset(T target) {
    target.mList = null;
    target.mFabAddGroup = null;
    target.mFabAddWord = null;
    target.mFabActionMenu = null;
    target.mOverlay = null;
  }
}
