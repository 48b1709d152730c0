/*
 * Transcript page view whose single TextView, bound from tvDescription, is made link-clickable in
 * initViews.
 */
package com.j.velvatix.presentation.view;

import android.widget.TextView;

import butterknife.InjectView;

import com.velvatix.presentation.episodelist.DetailTranscriptPageContract;
import com.j.velvatix.R;
import com.j.velvatix.presentation.util.LinkClickMethod;

public class DetailTranscriptPageViewImpl extends DetailTranscriptPageContract.DetailTranscriptPageBaseView {

    @InjectView(R.id.tvDescription)
    TextView mTranscript;

    @Override
    public void initViews() {
        // initViews dereferences mTranscript, so the field must be injected before it is called.
        mTranscript.setLinksClickable(true);
        mTranscript.setMovementMethod(LinkClickMethod.getInstance());
    }
}
