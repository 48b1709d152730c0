/*
 * Subscribes to a feed URL the user typed. A subscribe click reads the URL from SubscribeView and
 * adds the http prefix. It then queues a FeedManager request with an RssParser and records an
 * analytics event with the raw input. When the request ends, an error or null feed shows a generic
 * error toast and stops the view. A parsed Feed goes to ChannelSubscriber with ORMLite-backed
 * stores, the activity is then finished, and a successful sync posts a ChannelEvent. Toasts,
 * view.stop() and finish() are all queued through BackgroundExecutor instead of running inside the
 * feed callback.
 */
package com.velvatix.presentation.episodelist;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cydavia.module.feed.Feed;
import com.cydavia.module.feed.FeedManager;
import com.cydavia.module.feed.RssParser;
import com.j.velvatix.R;
import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.data.db.access.ChannelSubscriber;
import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.EpisodeStore;
import com.j.velvatix.data.model.Channel;
import com.velvatix.data.ormlite.OrmChannelStore;
import com.velvatix.data.ormlite.OrmEpisodeStore;
import com.j.velvatix.presentation.event.ChannelEvent;
import com.j.velvatix.presentation.event.EventBus;
import com.j.velvatix.presentation.util.AnalyticsTracker;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.ImageLoader;
import com.j.velvatix.presentation.view.BaseView;
import com.j.velvatix.presentation.view.LifecycleView;

public class SubscribePresenter extends BasePresenter {

    /**
     * start() is called when a subscribe request begins and stop() when it fails; getUrl supplies
     * the user's input.
     */
    public static abstract class SubscribeView extends BaseView
            implements LifecycleView{

        public SubscribeView(View appView) {
            super(appView);
        }

        public abstract void setUrl(String url);

        public abstract String getUrl();
    }

    private Context context;
    private SubscribeView view;
    private boolean subscribing;
    private ChannelStore localRepository;
    private EpisodeStore eRepository;

    /**
     * Both stores are ORMLite implementations created directly here, not through
     * DataSourceProvider.
     */
    public SubscribePresenter(Context context, SubscribeView view) {
        this.context = context;
        this.view = view;
        this.localRepository
                = new OrmChannelStore(context);
        this.eRepository
                = new OrmEpisodeStore(context);
    }

    /**
     * Only the subscribe button starts a request; any other clicked view is ignored.
     */
    public void onSubscribeClicked(View clicked) {
        switch (clicked.getId()) {
            case R.id.btnSubscribe:
                subscribing = true;
                subscribeToUrl(view.getUrl());
                break;
        }
    }

    private void subscribeToUrl(String url) {
        // The view is started before the request is queued and is stopped again only on the error
        // paths.
        view.start();
        // The normalized URL is what gets fetched and shown in the success message; analytics
        // receives the raw input instead.
        final String feedUrl = AppUtils.ensureHttpPrefix(url);
        FeedManager.getInstance().enqueue(context, feedUrl, new RssParser()
                , new FeedManager.Callback() {
                    @Override
                    public void onResult(Exception error, Feed feed) {
                        // A fetch or parse failure shows a generic error toast and stops the view;
                        // subscribing is not reset on this path.
                        if (error != null) {
                            showMessage(AppUtils.getString(context, R.string.msg_generic_error));
                            notifyError();
                        } else {
                            if (feed != null){
                                ChannelSubscriber.subscribe(localRepository, eRepository, feed, new ChannelSubscriber.SubscribeCallback() {
                                    @Override
                                    public void onSynced(final Channel channel, int totalEpisodes) {
                                        String msg = String.format(
                                                AppUtils.getString(context, R.string.msg_subscribe_url_success),
                                                feedUrl);
                                        showMessage(msg);
                                        // LibraryPresenter listens for ChannelEvent and
                                        // reloads its list when this is posted.
                                        EventBus.getInstance().post(new ChannelEvent(channel));
                                        // Starts loading the channel image with a null callback,
                                        // so nothing is reported back.
                                        ImageLoader.getInstance().obtain(context, channel).load(null);
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        // The ApiError's own message is shown as the toast.
                                        showMessage(error.getMessage());
                                    }
                                });
                                // Queued as soon as subscribe() returns, without waiting for
                                // onSynced or onError.
                                closeActivity();
                            } else {
                                showMessage(AppUtils.getString(context, R.string.msg_generic_error));
                                notifyError();
                            }
                            // Cleared after both the parsed-feed path and the null-feed path.
                            subscribing = false;
                        }
                    }
                });
        // Recorded right after the request is queued, before any result, and with the URL exactly
        // as the user typed it.
        AnalyticsTracker.getInstance(context)
                .trackEvent(AppUtils.getString(context, R.string.ga_e_cat_channel),
                        AppUtils.getString(context, R.string.ga_e_a_new_subscribe),
                        url);
    }

    private void showMessage(final String message) {
        // Queues the toast on BackgroundExecutor instead of showing it in the caller's thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(context, message);
            }
        });
    }

    private void notifyError() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Stops the view that subscribeToUrl started.
                view.stop();
            }
        });
    }

    private void closeActivity() {
        // Requires context to be an Activity, since the queued task casts it before calling
        // finish().
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ((Activity)context).finish();
            }
        });
    }
}
