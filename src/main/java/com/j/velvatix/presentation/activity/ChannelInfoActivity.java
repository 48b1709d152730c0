package com.j.velvatix.presentation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.presentation.view.ChannelInfoViewImpl;
import com.velvatix.presentation.episodelist.ChannelMenuPresenter;

/**
 * Shows a channel's information, fetched from its feed, for the Parcelable channel in the
 * "ChannelInfoActivity.EXTRA_CHANNEL" extra. The menu offers the channel's actions.
 */
public class ChannelInfoActivity extends BaseActivity {
    private Channel channel;
    private ChannelMenuPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        channel = getIntent().getParcelableExtra("ChannelInfoActivity.EXTRA_CHANNEL");
        setTitle(channel.getTitle());

        ChannelInfoViewImpl view = new ChannelInfoViewImpl(findViewById(android.R.id.content));
        view.initViews();
        presenter = new ChannelMenuPresenter(this, view, channel);
        presenter.load();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Built on every showing, so the items follow a subscribe or unsubscribe made here.
        menu.clear();
        getMenuInflater().inflate(channel.isSubscribe() ? R.menu.menu_channel_subscribed
                : R.menu.menu_channel_unsubscribed, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return presenter.onMenuItemClick(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }
}
