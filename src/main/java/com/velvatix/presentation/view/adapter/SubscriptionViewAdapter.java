/*
 * Shows subscribed channels as rows, each with a title, episode count, publish date, new-episode
 * count, background color, image and options button. Each new row's holder gets a click listener
 * on its options button that opens a popup menu. Each bind stores the row's position in the
 * button's tag, so a menu choice reaches the listener together with the channel at that position.
 * Model colors are applied only when nonzero, and the image is either loaded with Picasso or
 * cleared.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.presentation.util.ColorUtils;
import com.j.velvatix.presentation.util.DateUtils;
import com.j.velvatix.presentation.view.MenuItemListener;

import java.util.List;

public class SubscriptionViewAdapter extends BaseModelAdapter<Channel> {
    /**
     * May be null, in which case menu clicks are reported as not handled.
     */
    private MenuItemListener listener;

    public SubscriptionViewAdapter(Context context, int resource, List<Channel> objects) {
        super(context, resource, objects);
    }

    public void setListener(MenuItemListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        SubscriptionHolder holder = new SubscriptionHolder(view);
        // The listener is attached once per inflated row, not on each bind; it reads the position
        // from the tag when clicked, so reuse by recycled rows stays correct.
        setupListeners(holder);
        return holder;
    }

    private void setupListeners(SubscriptionHolder holder){
        holder.ibOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });
    }

    private void showPopupMenu(final View anchor) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.inflate(R.menu.menu_popup_subscription);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(listener != null){
                    // The tag holds the position from the latest bind, so a recycled row reports
                    // the model it shows now.
                    int pos = (int) anchor.getTag();
                    // The listener's return value tells the popup whether the click was handled.
                    return listener.onMenuItemSelected(item, getModel(pos), pos);
                }
                return false;
            }
        });
        popupMenu.show();
    }

    static class SubscriptionHolder extends ViewHolder<Channel> {

        @InjectView(R.id.bgColor)
        View bgColor;
        @InjectView(R.id.tvTitle)
        TextView tvTitle;
        @InjectView(R.id.ivIcon)
        ImageView ivImage;
        @InjectView(R.id.tvNumEps)
        TextView tvNumEps;
        @InjectView(R.id.tvDate)
        TextView tvDate;
        @InjectView(R.id.tvNumNew)
        TextView tvNumNew;
        @InjectView(R.id.ibOptions)
        ImageButton ibOptions;

        /**
         * Puts each count on its own line above its label; 12 becomes "12\nEPS".
         */
        String episodeCountFormat = "%d\nEPS";
        String newCountFormat = "%d\nNEW";

        public SubscriptionHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Context context, Channel model, int pos) {
            tvTitle.setText(model.getTitle());
            // Zero means unset, and the text color is then left as it is, which for a recycled row
            // is whatever it had before.
            setTextColorIfSet(tvTitle, model.getTextColor());

            tvNumEps.setText(String.format(episodeCountFormat, model.getEpisodeCount()));
            setTextColorIfSet(tvNumEps, model.getTextColor());

            tvDate.setText(DateUtils.formatDayMonth(model.getPubDate()).toUpperCase());
            setTextColorIfSet(tvDate, model.getTextColor());

            tvNumNew.setText(String.format(newCountFormat, model.getNewCount()));
            setTextColorIfSet(tvNumNew, model.getTextColor());

            if(model.getColor() != 0) {
                // A nonzero model color is passed to ColorUtils.shade with -0.13f for the
                // background; zero falls back to a fixed RGB color.
                bgColor.setBackgroundColor(ColorUtils.shade(model.getColor(), -0.13f));
            }
            else
                bgColor.setBackgroundColor(Color.rgb(217, 81, 0));

            if(model.getImage() != null){
                Picasso.with(context)
                        .load(model.getImage())
                        .fit()
                        .centerCrop()
                        .into(ivImage);
            } else {
                // Cancelling stops an earlier load for a recycled row from filling the image after
                // it has been cleared.
                Picasso.with(context).cancelRequest(ivImage);
                ivImage.setImageDrawable(null);
            }

            // Stores the position that the options click handler reads back.
            ibOptions.setTag(pos);
        }

        private void setTextColorIfSet(TextView textView, int textColor){
            if(textColor != 0)
                textView.setTextColor(textColor);
        }
    }
}
