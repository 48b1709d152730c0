/*
 * Singleton that routes the app's screens. It holds the host activity's context, fragment manager,
 * drawer layout and toolbar, and turns navigation requests into fragment transactions on the main
 * container or overlay, or into activity starts. setup must run before any method that calls
 * checkSetup, or those methods throw IllegalStateException. The methods that only start activities
 * need just the context. Drawer entries reach their show methods by comparing the clicked label
 * with string resources, and showFragment keeps one back-stack entry per fragment tracking name.
 */
package com.j.velvatix.presentation.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.WindowManager;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.presentation.activity.ChannelInfoActivity;
import com.j.velvatix.presentation.activity.NewSubscribeActivity;
import com.j.velvatix.presentation.activity.SettingsActivity;
import com.j.velvatix.presentation.activity.WebActivity;
import com.j.velvatix.presentation.loader.DownloadEpisodeLoader;
import com.j.velvatix.presentation.loader.FavoriteEpisodeLoader;
import com.j.velvatix.presentation.loader.PlaylistEpisodeLoader;
import com.velvatix.presentation.fragment.AddToPlaylistFragment;
import com.velvatix.presentation.fragment.BaseFragment;
import com.velvatix.presentation.fragment.ChannelPagerFragment;
import com.velvatix.presentation.fragment.EpisodeListFragment;
import com.velvatix.presentation.fragment.LibraryFragment;
import com.velvatix.presentation.fragment.MainFragment;
import com.velvatix.presentation.fragment.PlaylistEditorFragment;
import com.velvatix.presentation.fragment.PlaylistFragment;
import com.velvatix.presentation.fragment.PreviewFragment;
import com.velvatix.presentation.fragment.SubscriptionFragment;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ColorUtils;

public class Navigator {

    /**
     * Single shared instance, created on the first getInstance call; its references persist for
     * every caller until setup is called again.
     */
    private static Navigator instance;
    private Context context;
    private FragmentManager fragmentManager;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    /**
     * Set by setup and never reset; checkSetup relies on it alone.
     */
    private boolean setup;

    private Navigator() {

    }

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * Replaces all four references on each call. On API 21 and up, applyToolbarColor casts context
     * to Activity, so the context passed here must be one.
     */
    public void setup(Context context, FragmentManager fragmentManager, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        setup = true;
    }

    public boolean isSetup() {
        return setup;
    }

    private void checkSetup() {
        if (!setup) {
            throw new IllegalStateException("Navigator should be setup in navigation drawer's setup first");
        }
    }

    public void applyToolbarColor(int c) {
        checkSetup();
        // Brightness distance from white decides whether c is used. A pale colour with d of 10
        // leaves the toolbar untouched and gives the status bar colorPrimaryDark. With d of 40,
        // the toolbar gets the visible variant of c and, unless c equals colorPrimary, the status
        // bar gets that variant shaded by -0.11.
        float d = ColorUtils.brightnessDifference(c, 0xFFFFFF);
        if (d > 20 && toolbar != null) {
            toolbar.setBackgroundColor(ColorUtils.ensureVisibleColor(c));
        }
        // At exactly d = 20 the status bar is shaded while the toolbar keeps its colour, because
        // the toolbar test is strict and this one is not. Passing colorPrimary itself falls back
        // to colorPrimaryDark.
        int color = d >= 20 && c != context.getResources()
                .getColor(R.color.colorPrimary) ? ColorUtils.shade(ColorUtils.ensureVisibleColor(c), -0.11f) : context.getResources().getColor(R.color.colorPrimaryDark);
        // The status bar colour needs API 21 and the system-bar-background flag, so older devices
        // only get the toolbar tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) context).getWindow().setStatusBarColor(color);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Locks the drawer at the given edge gravity in the open state, not the closed one;
     * unlockDrawerMode with the same gravity undoes it.
     */
    public void lockDrawerMode(int mode) {
        checkSetup();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, mode);
    }

