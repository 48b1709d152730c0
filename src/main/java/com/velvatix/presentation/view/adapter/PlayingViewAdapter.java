/*
 * Shows episode rows whose order and playing state come from the player reached through
 * PlayerLocator. createViewHolder connects each row's option button to the shared listener. bind
 * fills in the title, date, duration and thumbnail, and marks the row that is playing. swapItems
 * hands a move to the player and then redraws the list.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.presentation.component.ItemSwapper;
import com.j.velvatix.presentation.service.PlayerLocator;
import com.j.velvatix.presentation.util.DateUtils;

import java.util.List;

public class PlayingViewAdapter extends BaseModelAdapter implements ItemSwapper {

    /**
     * Static thumbnail edge in pixels. Each constructor sets it, and the static holder class reads
     * it for Picasso's resize.
     */
    private static int imageSize;

    private View.OnClickListener optionClickListener;

    public PlayingViewAdapter(Context context, int layoutRes, List objects) {
        super(context, layoutRes, objects);

        imageSize = context.getResources().getDimensionPixelSize(R.dimen.dimen_player_image_size);
    }

    public void setOptionClickListener(View.OnClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public BaseModelAdapter.ViewHolder createViewHolder(View root) {
        PlayingListViewHolder viewHolder = new PlayingListViewHolder(root);
        // Uses whatever listener is set when the holder is created, so setOptionClickListener must
        // be called before any rows are built.
        viewHolder.ibOption.setOnClickListener(optionClickListener);
        return viewHolder;
    }

    @Override
    public void swapItems(int from, int to) {
        // from and to are passed to the player unchanged, and the adapter then redraws from its
        // items.
        PlayerLocator.get(getContext()).swapItems(from, to);
        notifyDataSetChanged();
    }

    static class PlayingListViewHolder extends BaseModelAdapter.ViewHolder<Episode> {
        @InjectView(R.id.ivIcon)
        ImageView ivThumb;

        @InjectView(R.id.tvTitle)
        TextView tvTitle;

        @InjectView(R.id.tvDate)
        TextView tvDate;

        @InjectView(R.id.tvDuration)
        TextView tvDuration;

        @InjectView(R.id.tvOnPlaying)
        TextView tvOnPlaying;

        @InjectView(R.id.ibOptions)
        ImageButton ibOption;

        public PlayingListViewHolder(View root) {
            super(root);
        }

        @Override
        public void bind(Context c, Episode model, int position) {
            tvTitle.setText(model.getTitle());
            tvDate.setText(DateUtils.formatDate(model.getPubDate()));
            // The position tag lets the option click listener tell which row was tapped.
            ibOption.setTag(position);

            // Integer division drops anything under one minute: 59,999 gives 0 and hides the
            // duration, while 60,000 gives 1 and shows it.
            if (model.getDuration() / 1000 / 60 > 0) {
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(DateUtils.formatMinutes(model.getDuration()));
            } else {
                // INVISIBLE, unlike GONE, keeps the row's layout the same.
                tvDuration.setVisibility(View.INVISIBLE);
            }

            // Set banner icon
            if (model.getImage() != null) {
                Picasso.with(c)
                        .load(Uri.parse(model.getImage()))
                        .resize(imageSize, imageSize).centerCrop().into(ivThumb);
            } else {
                // Cancelling stops an earlier load for a reused view from replacing the default
                // image.
                Picasso.with(c).cancelRequest(ivThumb);
                ivThumb.setImageResource(R.drawable.ic_default_eps_thumb);
            }

            // A negative current index short-circuits, so the player's current episode is only
            // consulted when the index is 0 or more.
            if (PlayerLocator.get(c).getCurrentIndex() >= 0
                    && PlayerLocator.get(c).getCurrentEpisode().equals(model)) {
                tvOnPlaying.setVisibility(View.VISIBLE);
            } else {
                tvOnPlaying.setVisibility(View.GONE);
            }
        }
    }
}
