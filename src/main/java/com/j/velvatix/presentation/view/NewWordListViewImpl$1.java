package com.j.velvatix.presentation.view;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

// Makes the overlay clickable while the action menu is open
class NewWordListViewImpl$1 implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
  /**
   * Must be set before onMenuExpanded() or onMenuCollapsed() runs, since both dereference it.
   */
  NewWordListViewImpl listView;

  @Override public void onMenuExpanded() {
    listView.mOverlay.setClickable(true);
  }

  @Override public void onMenuCollapsed() {
    listView.mOverlay.setClickable(false);
  }
}