    public void unlockDrawerMode(int mode) {
        checkSetup();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mode);
    }

    /**
     * Opens the player drawer at the end edge, for the toolbar's player item.
     */
    public void openEndDrawer() {
        checkSetup();
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Matches by label text rather than by index, so reordering nav_drawer_items needs no change
     * here. A label matching none of the eight strings does nothing.
     */
    public void navigateToDrawerItem(int position) {
        String[] items = context.getResources().getStringArray(R.array.nav_drawer_items);
        // An out-of-range position, or any exception thrown by the chosen method, is swallowed and
        // leaves the current screen as it is.
        try {
            String item = items[position];
            if (item.equals(AppUtils.getString(context, R.string.navigation_what_to_learn))) {
                showWhatToLearn();
            } else if (item.equals(AppUtils.getString(context, R.string.navigation_subscription))) {
                showSubscriptions();
            } else if (item.equals(AppUtils.getString(context, R.string.navigation_playlist))) {
                showPlaylists();
            } else if (item.equals(AppUtils.getString(context, R.string.navigation_download))) {
                showDownloads();
            } else if (item.equals(AppUtils.getString(context, R.string.navigation_favorite))) {
                showFavorites();
            } else if (item.equals(AppUtils.getString(context, R.string.navigation_library))) {
                showLibrary();
            } else if (item.equals(AppUtils.getString(context, R.string.navigation_rating))) {
                openRatingPage();
            } else  if(item.equals(AppUtils.getString(context, R.string.navigation_settings))){
                openSettings();
            }
        } catch (Exception ignore) {}
    }

    public void showWhatToLearn() {
        showFragment(MainFragment.newInstance());
    }

    public void showSubscriptions() {
        showFragment(SubscriptionFragment.newInstance());
    }

    public void showLibrary() {
        showFragment(LibraryFragment.newInstance());
    }

    /**
     * Starts an ACTION_VIEW intent on the app's store page; it uses the context but does not call
     * checkSetup.
     */
    public void openRatingPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.j.velvatix"));
        context.startActivity(intent);
    }

    public void showPodcastList(String url, int resId, int categoryId, int channelId) {
        showFragment(PreviewFragment.newInstance(url, resId, categoryId, channelId));
    }

    public void showPlaylists() {
        showFragment(PlaylistFragment.newInstance());
    }

    /**
     * The download, favorite and tab lists all reuse EpisodeListFragment and pick their loader by
     * the loader class's toString name. Downloads and favorites pass -1 as the tab index, while
     * showTabFragment passes a real one.
     */
    public void showDownloads() {
        showFragment(EpisodeListFragment.newInstance("Download",
                DownloadEpisodeLoader.class.toString(), -1));
    }

    public void showFavorites() {
        showFragment(EpisodeListFragment.newInstance("Favorite",
                FavoriteEpisodeLoader.class.toString(), -1));
    }

    public void showTabFragment(String title, int tabIndex) {
        showFragment(EpisodeListFragment.newInstance(title, PlaylistEpisodeLoader.class.toString(), tabIndex));
    }

    public void showEpisodes(int id) {
        showFragment(ChannelPagerFragment.newInstance(id));
    }

    public void doNothing() {
    }

    public void openChannelInfo(Channel channel) {
        Intent intent = new Intent(context, ChannelInfoActivity.class);
        intent.putExtra("ChannelInfoActivity.EXTRA_CHANNEL", channel);
        context.startActivity(intent);
    }

    /**
     * Shows the banner fragment in R.id.bannerAd (AdScheduler.setActive(true)). Does nothing when
     * R.id.bannerAd holds no fragment.
     */
    public void showBannerAd() {
        checkSetup();
        Fragment fragment = fragmentManager.findFragmentById(R.id.bannerAd);
        if (fragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom).show(fragment).commit();
        }
    }

    /**
     * Hides the banner fragment in R.id.bannerAd (AdScheduler.setActive(false)).
     */
    public void hideBannerAd() {
        checkSetup();
        // When no fragment is attached to bannerAd, nothing happens. Show and hide use the same
        // bottom slide animations.
        Fragment fragment = fragmentManager.findFragmentById(R.id.bannerAd);
        if (fragment != null) {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_bottom, R.anim.exit_to_bottom).hide(fragment).commit();
        }
    }

    /**
     * Closes both drawers (the player panel's close button and title tap).
     */
    public void closeDrawers() {
        checkSetup();
        drawerLayout.closeDrawers();
    }

    // Reuses a fragment already on the back stack under the same tag; otherwise adds the new one.
    private void showFragment(BaseFragment fragment) {
        checkSetup();
        // The tracking name serves as both fragment tag and back-stack name, so two requests with
        // the same tracking name map to one entry even when their arguments differ.
        String tag = fragment.getTrackingName();
        Fragment old = fragmentManager.findFragmentByTag(tag);
        boolean poped = false;
        if (old != null) {
            // The old fragment's arguments are overwritten in place with the new ones, so the
            // reused instance shows the newly requested content. This requires that the old
            // fragment was created with an arguments bundle.
            Bundle reusedBundle = old.getArguments();
            reusedBundle.clear();
            reusedBundle.putAll(fragment.getArguments());
            // Popping to the tag with flags 0 removes every entry above it but keeps the tagged
            // one, bringing the old fragment back on top.
            poped = fragmentManager.popBackStackImmediate(tag, 0);
            if (old instanceof BaseFragment) {
                ((BaseFragment) old).onPrepareTransition();
            }
        }
        fragment.setAllowEnterTransitionOverlap(false);
        // A new fragment is added only when no fragment holds the tag. If one existed, the new
        // instance is dropped after its arguments were copied.
        if (!poped && old == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Uses add rather than replace, so earlier fragments stay in the container, and back
            // presses restore them in stack order.
            transaction.add(R.id.container, fragment, tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(tag);
            transaction.commit();
        }
    }

    /**
     * Asynchronous pop of the top entry, unlike the immediate pop that showFragment uses.
     */
    public void popBackStack() {
        checkSetup();
        fragmentManager.popBackStack();
    }

    public void openNewSubscribe(String url) {
        checkSetup();
        Intent intent = new Intent(context, NewSubscribeActivity.class);
        // A null url starts the activity without the extra_url extra.
        if (url != null) {
            intent.putExtra("extra_url", url);
        }
        context.startActivity(intent);
    }

    /**
     * replace on mainOverlay keeps at most one overlay at a time. The transaction is not added to
     * the back stack, and removeOverlayFragment finds the overlay by container id, not by this
     * tag.
     */
    private void addOverlayFragment(Fragment fragment, String tag) {
        checkSetup();
        fragmentManager.beginTransaction().replace(R.id.mainOverlay, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    public void removeOverlayFragment() {
        checkSetup();
        Fragment fragment = fragmentManager.findFragmentById(R.id.mainOverlay);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }

    /**
     * The editor and creator calls differ only in which of the two ids is -1 and in their tag.
     */
    public void openPlaylistEditor(int playlistId) {
        addOverlayFragment(PlaylistEditorFragment.newInstance(playlistId, -1),
                "PLAYLIST_EDITOR");
    }

    public void openPlaylistCreator(int episodeId) {
        addOverlayFragment(PlaylistEditorFragment.newInstance(-1, episodeId),
                "PLAYLIST_EDITOR_CREATE");
    }

    public void openPlaylistChooser(int episodeId) {
        addOverlayFragment(AddToPlaylistFragment.newInstance(episodeId),
                "PLAYLIST_CHOOSER");
    }

    public void openWebPage(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WebActivity.EXTRA_URL", url);
        context.startActivity(intent);
    }

    public void openSettings() {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }


}
