/*
 * Adapter for rows of IMAdItem, each shown through an IMOffWallViewHolder. createViewHolder builds
 * the holder and gives its call-to-action button a click listener. bind then copies the item's
 * title, rating, call-to-action text and icon into the row.
 */
package com.j.velvatix.presentation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.velvatix.presentation.view.adapter.BaseModelAdapter;
import com.j.velvatix.R;
import com.j.velvatix.data.model.IMAdItem;

public class IMOfferWallViewAdapter extends BaseModelAdapter<IMAdItem> {

    @Override
    public BaseModelAdapter.ViewHolder createViewHolder(View view) {
        IMOffWallViewHolder holder = new IMOffWallViewHolder(view);
        // The listener is set once per created holder rather than on each bind, so reused rows
        // keep it.
        setCtaClickListener(holder.btnCTA);
        return holder;
    }

    private void setCtaClickListener(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally does nothing.
            }
        });
    }

    static class IMOffWallViewHolder extends BaseModelAdapter.ViewHolder<IMAdItem> {

        @InjectView(R.id.ivIcon)
        ImageView ivIcon;

        @InjectView(R.id.tvTitle)
        TextView tvTitle;

        @InjectView(R.id.ratingBar)
        RatingBar ratingBar;

        @InjectView(R.id.btnCTA)
        Button btnCTA;

        ViewGroup rootView;

        public IMOffWallViewHolder(View rootView) {
            super(rootView);
            // The root is cast to ViewGroup, so a row layout whose root is not a ViewGroup throws
            // a ClassCastException here.
            this.rootView = (ViewGroup) rootView;
        }

        @Override
        public void bind(Context context, IMAdItem model, int position) {
            tvTitle.setText(model.getTitle());
            ratingBar.setRating(model.getRating());
            btnCTA.setText(model.getCta());
            btnCTA.setTag(position);
            // With a null icon nothing is loaded, so ivIcon keeps whatever image it already had;
            // otherwise Picasso fits the image to the view's size and center-crops it.
            if (model.getIcon() != null) {
                Picasso.with(context).load(model.getIcon()).fit().centerCrop().into(ivIcon);
            }
        }
    }

    protected IMOfferWallViewAdapter() {
        super(null, 0, null);
    }
}
