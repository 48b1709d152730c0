package com.velvatix.presentation.fragment;

/**
 * Must be implemented by activities that host {@link LibraryFragment},
 * {@link MainFragment} or {@link PlaylistFragment}.
 */
public interface FragmentInteractionListener {

}
