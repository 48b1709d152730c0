/*
 * Shows one kind of episode list, chosen by a loader selector string stored in the arguments along
 * with a title and an integer query parameter. The selector is compared against loader class names
 * to pick the options menu, a one-time hint message, whether the enter animation slides, and
 * whether an interstitial ad is requested on attach. An EpisodeListController built in
 * initPresenter owns the content. It is refreshed on resume and reloaded before a transition. On
 * detach its listeners are unregistered and it is dropped, after which the null checks turn those
 * hooks into no-ops.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.j.velvatix.R;
import com.j.velvatix.presentation.ads.InterstitialAdManager;
import com.j.velvatix.presentation.loader.HistoryEpisodeLoader;
import com.j.velvatix.presentation.loader.DownloadEpisodeLoader;
import com.j.velvatix.presentation.loader.FilteredEpisodeLoader;
import com.j.velvatix.presentation.loader.PlaylistEpisodeLoader;
import com.j.velvatix.presentation.loader.FavoriteEpisodeLoader;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;
import com.velvatix.presentation.episodelist.EpisodeListController;
import com.j.velvatix.presentation.view.EpisodeListViewImpl;

/**
 * A fragment representing a list of episodes.
 */
public class EpisodeListFragment extends BaseFragment {

  /**
   * Set from the arguments in readArguments and shown as the activity title in onViewReady;
   * getTitle reads the Bundle instead, so it does not depend on this field being filled.
   */
  private String title;
  /**
   * Created in initPresenter and cleared in onDetach, so it is null outside that window.
   */
  private EpisodeListController presenter;

  public static EpisodeListFragment newInstance(String title) {
    EpisodeListFragment f = new EpisodeListFragment();
    Bundle args = new Bundle();
    args.putString("EpisodeListFragment.TITLE", title);
    f.setArguments(args);
    return f;
  }

  /**
   * The selector must equal a loader's Class.toString(), which is "class " plus the full class
   * name (for example "class ...PlaylistEpisodeLoader"). Passing getName() or a simple name will
   * match no branch below.
   */
  public static EpisodeListFragment newInstance(String title, String selector, int queryParam) {
    // Reuses the Bundle made by the one-argument factory, so the title is written twice under the
    // same key with the same value before the selector and query parameter are added.
    EpisodeListFragment f = EpisodeListFragment.newInstance(title);
    Bundle args = f.getArguments();
    args.putString("EpisodeListFragment.TITLE", title);
    args.putString("EpisodeListFragment.LOADER_SELECTOR", selector);
    args.putInt("EpisodeListFragment.LOADER_QUERY_PARAM", queryParam);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getTitle reads the arguments directly, so the tracked screen name is the title passed to
    // newInstance whether or not readArguments has run yet.
    AnalyticsTracker.getInstance(getActivity()).trackScreen(AnalyticsTracker.TrackerType.APP_TRACKER, getTitle());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes here, while onPrepareTransition calls reloadContent; the null check covers a
    // resume before initPresenter or after onDetach.
    if (presenter != null) presenter.refreshContent();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // When the arguments or the selector are missing, the empty string stays and falls through
    // every branch below: the menu is cleared and nothing is inflated. For example, a fragment
    // made with newInstance(title) alone ends with an empty menu.
    String selector = "";
    if(getArguments() != null) {
      selector = getArguments().getString("EpisodeListFragment.LOADER_SELECTOR", "");
    }
    // Filtered and downloaded lists keep the menu of the hosting screen
    if(!selector.equals(FilteredEpisodeLoader.class.toString()) &&
        !selector.equals(HistoryEpisodeLoader.class.toString())) {
      // Clearing first removes the host's items, so only the list-specific menu remains.
      menu.clear();

      if(selector.equals(DownloadEpisodeLoader.class.toString())) {
        inflater.inflate(R.menu.menu_episodes_downloaded, menu);
      } else if(selector.equals(FavoriteEpisodeLoader.class.toString())) {
        inflater.inflate(R.menu.menu_episodes_favorite, menu);
      } else if(selector.equals(PlaylistEpisodeLoader.class.toString())){
        inflater.inflate(R.menu.menu_episodes_playlist_detail, menu);
      }
    }

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Expects presenter to exist, and every item, not only a play-all item, goes to handlePlayAll,
    // whose result is returned as the handled flag.
    return presenter.handlePlayAll(item);
  }

@Override
  protected int getLayoutResId() {
    return R.layout.fragment_episode;
  }

  @Override
  protected void readArguments() {
    if(getArguments() != null) {
      title = getArguments().getString("EpisodeListFragment.TITLE");
    }
  }

  @Override
  protected void initPresenter(View rootView) {
    // The view's widgets are initialised before the controller is created, so the controller
    // receives a ready view.
    EpisodeListController.EpisodeListView view = new EpisodeListViewImpl(rootView);
    view.initViews();

    presenter = new EpisodeListController(getActivity(), view);
    // getArguments is not null-checked here. A Bundle from the one-argument factory has no
    // selector or query keys, so the controller gets null and 0.
    presenter.initialize(getArguments().getString("EpisodeListFragment.LOADER_SELECTOR"),
        getArguments().getInt("EpisodeListFragment.LOADER_QUERY_PARAM"));

    showFirstRunMessage();
  }

