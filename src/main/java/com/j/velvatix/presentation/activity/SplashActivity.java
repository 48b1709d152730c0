/*
 * Launch screen that runs once per start. It restores the saved playback queue into the shared
 * player controller, writes default preferences if they were never set up, reschedules alarms and
 * may start a sync, then opens MainActivity and finishes. On the very first launch it simply
 * waits. On later launches it races an interstitial ad against a 3000 ms Timer. The timedOut flag
 * is shared by the Timer thread, the ad listener and onPause/onResume, and decides which of them
 * may move on; the ad listener, the fallback timer, onResume and the first-launch delay all reach
 * openMainActivity, which waits another 1000 ms.
 */
package com.j.velvatix.presentation.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.j.velvatix.R;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.service.PlayerController;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;
import com.j.velvatix.presentation.util.PlaybackQueue;
import com.j.velvatix.presentation.receiver.AlarmReceiver;
import com.j.velvatix.presentation.service.SchedulerService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    /**
     * Becomes true once the fallback Timer fires or the activity pauses on the ad path; after that
     * the ad callbacks neither show the ad nor open MainActivity.
     */
    private boolean timedOut = false;
    private InterstitialAd interstitialAd;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and the fullscreen flag are set before super.onCreate and
        // setContentView, because requestWindowFeature must come before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Restore playlist queue
        restorePlaybackQueue();

        // Set default settings values
        final boolean isPrefSetup = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_setup", false);
        if (!isPrefSetup) {
            AppUtils.resetDefaultPreferences(this);
        }

        scheduleSyncIfNeeded();

        // The key defaults to true, so an install with no stored value counts as a first launch.
        // The flag is cleared at once, so the ad path starts from the second launch on.
        final boolean isFirstTime = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("first_open_app", true);
        if (!isFirstTime) {
            loadInterstitialAd();
        } else {
            PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("first_open_app", false).apply();
            // The first launch shows no ad: 3000 ms here plus the 1000 ms inside openMainActivity
            // brings MainActivity up about 4 seconds after start.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 3000);
        }
    }

    private void loadInterstitialAd() {
         /*Create an interstitial and set its ad unit ID. Set the listener to act when an
          * ad is loaded.*/
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_insterstitial));

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("English Podcast", "Ad fail to load");
                // If the Timer has already fired, MainActivity is already being opened, so nothing
                // more happens here.
                if (!timedOut) {
                    // Cancel the fallback so it cannot open MainActivity a second time.
                    timer.cancel();
                    openMainActivity();
                }
            }

            @Override
            public void onAdLoaded() {
                Logger.log("English Podcast", "Ad load");
                if (!timedOut) {
                    Logger.log("English Podcast", "Ad show");
                    timer.cancel();
                    // Showing the ad covers this activity, so onPause and onResume below decide
                    // what follows once it is gone.
                    interstitialAd.show();
                }
            }
        });

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Fallback if neither ad callback cancels it within 3000 ms. The TimerTask runs on the
        // Timer's own thread, hence runOnUiThread before starting the next screen.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openMainActivity();
                    }
                });
            }
        }, 3000);
    }

    /**
     * Fills the controller only when it is neither playing nor holding a playlist, so an ongoing
     * session is left untouched. A saved list wins over a lone saved episode, which is wrapped in
     * a one-item list at index 0.
     */
    private void restorePlaybackQueue() {
        final PlaybackQueue playbackQueue = new PlaybackQueue(SplashActivity.this);
        playbackQueue.restore();
        final PlayerController controller = PlayerLocator.get(getApplicationContext());
        if (!controller.isPlaying() && !controller.isPlaylistLoaded()) {
            if (playbackQueue.getPlayingList() != null && playbackQueue.getPlayingList().size() > 0) {
                controller.setPlaylist(playbackQueue.getPlayingList());
                // Negative saved indexes are raised to 0, e.g. -1 becomes 0; larger values pass
                // through as they are.
                controller.setCurrentIndex(playbackQueue.getCurrentIndex() > 0 ? playbackQueue.getCurrentIndex() : 0);
            } else if (playbackQueue.getCurrentEpisode() != null) {
                final ArrayList<Episode> episodes = new ArrayList<Episode>();
                episodes.add(playbackQueue.getCurrentEpisode());
                controller.setPlaylist(episodes);
                controller.setCurrentIndex(0);
            }
        }
        // release runs on every path, whether or not anything was restored.
        playbackQueue.release();
    }

    /**
     * Check last sync time and start a sync if needed
     */
    private boolean scheduleSyncIfNeeded() {
        boolean sync = false;
        // The comeback alarm is cancelled and then scheduled again on each launch, whether or not
        // a sync starts.
        AlarmReceiver.cancelComebackAlarm(this);
        AlarmReceiver.scheduleComebackAlarm(this);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final long lastSyncTime = preferences.getLong("com.j.velvatix.PREF_KEY_LAST_SYNC_DATE", 0);
        // sync_frequency is stored as a string of minutes; parseInt throws NumberFormatException
        // if the text is not an integer.
        final int syncFrequency = Integer.parseInt(preferences.getString("sync_frequency", "-1"));


        Logger.log("English Podcast", "Last sync time " + lastSyncTime + " by frequency " + syncFrequency);

        // With no stored sync_frequency this reads 1440 while syncFrequency above holds -1. The
        // value is then not treated as disabled, but only the never-synced branch can start a
        // sync.
        final String syncFrequencyInterval = preferences.getString("sync_frequency", "1440");
        if (syncFrequencyInterval != null && syncFrequencyInterval.equals("-1")) {
            sync = false;
        } else {
            //If never sync
            if (lastSyncTime == 0) {
                final Intent syncIntent = new Intent(this, SchedulerService.class);
                startService(syncIntent);
                AlarmReceiver.scheduleSync(this);
                sync = true;
            } else {
                final long currentTime = new Date().getTime();
                final long elapsed = currentTime - lastSyncTime;
                //Scheduled sync
                if (syncFrequency > 0 && elapsed > syncFrequency * 60 * 1000) {
                    final Intent syncIntent = new Intent(this, SchedulerService.class);
                    startService(syncIntent);
                    AlarmReceiver.scheduleSync(this);
                    sync = true;
                }
            }
        }
        // True only when a sync was started; onCreate ignores the result.
        return sync;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // interstitialAd is non-null only on the ad path. Cancelling the Timer and setting
        // timedOut stops both the fallback and a late onAdLoaded from acting while the activity is
        // hidden.
        if (interstitialAd != null) {
            timer.cancel();
            timedOut = true;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs straight after onCreate, when timedOut is false and the ad is not
        // loaded yet, so nothing happens then. After a pause it shows a ready ad or, failing that,
        // moves on to MainActivity.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (timedOut) {
                    openMainActivity();
                }
            }
        }
    }

    private void openMainActivity() {
        final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // Starting MainActivity and finishing happen 1000 ms later through BackgroundExecutor; the
        // intent is built now from this activity.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, 1000);

    }
}
