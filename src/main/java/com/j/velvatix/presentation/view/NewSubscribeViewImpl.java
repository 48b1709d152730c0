/*
 * Holds the subscribe form: a URL text field and a subscribe button whose image shows whether a
 * subscription is loading. The presenter reads and writes the URL through getUrl and setUrl, and
 * brackets a load with start and stop.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.velvatix.presentation.episodelist.SubscribePresenter;

public class NewSubscribeViewImpl extends SubscribePresenter.SubscribeView {

    @InjectView(R.id.etUrl)
    EditText mURL;

    @InjectView(R.id.btnSubscribe)
    ImageButton mBtnSubscribe;

    public NewSubscribeViewImpl(View rootView) {
        super(rootView);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void setUrl(String url) {
        mURL.setText(url);
    }

    @Override
    public String getUrl() {
        // Returns the field's text exactly as typed, without trimming.
        return mURL.getText().toString();
    }

    @Override
    public void start() {
        // The field is disabled while loading so the URL being subscribed cannot change.
        // stop undoes both changes.
        mURL.setEnabled(false);
        mBtnSubscribe.setImageResource(R.drawable.bg_btn_subscribe_loading);
    }

    @Override
    public void stop() {
        mURL.setEnabled(true);
        mBtnSubscribe.setImageResource(R.drawable.bg_btn_subscribe);
    }
}
