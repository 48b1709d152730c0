package com.j.velvatix.presentation.activity;

import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.MainLooper.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.j.velvatix.presentation.service.SchedulerService;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The launch as a user starts it: the manifest's launcher activity, then the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchWritesDefaultsSetsAlarmsSyncsAndOpensTheMainScreenAfterFourSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        long start = SystemClock.uptimeMillis();
        Activity splash = launch(app).get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("preference_setup", false));
        assertEquals("1440", prefs.getString("sync_frequency", null));
        assertFalse(prefs.getBoolean("first_open_app", true));

        Set<Integer> alarms = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("extra_request_code", 0));
        }
        assertTrue(alarms.contains(1067));
        assertTrue(alarms.contains(1068));
        boolean synced = false;
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            synced |= service.getComponent().getClassName().equals(SchedulerService.class.getName());
        }
        assertTrue(synced);

        // Four seconds from the launch (the clock moved a little while the splash came up).
        idleFor(start + 3999 - SystemClock.uptimeMillis());
        assertNull(shadowOf(app).peekNextStartedActivity());
        idleFor(1);
        // No ad: the one activity started is the main screen, and the splash is gone.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchTriesAnAdAndOpensTheMainScreenWhenNoneIsAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_open_app", false).commit();
        long start = SystemClock.uptimeMillis();
        ActivityController<? extends Activity> splash = launch(app);
        // The ad reports none at once and the splash moves on a second later, well before the
        // three-second fallback.
        idleFor(start + 1100 - SystemClock.uptimeMillis());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void laterLaunchWhoseAdFailsLateOpensTheMainScreenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_open_app", false).commit();
        Robolectric.buildActivity(SplashActivity.class).create();
        idle();
        // The three-second fallback runs on the wall clock while the looper's clock stands still,
        // so it comes due before the failed ad's open, as when the ad fails two seconds in.
        Thread.sleep(3200);
        idleFor(1100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** Starts the activity the launcher intent resolves to, as the home screen does. */
    static ActivityController<? extends Activity> launch(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
