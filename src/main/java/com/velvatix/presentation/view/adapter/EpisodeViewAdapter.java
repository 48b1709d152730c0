/*
 * Shows episodes as list rows and installs a comparator that orders them newest first. Each row's
 * holder fills text, indicators, playback state and a thumbnail from an Episode, and rows at every
 * fifth position load a native ad into the row's container. Resources read by all rows are loaded
 * into static fields whenever an adapter is constructed. The options buttons share one listener,
 * which must be set before holders are created; the row position reaches that listener through the
 * button's tag. Whether an episode is in the playing list is read from the episode list held by
 * PlayerLocator.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.DownloadImageView;
import com.j.velvatix.presentation.component.EpisodeThumbImageView;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.DateUtils;

import java.util.List;

public class EpisodeViewAdapter extends ModelListAdapter<Episode> {
    /**
     * These are static, so every adapter instance shares them and each new adapter overwrites them
     * in loadResources. Holders read them in bind and updateDurationLeft.
     */
    private static int primaryColor;
    private static int greenColor;
    private static Drawable playingDrawable;
    private static Drawable playedDrawable;
    private static int thumbSizePx; // display thumb size in list
    /**
     * Copied onto a holder's options button only in createViewHolder. Holders created before
     * setOptionsClickListener keep the earlier value, possibly null.
     */
    private View.OnClickListener optionsClickListener;

    public EpisodeViewAdapter(Context context, int resource, List models) {
        super(context, resource, models);

        // Must run before any row binds, because bind reads the static resources it fills.
        loadResources(context);
    }

    private void loadResources(Context context) {
        thumbSizePx = context.getResources().getDimensionPixelSize(R.dimen.dimen_player_image_size);
        playingDrawable = context.getResources().getDrawable(R.drawable.ic_on_playing);
        playedDrawable = context.getResources().getDrawable(R.drawable.ic_full_played);
        primaryColor = context.getResources().getColor(R.color.colorPrimary);
        greenColor = context.getResources().getColor(R.color.colorGreen);

        // newest first, episodes without a publish date last
        setComparator(new ModelComparator() {
            @Override
            public int compareModels(Episode e1, Episode e2) {
                // Trace: e1 dated and e2 undated gives -1, so e1 comes first; both undated gives
                // 0; e1 undated and e2 dated gives 1. When both are dated, comparing e2 against e1
                // reverses the natural order: if e1 is later, e2.compareTo(e1) is negative and e1
                // comes first.
                if (e2.getPubDate() == null) {
                    return e1.getPubDate() == null ? 0 : -1;
                } else if (e1.getPubDate() == null) {
                    return 1;
                } else {
                    return e2.getPubDate().compareTo(e1.getPubDate());
                }
            }
        });
    }

    @Override
    public ViewHolder createViewHolder(View convertView) {
        EpisodeViewHolder vh = new EpisodeViewHolder(convertView);
        // The listener is attached once per created holder, and recycled rows keep it. The clicked
        // row is identified by the position tag set near the end of bind.
        vh.ibOptions.setOnClickListener(optionsClickListener);

        return vh;
    }

    public void setOptionsClickListener(View.OnClickListener optionsClickListener) {
        this.optionsClickListener = optionsClickListener;
    }

    public static class EpisodeViewHolder extends ViewHolder<Episode> {
        @InjectView(R.id.tvTitle)  public TextView tvTitle;
        @InjectView(R.id.ivIcon)  public EpisodeThumbImageView ivImage;
        @InjectView(R.id.tvDate)  public TextView tvDate;
        @InjectView(R.id.ivState)  ImageView ivState;
        @InjectView(R.id.tvDurationLeft)  public TextView tvDurationLeft;
        @InjectView(R.id.tvDuration)  public TextView tvDuration;
        @InjectView(R.id.tvDescription)  public TextView tvDescription;
        @InjectView(R.id.ibOptions)  public ImageButton ibOptions;
        @InjectView(R.id.ivFavorite)  ImageView ivFavorite;
        @InjectView(R.id.ivInPlayingList)  ImageView ivInPlayingList;
        @InjectView(R.id.tvChannelName)  TextView tvChannelName;
        @InjectView(R.id.labelNew)  View labelNew;
        @InjectView(R.id.ivDownloaded)  public DownloadImageView ivDownloaded;
        @InjectView(R.id.nativeAdContainer) public LinearLayout nativeAdContainer;
        public View itemView;

        public EpisodeViewHolder(View view) {
            super(view);
            itemView = view;
        }

        /**
         * Runs each time the holder is reused for another episode. For that reason most indicators
         * have their visibility set explicitly in both directions rather than only shown.
         */
        @Override
        public void bind(Context context, Episode episode, int position) {
            tvTitle.setText(episode.getTitle());
            tvDescription.setText(episode.getShortDescription());
            tvDate.setText(DateUtils.formatDate(episode.getPubDate()).toUpperCase());
            tvChannelName.setText(episode.getChannelName());
            ivDownloaded.setVisibility(episode.getDownloadFile() != null ? View.VISIBLE : View.GONE);
            // Integer division by 60000 is zero for any duration below 60000; for example, 45000 /
            // 60000 = 0, so such durations hide the text. INVISIBLE rather than GONE keeps the
            // space the text occupies in the layout.
            if (episode.getDuration() / 60000L > 0) {
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(DateUtils.formatMinutes(episode.getDuration()));
            } else {
                tvDuration.setVisibility(View.INVISIBLE);
            }
            ivFavorite.setVisibility(episode.isFavorite() ? View.VISIBLE : View.GONE);
            ivInPlayingList.setVisibility(isInPlayingList(context, episode) ? View.VISIBLE : View.GONE);
            // Only state 0 shows the new label. States 1 and 2 are reflected by updateDurationLeft
            // and updatePlayingProgress.
            labelNew.setVisibility(episode.getState() == 0 ? View.VISIBLE : View.GONE);

            updateDurationLeft(episode);
            updatePlayingProgress(episode);

            // The episode's own image wins and the channel image is the fallback. With neither,
            // the default thumbnail is shown.
            String strImage = null;
            if (episode.getImage() != null) {
                strImage = episode.getImage();
            } else {
                strImage = episode.getChannel().getImage();
            }
            if (strImage != null) {
                // Cancelling first stops a load still pending from this view's previous binding.
                // Placeholder and error both use the default thumbnail, and resizing both sides to
                // thumbSizePx before centerCrop gives a square image.
                Picasso.with(context).cancelRequest(ivImage);
                Picasso.with(context).load(strImage)
                        .placeholder(R.drawable.ic_default_eps_thumb)
                        .error(R.drawable.ic_default_eps_thumb)
                        .resize(thumbSizePx, thumbSizePx).centerCrop()
                        .into(ivImage);
            } else {
                // Without this cancel, a pending load from an earlier binding could later replace
                // the default thumbnail set on the next line.
                Picasso.with(context).cancelRequest(ivImage);
                ivImage.setImageResource(R.drawable.ic_default_eps_thumb);
            }
            // The options listener reads this tag to learn which row was clicked.
            ibOptions.setTag(position);

            // Positions 0, 5, 10 and so on start an ad load. Any other position hides the
            // container, which also clears an ad shown while the holder was bound at such a
            // position.
            int interval = 5;
            if (position % interval == 0){
                updateNativeAd(true, context);
            } else {
                updateNativeAd(false, context);
            }
        }

        /**
         * Shows the indicator and its percentage only when the percentage is above zero. A zero or
         * negative value leaves the visibility as it was.
         */
        public void updateDownloadProgress(Episode episode) {
            if (episode.getDownloadPercent() > 0) {
                ivDownloaded.setVisibility(View.VISIBLE);
                ivDownloaded.setDownloadPercentage(episode.getDownloadPercent());
            }
        }

        public void updateDurationLeft(Episode episode) {
            // State 1 with time left shows the remaining time, prefixed with a minus, in the
            // primary color, plus the playing icon. State 2 shows the played text in green with
            // the played icon. Anything else, including state 1 with no time left, hides both
            // views.
            if (episode.getState() == 1 && episode.getDurationLeft() > 0) {
                tvDurationLeft.setVisibility(View.VISIBLE);
                tvDurationLeft.setText("-" + DateUtils.formatDuration(episode.getDurationLeft()));
                tvDurationLeft.setTextColor(primaryColor);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageDrawable(playingDrawable);
            } else if (episode.getState() == 2) {
                tvDurationLeft.setVisibility(View.VISIBLE);
                tvDurationLeft.setText(R.string.text_played);
                tvDurationLeft.setTextColor(greenColor);
                ivState.setVisibility(View.VISIBLE);
                ivState.setImageDrawable(playedDrawable);
            } else {
                ivState.setVisibility(View.GONE);
                tvDurationLeft.setVisibility(View.GONE);
            }
        }

        public void updatePlayingProgress(Episode episode) {
            // Example: state 1 with duration 600000 and durationLeft 150000 gives (450000 /
            // 600000) * 100 = 75. Multiplying by 1.0f first makes the division float, so the
            // fraction is not truncated to 0. State 2 is always 100, and other cases stay 0.
            float percentage = 0;
            if (episode.getState() == 2) {
                percentage = 100;
            } else if (episode.getState() == 1 && episode.getDurationLeft() > 0) {
                percentage = (1.0f * (episode.getDuration() - episode.getDurationLeft())
                        / episode.getDuration()) * 100;
            }
            // The cast truncates, so 74.9 becomes 74.
            setPlayingPercent((int) percentage);
        }

        public void setPlayingPercent(float percentage) {
            ivImage.setPlayingPercentage(percentage);
        }

        /**
         * Check if episode in list or not
         */
        private boolean isInPlayingList(Context context, Episode episode) {
            // A null player list counts as not in the list. Otherwise indexOf relies on Episode's
            // equals to find a match.
            if (PlayerLocator.get(context).getEpisodes() == null)
                return false;

            int index = PlayerLocator.get(context).getEpisodes().indexOf(episode);
            if (index >= 0) {
                return true;
            }

            return false;
        }

        /**
         * Update native ad on row
         */
        public void updateNativeAd(boolean showAd, final Context context) {
            // showAd false hides the container at once. True starts an asynchronous load and
            // leaves the container unchanged until bindNativeAd runs.
            if (!showAd) {     //hide
                nativeAdContainer.setVisibility(View.GONE);
            } else {        //show
                loadNativeAd(context);
            }
        }

        /**
         * Holds only the latest request made by this holder. bindNativeAd compares against it, so
         * a late callback from an earlier request is ignored.
         */
        private NativeAd nativeAd;
        private void loadNativeAd(final Context context) {
            // A new NativeAd is created for every qualifying bind, using the placement id from the
            // fb_native_placement string.
            nativeAd = new NativeAd(context, context.getString(R.string.fb_native_placement));
            nativeAd.setAdListener(new AdListener() {
                // A failed load changes nothing, so the container keeps its current visibility.
                @Override
                public void onError(Ad ad, AdError adError) {}

                @Override
                public void onAdLoaded(Ad ad) {
                    bindNativeAd(ad, context);
                }

                @Override
                public void onAdClicked(Ad ad) {}
            });
            nativeAd.loadAd();
        }

        private void bindNativeAd(Ad ad, Context context) {
            // Identity check: only the ad this holder requested last may fill the row, because a
            // recycled holder may have started a newer request.
            if (ad != nativeAd) {
                return;
            }
            nativeAdContainer.setVisibility(View.VISIBLE);

            // These child views are looked up inside the container on each bind. The container's
            // layout must hold all six ids, or the setText calls below fail.
            ImageView nativeAdIcon = (ImageView) nativeAdContainer.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = (TextView) nativeAdContainer.findViewById(R.id.native_ad_title);
            TextView nativeAdBody = (TextView) nativeAdContainer.findViewById(R.id.native_ad_body);
            TextView nativeAdSocialContext = (TextView) nativeAdContainer.findViewById(R.id.native_ad_social_context);
            Button nativeAdCallToAction = (Button) nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

            // Create native UI using the ad metadata.
            MediaView nativeAdMedia = (MediaView) nativeAdContainer.findViewById(R.id.native_ad_media);

            // Set the Text.
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(View.VISIBLE);

            // Download and display the ad icon.
            NativeAd.Image adIcon = nativeAd.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

            // The media view draws its content from the ad object itself. Registering the whole
            // container afterwards lets the ad SDK handle taps anywhere in it.
            nativeAdMedia.setNativeAd(nativeAd);

            // Register the container for ad interaction
            nativeAd.registerViewForInteraction(nativeAdContainer);
        }
    }
}
