/*
 * Navigation drawer: a list of screens built from resource arrays, plus the drawer and toolbar
 * wiring. The host activity must implement NavigationDrawerCallbacks, which receives each selected
 * position. The activity must also call setUp after the view exists. setUp creates the drawer
 * toggle that the configuration, menu and indicator methods rely on, sets up the Navigator, and
 * registers for user events. The selected position is saved with the instance state, and a stored
 * preference records whether the user has ever opened the drawer, which decides whether it opens
 * on its own at start.
 */
package com.velvatix.presentation.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.User;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.event.UserEvent;
import com.j.velvatix.presentation.navigation.Navigator;
import com.velvatix.presentation.view.adapter.NavigationDrawerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment {
    /**
     * Bundle key for the selected position, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Default shared preferences key, set to true the first time the drawer is opened.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;

    private int currentSelectedPosition = 0;
    /**
     * True only when onCreate received saved state; in that case setUp does not open the drawer on
     * its own.
     */
    private boolean fromSavedInstanceState;
    private boolean userLearnedDrawer;
    private boolean hasUser;
    private User user;

    /**
     * Rebuilds the drawer items whenever a UserEvent arrives. It is registered in setUp
     * and unregistered in onDetach.
     */
    private UserEvent.UserEventListener userListener = new UserEvent.UserEventListener() {
        @Override
        public void handle(UserEvent event, User user) {
            hasUser = true;
            NavigationDrawerFragment.this.user = user;
            refreshAdapter();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // Restores the position the previous instance saved, so setUp selects the same entry
            // again.
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            fromSavedInstanceState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer,
                container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // The adapter is filled before the view is returned, so the list has entries by the time
        // setUp's selection checks one.
        refreshAdapter();
        return drawerListView;
    }

    private void refreshAdapter() {
        // The cast assumes any adapter already on the list is the one created below; the first
        // call creates it, and later calls only replace its items.
        NavigationDrawerAdapter adapter = (NavigationDrawerAdapter) drawerListView.getAdapter();
        if (adapter == null){
            adapter = new NavigationDrawerAdapter(getActivity(), R.layout.list_item_navigation,
               buildNavigationItems());
            drawerListView.setAdapter(adapter);
        } else {
            adapter.replaceItems(buildNavigationItems());
        }
        // Re-checks the remembered position after the items are built or replaced, so the
        // highlight always follows currentSelectedPosition.
        drawerListView.setItemChecked(currentSelectedPosition, true);
    }

    private List<NavigationDrawerAdapter.NavigationItem> buildNavigationItems() {
        List<NavigationDrawerAdapter.NavigationItem> items = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
        TypedArray icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        // One item per title, paired with the icon at the same index; -1 is used when that icon
        // entry holds no resource id.
        for (int i = 0; i < titles.length; i ++) {
            items.add(new NavigationDrawerAdapter.NavigationItem(titles[i],
                    icons.getResourceId(i, -1),
                    1));
        }
        // A TypedArray must be recycled once it has been read; this happens after the loop because
        // every icon lookup needs it.
        icons.recycle();
        return items;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, ActionBar actionBar) {
        // Looks up the drawer's container view in the activity; closeDrawer and openDrawer use it
        // as their target.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        this.drawerLayout.setScrimColor(getResources().getColor(R.color.colorDrawerScrim));

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setup navigator
        Navigator.getInstance().setup(getActivity(), getFragmentManager(), this.drawerLayout, toolbar);
        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                this.drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer events can arrive after the fragment has left its activity, when
                // getActivity would be null, so the handler returns early.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // The flag is written only once, on the first open; apply saves it without
                // blocking the UI thread.
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };

        // syncState is posted so it runs after the current pass, once the drawer layout has
        // settled, and the toggle icon then matches the open or closed state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        this.drawerLayout.setDrawerListener(drawerToggle);

        // Reapplies the saved position, or 0 by default; this also closes the drawer and notifies
        // the activity through the callbacks.
        selectItem(currentSelectedPosition);

        // The drawer opens on its own only on a fresh start, and only until the user has opened it
        // once. It opens after the selection above, which closes the drawer.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        EventBus.getInstance().register(userListener, UserEvent.TYPE);
    }

    /**
     * Each step has its own guard: there is no list before onCreateView, no drawer before setUp,
     * and no callbacks after onDetach. The position is recorded in every case.
     */
    private void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null) {
            callbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message if the activity does not implement the
            // interface, rather than at the first selection.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
        // Undoes the registration made in setUp.
        EventBus.getInstance().unregister(userListener, UserEvent.TYPE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle exists only after setUp, so this relies on setUp having run.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The home item pops the back stack while it holds entries. Otherwise the toggle
        // gets it first, and super is asked only if the toggle doesn't handle it.
        if (item.getItemId() == android.R.id.home && getFragmentManager().getBackStackEntryCount() > 0) {
            // For example, with two entries on the back stack, a home tap pops one and leaves one;
            // with none, the toggle opens or closes the drawer.
            getFragmentManager().popBackStack();
        } else if (!drawerToggle.onOptionsItemSelected(item)) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        drawerToggle.setToolbarNavigationClickListener(listener);
    }

    public void setBackArrowEnabled(boolean enabled) {
        if (enabled) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        } else {
            // Passing null removes the back-arrow drawable set in the branch above.
            drawerToggle.setHomeAsUpIndicator((Drawable) null);
        }
    }

    /**
     * Extends View.OnClickListener, so an implementing activity must also supply onClick.
     */
    public interface NavigationDrawerCallbacks extends View.OnClickListener{
        void onNavigationDrawerItemSelected(int position);
    }
}
