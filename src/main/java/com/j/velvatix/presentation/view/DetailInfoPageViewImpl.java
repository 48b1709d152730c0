/*
 * Detail info page view holding an art image container, a title, a description and a floating
 * actions menu; its injector fills these fields and wires the three action buttons to onClick.
 */
package com.j.velvatix.presentation.view;

import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.velvatix.presentation.episodelist.DetailInfoPageContract;
import com.j.velvatix.R;
import com.j.velvatix.presentation.component.CircleArtImageContainerView;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

public class DetailInfoPageViewImpl extends DetailInfoPageContract.DetailInfoPageBaseView {

    @InjectView(R.id.circleArtImage)
    CircleArtImageContainerView mImageContainer;

    @InjectView(R.id.tvTitle)
    TextView mTitle;

    @InjectView(R.id.tvDescription)
    TextView mDescription;

    @InjectView(R.id.actionMenu)
    FloatingActionsMenu mActionMenu;

    private View.OnClickListener mClickListener;

    @Override
    public void initViews() {

    }

    @OnClick({R.id.actionAddPlaylist, R.id.actionFavorite, R.id.actionDownload})
    public void onClick(View v){
        // The menu is collapsed before forwarding, so it closes even when no mClickListener is
        // set.
        mActionMenu.collapse();
        if(mClickListener != null){
            mClickListener.onClick(v);
        }
    }
}
