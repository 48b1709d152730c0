package com.j.velvatix.presentation.view;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

// Makes the overlay clickable while the action menu is open
class NewWordListViewImpl$1 implements FloatingActionsMenu.b_2 {
  /**
   * Must be set before a() or b() runs, since both dereference it.
   */
  NewWordListViewImpl listView;

  @Override public void a() {
    listView.mOverlay.setClickable(true);
  }

  @Override public void b() {
    listView.mOverlay.setClickable(false);
  }
}