  private void showFirstRunMessage() {
    String selector = "";
    if (getArguments() != null) {
      selector = getArguments().getString("EpisodeListFragment.LOADER_SELECTOR", "");
    }

    // History lists enter this outer branch but match no inner test, so they show no hint; only
    // the filtered list gets the player-navigation hint.
    if (selector.equals(FilteredEpisodeLoader.class.toString()) ||
        selector.equals(HistoryEpisodeLoader.class.toString())){
      if (selector.equals(FilteredEpisodeLoader.class.toString())) {
        // The hint appears only while the preference is false or absent; MessageFragment is given
        // the same key resource, which ties the message to that preference.
        if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(AppUtils.getString(getActivity(), R.string.pref_key_user_learnt_player_navigation), false)) {
          MessageFragment fragment = MessageFragment.newInstance(AppUtils.getString(getActivity(), R.string.msg_learn_navigation_player), R.string.pref_key_user_learnt_player_navigation);

          // add puts the message into messageContainer without removing any fragment already
          // there, unlike the replace used for the other lists.
          getChildFragmentManager().beginTransaction()
              .add(R.id.messageContainer, fragment, "MESSAGE")
              .commit();
        }
      }
    } else if (selector.equals(DownloadEpisodeLoader.class.toString()) || selector.equals(FavoriteEpisodeLoader.class.toString()) ||
        selector.equals(PlaylistEpisodeLoader.class.toString())) {
      // Download, favourite and playlist lists share the multi-delete hint, under the same kind of
      // preference test, and also require a child fragment manager and an activity.
      if (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(AppUtils.getString(getActivity(), R.string.pref_key_user_learnt_delete_multi_items), false) &&
          getChildFragmentManager() != null && getActivity() != null) {
        MessageFragment fragment = MessageFragment.newInstance(AppUtils.getString(getActivity(), R.string.msg_learn_delete_multi_items), R.string.pref_key_user_learnt_delete_multi_items);

        // replace removes any fragment already in messageContainer before adding this one, and the
        // open transition animates it in.
        getChildFragmentManager().beginTransaction()
            .replace(R.id.messageContainer, fragment, "MESSAGE")
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commit();
      }
    }
  }

  @Override
  public void onPrepareTransition() {
    if (presenter != null) {
      presenter.reloadContent();
    }
  }

  @Override
  public boolean usesSlideTransition() {
    // getArguments must be present here. Only the playlist selector slides: "class
    // …PlaylistEpisodeLoader" gives true, and "" or any other loader gives false.
    String selector = getArguments().getString("EpisodeListFragment.LOADER_SELECTOR", "");
    return selector.equals(PlaylistEpisodeLoader.class.toString());
  }

  @Override
  public int getNavigationColor() {
    return 0;
  }

  @Override
  public void onViewReady() {
    if (title != null) {
      // Skipped when no title argument was given, which leaves the activity's current title in
      // place.
      getActivity().setTitle(title);
    }
  }

  @Override
  public String getTitle() {
    return getArguments() != null ? getArguments().getString("EpisodeListFragment.TITLE") : null;
  }

  @Override
  public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
    // Custom animations are used only when the title argument is exactly "Playlist Detail"; every
    // other title gets the base class animation.
    if (!"Playlist Detail".equals(getTitle())) {
      return super.onCreateAnimation(transit, enter, nextAnim);
    }

    Animation anim = null;
    if (enter) {
      // On entry the fragment slides in from the right for the playlist selector and fades in
      // otherwise; on exit the playlist selector fades out and other selectors use the exit_none
      // animation.
      if (usesSlideTransition()) {
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
      } else {
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_in);
      }

      // The listener only logs when the enter animation ends; the start and repeat callbacks do
      // nothing.
      anim.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          Logger.log("English Podcast", "Fragment animation finish");

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
      });
    } else {
      if (usesSlideTransition()) {
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_fade_out);
      } else {
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.exit_none);
      }
    }
    // Draws the animating fragment above other content, for both enter and exit.
    anim.setZAdjustment(Animation.ZORDER_TOP);

    return anim;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    String selector = "";
    if(getArguments() != null) {
      selector = getArguments().getString("EpisodeListFragment.LOADER_SELECTOR");
    }
    // The interstitial is offered only for download, playlist and favourite lists. Filtered and
    // history lists, and lists with no selector, never ask for it.
    if(selector != null && (selector.equals(DownloadEpisodeLoader.class.toString()) ||
            selector.equals(PlaylistEpisodeLoader.class.toString()) ||
            selector.equals(FavoriteEpisodeLoader.class.toString()))) {
      InterstitialAdManager.getInstance(activity).showAdIfDue();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    if (presenter != null) {
      // Unregisters before dropping the reference so the controller stops receiving events; the
      // nulled field then turns onResume and onPrepareTransition into no-ops.
      presenter.unregisterListeners();
      presenter = null;
    }
  }
}
