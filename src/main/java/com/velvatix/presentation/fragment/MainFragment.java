/*
 * Hosts the app's main screen. MainViewImpl is given the child fragment manager so its nested
 * fragments belong to this fragment, and a MainPresenter is started over it and stopped on detach.
 * Before the menu is shown, the filter submenu gets its check marks set from a saved preference,
 * falling back to the last item when nothing matches. The host activity must implement
 * FragmentInteractionListener, which is checked on attach.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.j.velvatix.R;
import com.velvatix.presentation.episodelist.MainPresenter;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.view.MainViewImpl;

/**
 * The main fragment of the app.
 * Activities that contain this fragment must implement
 * {@link FragmentInteractionListener}.
 * Use the {@link MainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainFragment extends BaseFragment {
  private FragmentInteractionListener listener;

  private MainPresenter presenter;

  public MainFragment() {
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment MainFragment.
   */
  public static MainFragment newInstance() {
    MainFragment fragment = new MainFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_main;
  }

  @Override
  protected void readArguments() {
  }

  @Override
  protected void initPresenter(View rootView) {
    MainViewImpl mainView = new MainViewImpl(rootView);
    // Uses the child fragment manager rather than the activity's, so fragments the view adds
    // follow this fragment's lifecycle.
    mainView.initialize(getChildFragmentManager());

    presenter = new MainPresenter(getActivity(), mainView);
    // start is paired with stop in onDetach.
    presenter.start();
  }

  @Override
  public boolean usesSlideTransition() {
    return false;
  }

  @Override
  public int getNavigationColor() {
    return primaryColor;
  }

  @Override
  public void onViewReady() {
    getActivity().setTitle("English Podcast");
  }

  @Override
  public String getTitle() {
    return "English Podcast";
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The filter group may not be in the menu; a missing item or submenu skips the whole
    // check-mark update.
    MenuItem filterItem = menu.findItem(R.id.menu_group_filter);
    if (filterItem != null) {
      SubMenu submenu = filterItem.getSubMenu();
      if (submenu != null) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean found = false;
        // The preference stores a menu item id and defaults to 0 when unset.
        int optionId = prefs.getInt(AppUtils.getString(getActivity(), R.string.pref_key_episode_filter_option), 0);
        int count = submenu.size();
        // Checks the item whose id equals the saved id and unchecks the rest; null entries are
        // skipped.
        for (int i = 0; i < count; i++) {
          MenuItem item = submenu.getItem(i);
          if (item != null) {
            if (item.getItemId() == optionId) {
              item.setChecked(true);
              found = true;
            } else {
              item.setChecked(false);
            }
          }
        }
        // Fall back to the last option when the saved one is not in the menu
        if (!found) {
          // For example, in a three-item submenu where the saved id matches none of the items,
          // index 2 is checked and the other two stay unchecked.
          submenu.getItem(count-1).setChecked(true);
        }
      }
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Before initPresenter or after onDetach the item goes to the base class instead.
    if (presenter != null) return presenter.handleMenuItem(item);
    else return super.onOptionsItemSelected(item);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that does not implement the interface fails here with a ClassCastException whose
      // message names the activity.
      listener = (FragmentInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement FragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
    if (presenter != null) {
      presenter.stop();
      presenter = null;
    }
  }
}
