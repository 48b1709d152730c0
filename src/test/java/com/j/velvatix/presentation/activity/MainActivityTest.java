/*
 * Builds MainActivity, idles the main looper, and checks that the navigation drawer, player
 * control and first screen fragments are in place and that the Navigator singleton reports itself
 * set up. It then asks the Navigator for the subscriptions screen and checks that this activity's
 * container switches to it.
 */
package com.j.velvatix.presentation.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.j.velvatix.R;
import com.j.velvatix.presentation.navigation.Navigator;
import com.velvatix.presentation.fragment.MainFragment;
import com.velvatix.presentation.fragment.NavigationDrawerFragment;
import com.velvatix.presentation.fragment.PlayerControlNavigationFragment;
import com.velvatix.presentation.fragment.SubscriptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void hostComesUpWithBothDrawersTheFirstScreenAndNavigator() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment transactions posted during setup run only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();

        FragmentManager fragments = activity.getSupportFragmentManager();
        assertTrue(fragments.findFragmentById(R.id.navigation_drawer) instanceof NavigationDrawerFragment);
        assertTrue(fragments.findFragmentById(R.id.player_control) instanceof PlayerControlNavigationFragment);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof MainFragment);
        assertTrue(Navigator.getInstance().isSetup());

        // Navigator drives this activity's screens.
        Navigator.getInstance().showSubscriptions();
        // The Navigator's screen change is posted too, so the looper must idle again before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.findFragmentById(R.id.container) instanceof SubscriptionFragment);
    }
}
