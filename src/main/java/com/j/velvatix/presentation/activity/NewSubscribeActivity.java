package com.j.velvatix.presentation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.j.velvatix.R;
import com.j.velvatix.presentation.view.NewSubscribeViewImpl;
import com.velvatix.presentation.episodelist.SubscribePresenter;

/**
 * Subscribes to a feed by its URL. The optional "extra_url" extra fills in the URL.
 */
public class NewSubscribeActivity extends BaseActivity {
    private SubscribePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscribe);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        NewSubscribeViewImpl view = new NewSubscribeViewImpl(findViewById(android.R.id.content));
        view.initViews();
        view.setUrl(getIntent().getStringExtra("extra_url"));
        presenter = new SubscribePresenter(this, view);

        findViewById(R.id.btnSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSubscribeClicked(v);
            }
        });
    }
}
