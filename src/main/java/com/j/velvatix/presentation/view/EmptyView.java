/*
 * Layout that shows an icon and a message for an empty list. Its child views are bound once
 * inflation finishes. After that, callers set the icon and text directly or let
 * setMessageForSource pick a preset pair from a loader class string.
 */
package com.j.velvatix.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.presentation.loader.HistoryEpisodeLoader;
import com.j.velvatix.presentation.loader.DownloadEpisodeLoader;
import com.j.velvatix.presentation.loader.FilteredEpisodeLoader;
import com.j.velvatix.presentation.loader.PodcastEpisodeLoader;
import com.j.velvatix.presentation.loader.ServiceEpisodeLoader;
import com.j.velvatix.presentation.loader.PlaylistEpisodeLoader;
import com.j.velvatix.presentation.loader.FavoriteEpisodeLoader;

public class EmptyView extends LinearLayout {

    @InjectView(R.id.ivIcon)
    ImageView mIcon;

    @InjectView(R.id.tvMessage)
    TextView mMessage;



    /**
     * Only the constructor that takes attributes is declared, so creating this view in code also
     * needs an AttributeSet argument.
     */
    public EmptyView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection waits until onFinishInflate because the ivIcon and tvMessage children exist
        // only after inflation; any setter called earlier throws a NullPointerException.
        ButterKnife.inject(this);

    }

    public void setIconResId(int resId){
        mIcon.setImageResource(resId);
    }

    public void setMessage(int resId){
        mMessage.setText(resId);
    }

    public void setMessage(String message){
        mMessage.setText(message);
    }

    /**
     * source must equal a loader's Class.toString() form, such as "class
     * com.j.velvatix.presentation.loader.HistoryEpisodeLoader", not its plain getName(); the class
     * names all differ, so at most one branch matches.
     */
    public void setMessageForSource(String source) {

        int res = 0;
        int icon = 0;
        if (source != null) {
            if (source.equals(PodcastEpisodeLoader.class.toString())) {
                res = R.string.text_empty_channel;
                icon = R.drawable.ic_empty_playlist;
            }

            if (source.equals(DownloadEpisodeLoader.class.toString())) {
                res = R.string.text_empty_download;
                icon = R.drawable.ic_empty_download;
            }

            if (source.equals(FavoriteEpisodeLoader.class.toString())) {
                res = R.string.text_empty_favorite;
                icon = R.drawable.ic_empty_favorite;
            }

            if (source.equals(PlaylistEpisodeLoader.class.toString())) {
                res = R.string.text_empty_playlist;
                icon = R.drawable.ic_empty_playlist;
            }

            if (source.equals(FilteredEpisodeLoader.class.toString())) {
                res = R.string.text_empty_wtl;
                icon = R.drawable.ic_empty_wtl;
            }

            if (source.equals(HistoryEpisodeLoader.class.toString())) {
                res = R.string.text_empty_history;
                icon = R.drawable.ic_empty_history;
            }

            if (source.equals(ServiceEpisodeLoader.class.toString())) {
                res = R.string.text_empty_playing;
                icon = R.drawable.ic_empty_wtl;
            }

            // Zero marks no match, so a null or unknown source leaves the current message and icon
            // unchanged.
            if (res != 0) {
                setMessage(res);
            }
            if (icon != 0) {
                setIconResId(icon);
            }
        }
    }
}
