/*
 * Posts and cancels the app's status-bar notifications: a custom-layout player notification with
 * play, next and back buttons, plus alerts for new episodes and for coming back. The player path
 * first loads the episode's channel from the local store, then posts under id 100, and its buttons
 * send actions to the player service. cancelPlayerNotification removes id 100. The new-episode and
 * comeback alerts share id 99, so either replaces the other. Both read sound and vibration
 * settings from default shared preferences.
 */
package com.j.velvatix.presentation.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.channel.ChannelCallback;
import com.j.velvatix.domain.interactor.channel.ChannelFetcher;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.source.DataSourceProvider;
import com.j.velvatix.presentation.activity.MainActivity;
import com.j.velvatix.presentation.service.PlayerService2Intents;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;

public class NotificationHelper {

    /**
     * A null episode posts nothing, and a channel fetch error is ignored, so no notification
     * appears in that case. The episode's channel is replaced by the fetched one so that its title
     * is available to the layout.
     */
    public static void showPlayerNotification(final Context context, final Episode episode, final boolean isPlaying) {
        if (episode != null) {
            ChannelStore channelStore = DataSourceProvider.getFactory("local").createChannelStore(context);
            ChannelFetcher channelFetcher = new ChannelFetcher(channelStore);
            channelFetcher.fetch(episode.getChannel().getId(), new ChannelCallback.FetchListener() {
                @Override
                public void onFetched(Channel channel) {
                    episode.setChannel(channel);
                    buildPlayerNotification(context, episode, isPlaying);
                }

                @Override
                public void onError(ApiError error) {

                }
            });
        }
    }

    private static void buildPlayerNotification(Context context, Episode episode, boolean isPlaying) {
        Intent openActivityIntent = new Intent(context, MainActivity.class);
        // Tapping opens MainActivity with type and value extras both set to 1. FLAG_UPDATE_CURRENT
        // refreshes these extras on an existing pending intent with request code 0.
        openActivityIntent.putExtra("MainActivity.EXTRA_TYPE", 1);
        openActivityIntent.putExtra("MainActivity.EXTRA_VALUE", 1);
        openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews layout = new RemoteViews(context.getPackageName(), R.layout.layout_notification_player_small);
        layout.setTextViewText(R.id.tvTitle, episode.getTitle());
        layout.setTextViewText(R.id.tvChannel, episode.getChannel().getTitle());

        // The button icon follows the state, pause while playing and play otherwise, but the
        // button sends playerPlay either way.
        layout.setImageViewResource(R.id.ibPlay, isPlaying ? R.drawable.ic_noti_action_pause_selector :
                R.drawable.ic_noti_action_play_selector);
        layout.setOnClickPendingIntent(R.id.ibNext, buildPlayerAction(context, "playerNext"));
        layout.setOnClickPendingIntent(R.id.ibBack, buildPlayerAction(context, "playerBack"));
        layout.setOnClickPendingIntent(R.id.ibPlay, buildPlayerAction(context, "playerPlay"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContent(layout)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(episode.getTitle())
                .setOngoing(isPlaying)
                .setWhen(0L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        Notification notification = builder.build();
        // Assigning flags replaces those set by the builder. A paused notification auto-cancels on
        // tap and can be swiped away, while a playing one gets no-clear and ongoing instead.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        if (isPlaying) {
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        }
        // On API 16 and up the same small layout also fills the expanded view; setContent already
        // supplied the collapsed view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = layout;
        } else {
            notification.contentView = layout;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(100, notification);

        // The artwork loads after posting. Picasso fetches it, crops it to a dimen_120 square,
        // sets it into ivIcon and re-posts notification 100, so the text appears first and the
        // image follows.
        if (episode.getImage() != null) {
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_120);
            Picasso.with(context).load(episode.getImage())
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .into(layout, R.id.ivIcon, 100, notification);
        }
    }

    /**
     * All three actions use request code 0 and differ only in their action string, which is enough
     * for the system to keep separate pending intents.
     */
    private static PendingIntent buildPlayerAction(Context context, String action) {
        Intent intent = PlayerService2Intents.createIntent(context);
        intent.addCategory("com.angolix.englishpodcast.notificationPlayerService");
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, 0);
    }

    public static void cancelPlayerNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(100);
        Logger.log("English Podcast", "Cancel notification player");
    }

    /**
     * Does nothing when the notifications_new_episode preference is off. The very first call shows
     * a fixed up-to-date message in place of msg and clears the first-update flag, so later calls
     * show msg.
     */
    public static void showNewEpisodeNotification(Context context, String msg) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showNoti = prefs.getBoolean("notifications_new_episode", true);
        boolean isFirstUpdate = prefs.getBoolean("notifications_new_episode_first_update", true);
        if (showNoti) {
            if (isFirstUpdate) {
                msg = "All subscriptions are up to date now. Enjoy!";
                prefs.edit().putBoolean("notifications_new_episode_first_update", false).apply();
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // The task stack places MainActivity's declared parents beneath it, so pressing back
            // from the opened screen follows that hierarchy.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(AppUtils.getString(context, R.string.msg_new_episode_update))
                    .setContentText(msg)
                    .setOngoing(true)
                    .setWhen(0L);

            // An empty ringtone preference means no sound is set; when the preference is absent,
            // the system default notification sound URI is used.
            String uriString = prefs.getString("notifications_new_episode_ringtone",
                    "content://settings/system/notification_sound");
            boolean vibrate = prefs.getBoolean("notifications_new_message_vibrate", true);

            if (!TextUtils.isEmpty(uriString)) {
                builder.setSound(Uri.parse(uriString));
            }
            if (vibrate) {
                // The pattern starts with a 1000 ms wait, then alternates 1000 ms of vibration
                // with 1000 ms of pause, giving two buzzes in total.
                builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }

            // Blue light, on for 3000 ms and off for 3000 ms.
            builder.setLights(Color.BLUE, 3000, 3000);
            Notification notification = builder.build();
            // Overwriting flags drops the ongoing flag from setOngoing(true), leaving auto-cancel
            // on tap plus lights.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(99, notification);

        }
    }

    /**
     * Builds the same kind of alert as the new-episode path but with no enable preference check
     * and fixed reminder text, and posts it under the same id 99.
     */
    public static void showComebackNotification(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(AppUtils.getString(context, R.string.msg_reminde_comeback_title))
                .setContentText(AppUtils.getString(context, R.string.msg_remind_comeback))
                .setOngoing(true)
                .setWhen(0L);

        String uriString = prefs.getString("notifications_new_episode_ringtone",
                "content://settings/system/notification_sound");
        boolean vibrate = prefs.getBoolean("notifications_new_message_vibrate", true);

        if (!TextUtils.isEmpty(uriString)) {
            builder.setSound(Uri.parse(uriString));
        }
        if (vibrate) {
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }

        builder.setLights(Color.BLUE, 3000, 3000);
        Notification notification = builder.build();
        // As in the new-episode alert, assigning flags replaces the builder's ongoing flag with
        // auto-cancel and lights.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(99, notification);
    }

}
