package com.j.velvatix.presentation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.util.FacebookShareHelper;
import com.velvatix.presentation.fragment.BaseFragment;
import com.velvatix.presentation.fragment.FragmentInteractionListener;
import com.velvatix.presentation.fragment.NavigationDrawerFragment;

/**
 * The host screen: a DrawerLayout with the toolbar, the screen container (R.id.container), the
 * overlay container (R.id.mainOverlay) and the banner slot (R.id.bannerAd). The navigation drawer
 * sits at the start edge and the player panel at the end edge, both as layout fragments. Setting up
 * the navigation drawer sets up Navigator and shows the drawer's selected screen.
 */
public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, FragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        NavigationDrawerFragment navigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar, getSupportActionBar());

        // Each screen tints the toolbar with its own colour and names it when it comes back on top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
                if (top instanceof BaseFragment) {
                    ((BaseFragment) top).reportScreen();
                    setTitle(((BaseFragment) top).getTitle());
                }
            }
        });
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Navigator.getInstance().navigateToDrawerItem(position);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter, player, share and mark-all-played items that MainFragment handles.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open overlay (playlist chooser or editor) closes itself when asked.
        Fragment overlay = getSupportFragmentManager().findFragmentById(R.id.mainOverlay);
        if (overlay instanceof BaseFragment && ((BaseFragment) overlay).isCloseable()) {
            return;
        }
        // Every screen is on the back stack, the first one too, so the last one leaves the app.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookShareHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FacebookShareHelper.getInstance().onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FacebookShareHelper.getInstance().onSaveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FacebookShareHelper.getInstance().onDestroy();
    }
}
