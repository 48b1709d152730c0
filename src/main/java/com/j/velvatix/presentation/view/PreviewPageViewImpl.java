/*
 * Fills one episode preview page: the title twice, the channel name, a date and duration line,
 * artwork and colours, and a description that starts as the short text and is replaced by parsed
 * HTML from updateEpisode. Widgets are injected by the BaseView constructor before any field
 * initializer here runs, so the injected fields must keep having no initializers or they would be
 * reset to those values. Clicks on the floating action buttons collapse the menu and are forwarded
 * to the listener given through setClickListener.
 */
package com.j.velvatix.presentation.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.CircleArtImageContainerView;
import com.j.velvatix.presentation.component.RoundedImageView;
import com.velvatix.presentation.episodelist.EpisodePresenter;
import com.j.velvatix.presentation.util.DateUtils;
import com.j.velvatix.presentation.util.LinkClickMethod;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import java.util.concurrent.TimeUnit;

public class PreviewPageViewImpl extends EpisodePresenter.EpisodeView {

    @InjectView(R.id.tvTitle)
    TextView mTitle;
    @InjectView(R.id.tvTitleScroll)
    TextView mTitleScroll;
    @InjectView(R.id.tvDescription)
    TextView mDescription;
    @InjectView(R.id.tvChannelName)
    TextView mChannelName;
    @InjectView(R.id.tvDurationDate)
    TextView mDurationDate;
    @InjectView(R.id.ivIcon)
    RoundedImageView mIconScroll;
    @InjectView(R.id.floatScrollPanel)
    View mFloatScrollPanel;
    @InjectView(R.id.circleArtImage)
    CircleArtImageContainerView mCircleArt;
    @InjectView(R.id.actionMenu)
    FloatingActionsMenu mActionMenu;

    private FloatingActionsMenu.OnFloatingActionsMenuUpdateListener menuListener= new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
        @Override
        public void onMenuExpanded(){

        }

        @Override
        public void onMenuCollapsed(){
        }
    };
    private View.OnClickListener clickListener;
    private int primaryColor;

    public PreviewPageViewImpl(View rootView) {
        super(rootView);
        // getContext works here because the superclass constructor has already stored the root
        // view.
        primaryColor = getContext().getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public void showEpisode(Episode episode) {
        mTitle.setText(episode.getTitle());
        mTitleScroll.setText(episode.getTitle());
        // The short text is shown with a trailing ellipsis until updateEpisode swaps in the full
        // description.
        mDescription.setText(episode.getShortDescription() + "...");

        String pubDate = DateUtils.formatDate(episode.getPubDate());
        if (pubDate != null) {
            pubDate = pubDate.toUpperCase();
        } else {
            pubDate = "";
        }
        // Duration is in milliseconds and minutes are truncated: 2,700,000 ms gives 45, and the
        // line reads the upper-cased date, a tab and "45 minutes". Anything under 60,000 ms gives
        // 0, and only the date is shown.
        final long mins = TimeUnit.MILLISECONDS.toMinutes(episode.getDuration());
        if (mins > 0) {
            mDurationDate.setText(String.format("%s \t %s", pubDate, mins + " minutes"));
        } else {
            mDurationDate.setText(String.format("%s", pubDate));
        }
        setColors(episode.getColor(), episode.getTextColor());
    }

    @Override
    public void setColors(int mainColor, int textColor) {
        mTitleScroll.setTextColor(textColor);
        mCircleArt.setColor(mainColor);
        mFloatScrollPanel.setBackgroundColor(mainColor);
    }

    @Override
    public void setImage(Bitmap img) {
        mCircleArt.setImage(img);
        mIconScroll.setImageBitmap(img);
    }

    @Override
    public void setImage(String url) {
        // A null or empty url leaves the current art unchanged, and only the circle art loads from
        // a url, not the scroll icon.
        if (!TextUtils.isEmpty(url)) {
            mCircleArt.setImageUrl(url);
        }
    }

    @Override
    public void setChannelTitle(String title) {
        mChannelName.setText(title);
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void initViews() {
         mDescription.setLinksClickable(true);
         mDescription.setMovementMethod(LinkClickMethod.getInstance());
    }

    @OnClick({R.id.actionPlay, R.id.actionUpNext, R.id.actionAddPlaylist, R.id.actionFavorite,
            R.id.actionDownload, R.id.actionShare})
    public void onClick(View view) {
        // The menu is collapsed even when no listener is set.
        mActionMenu.collapse();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void updateEpisode(final Episode episode) {
        // HTML parsing runs off the main thread, and onPostExecute then sets the text on the main
        // thread, overwriting the short description from showEpisode.
        AsyncTask<Void, Void, Spanned> task = new AsyncTask<Void, Void, Spanned>() {
            @Override
            protected Spanned doInBackground(Void... voids) {
                // A feed may give no description; that page shows none.
                return Html.fromHtml(episode.getDescription() != null ? episode.getDescription() : "");
            }

            @Override
            protected void onPostExecute(Spanned desc) {
                mDescription.setText(desc);
            }
        };
        task.execute();
    }
}
