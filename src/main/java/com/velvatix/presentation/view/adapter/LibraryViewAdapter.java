/*
 * Lists library channels, with each row showing a title, an image, a subscribe button and an
 * options button. Each row stores its position as the tag of both buttons. The shared subscribe
 * listener turns that tag into an item id and position for the ItemClickListener. The options
 * button opens a popup, and the chosen item is forwarded to the MenuItemListener together with the
 * row's model. Both listeners are held in fields that are set after construction.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.j.velvatix.R;
import com.j.velvatix.data.model.Channel;
import com.velvatix.presentation.episodelist.LibraryPresenter.ItemClickListener;
import com.j.velvatix.presentation.view.MenuItemListener;

import java.util.List;

/**
 * Adapter to display Library
 */
public class LibraryViewAdapter extends BaseModelAdapter {
    /**
     * May stay null; the popup then reports every selection as unhandled.
     */
    private MenuItemListener popupMenuListener;
    /**
     * Read on every subscribe click without a null check, so it must be set before any subscribe
     * button can be tapped.
     */
    private ItemClickListener itemClickListener;

    public LibraryViewAdapter(Context context, int resource, List models) {
        super(context, resource, models);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPopupMenuListener(MenuItemListener popupMenuListener) {
        this.popupMenuListener = popupMenuListener;
    }

    @Override
    public ViewHolder createViewHolder(View convertView) {
        LibraryViewHolder vh = new LibraryViewHolder(convertView);
        vh.btnSubscribe.setOnClickListener(subscribeClickListener);
        // Creates a new options listener per holder; it opens a popup anchored at whichever button
        // was tapped.
        bindOptionsClick(vh);

        return vh;
    }

    private void bindOptionsClick(LibraryViewHolder holder) {
        holder.ibOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                showPopupMenu(anchor);
            }
        });

    }

    private void showPopupMenu(final View anchor) {
        // A fresh popup is built for each tap, inflated from menu_popup_library and anchored to
        // the tapped options button.
        PopupMenu popup = new PopupMenu(getContext(), anchor);

        popup.inflate(R.menu.menu_popup_library);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (popupMenuListener != null) {
                    // The tag set in bind is an Integer and is unboxed here. getModel then fetches
                    // that row's channel, so the listener receives both the item and its position.
                    int position = (int) anchor.getTag();
                    return popupMenuListener.onMenuItemSelected(item,
                            getModel(position), position);
                }

                // Returning false tells PopupMenu the click was not handled.
                return false;
            }
        });

        popup.show();
    }

    /**
     * One instance serves every row's subscribe button; the button's tag picks the row.
     */
    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // getItemId returns a long, which is narrowed to int here.
            int id = (int) getItemId(position);
            itemClickListener.onButtonClick(view, id, position);
        }
    };

    /**
     * Filled by LibraryViewAdapter$LibraryViewHolder$$ViewInjector; bind also sets the position
     * tags that both click paths read.
     */
    static class LibraryViewHolder extends ViewHolder<Channel> {
        @InjectView(R.id.ivIcon)  ImageView ivImage;
        @InjectView(R.id.tvTitle)  TextView tvTitle;
        @InjectView(R.id.btnSubscribe)  Button btnSubscribe;
        @InjectView(R.id.ibOptions)  ImageButton ibOptions;

        public LibraryViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Context context, Channel channel, int position) {
            tvTitle.setText(channel.getTitle());
            // The image string is parsed as a Uri, and fit sizes the image to the view once it has
            // been laid out.
            if (channel.getImage() != null) {
                Picasso.with(context)
                        .load(Uri.parse(channel.getImage()))
                        .fit().centerCrop()
                        .into(ivImage);
            } else {
                // Cancelling and then clearing stops a recycled row from showing, or later
                // receiving, the previous channel's image.
                Picasso.with(context).cancelRequest(ivImage);
                ivImage.setImageDrawable(null);
            }
            btnSubscribe.setTag(position);
            // A subscribed channel shows the subscribed label, is dimmed to 30% opacity and is
            // disabled, so the subscribe click can fire only for unsubscribed channels.
            btnSubscribe.setText(channel.isSubscribe() ? R.string.title_btn_subscribed : R.string.title_btn_subscribe);
            btnSubscribe.setAlpha(channel.isSubscribe() ? 0.3f : 1.0f);
            btnSubscribe.setEnabled(!channel.isSubscribe());
            ibOptions.setTag(position);
        }
    }
}
