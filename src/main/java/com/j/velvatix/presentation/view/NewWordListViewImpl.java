/*
 * Shows words grouped under their word lists in an expandable list, with a floating action menu
 * for adding groups and words. initViews links the menu, the overlay and the list. Opening the
 * menu makes the overlay clickable, a tap on the clickable overlay collapses the menu, and
 * scrolling the list hides or shows the menu. showItems creates the adapter on its first call and
 * feeds each later result into that same adapter.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.j.velvatix.R;
import com.velvatix.presentation.episodelist.ItemPresenter;
import com.j.velvatix.presentation.loader.WordAndListLoader;
import com.velvatix.presentation.view.adapter.NewWordViewAdapter;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class NewWordListViewImpl extends ItemPresenter.ItemView {
	@InjectView(android.R.id.list)
	ExpandableListView mList;
	@InjectView(R.id.actionAddGroup)
	FloatingActionButton mFabAddGroup;
	@InjectView(R.id.actionAddWord)
	FloatingActionButton mFabAddWord;
	@InjectView(R.id.actionMenu)
	FloatingActionsMenu mFabActionMenu;
	@InjectView(R.id.overlay)
	View mOverlay;

	/**
	 * Handed to the adapter only when showItems creates it, so it has to be set before the first
	 * showItems call.
	 */
	private ItemPresenter.ButtonClickListener editListener;
	private ExpandableListView.OnGroupCollapseListener groupCollapseListener;
	private ExpandableListView.OnGroupExpandListener groupExpandListener;

	@Override
	public void initViews() {
		// The overlay starts unclickable, so taps on it do nothing until OverlayClickableListener
		// makes it clickable.
		mOverlay.setClickable(false);
		OverlayClickableListener menuListener = new OverlayClickableListener();
		menuListener.listView = this;
		mFabActionMenu.setOnFloatingActionsMenuUpdateListener(menuListener);
		// These listener fields are read at this moment, so values assigned after initViews do not
		// reach the list.
		mList.setOnGroupCollapseListener(groupCollapseListener);
		mList.setOnGroupExpandListener(groupExpandListener);
		setupScrollListener();
	}

	@Override
	public void showItems(WordAndListLoader.Result result) {
		NewWordViewAdapter adapter = (NewWordViewAdapter) mList.getExpandableListAdapter();
		if (adapter == null) {
			adapter = new NewWordViewAdapter(getContext());
			adapter.setEditListener(editListener);
			mList.setAdapter(adapter);
		}
		// Runs on every call, the first one included, so a newly created adapter gets its data
		// right away.
		adapter.setData(result.wordLists, result.words);
	}

	@OnClick(R.id.overlay)
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.overlay:
				// Collapses the menu only while the overlay is clickable, and
				// OverlayClickableListener keeps it clickable only while the menu is expanded.
				if (mOverlay.isClickable()) {
					mFabActionMenu.collapse();
				}
				break;
		}
	}

	private void setupScrollListener() {
		mList.setOnScrollListener(new ScrollListener());
	}

	// Makes the overlay clickable while the action menu is open
	static class OverlayClickableListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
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

	// Shows the action menu when scrolling up and hides it when scrolling down
	private class ScrollListener implements AbsListView.OnScrollListener {

		/**
		 * A value of -1 means no scroll position has been seen yet, so the first onScroll only
		 * records a position.
		 */
		private int lastFirstVisibleItem = -1;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			// Example: a first call with 0 records 0; scrolling to 3 hides the menu and records 3;
			// scrolling back to 1 shows it and records 1; a further call with 1 changes nothing.
			if (lastFirstVisibleItem == -1) {
				lastFirstVisibleItem = firstVisibleItem;
			} else if (firstVisibleItem < lastFirstVisibleItem) {
				mFabActionMenu.setVisibility(View.VISIBLE);
				lastFirstVisibleItem = firstVisibleItem;
			} else if (firstVisibleItem > lastFirstVisibleItem) {
				mFabActionMenu.setVisibility(View.GONE);
				lastFirstVisibleItem = firstVisibleItem;
			}
		}
	}
}
