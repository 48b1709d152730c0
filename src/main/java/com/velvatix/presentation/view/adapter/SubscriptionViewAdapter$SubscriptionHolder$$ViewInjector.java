/*
 * Wires the subscription row holder's fields to the views in a row. inject looks up each required
 * view by id, casts it to the field's type and stores it, and reset sets every field back to null.
 * The ivIcon id fills the ivImage field, and each description string names its field in any error
 * the required lookup raises.
 */
package com.velvatix.presentation.view.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class SubscriptionViewAdapter$SubscriptionHolder$$ViewInjector<T extends SubscriptionViewAdapter.SubscriptionHolder> implements ButterKnife.Injector<T> {
    /**
     * Reached through ButterKnife.inject in the base ViewHolder constructor, so all seven fields
     * are set before bind runs.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bgColor, "field 'bgColor'");
        // bgColor is a plain View, so it is assigned without castView.
        target.bgColor = (View) view;
        view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivImage'");
        target.ivImage = finder.castView(view, R.id.ivIcon, "field 'ivImage'");
        view = finder.findRequiredView(source, R.id.tvNumEps, "field 'tvNumEps'");
        target.tvNumEps = finder.castView(view, R.id.tvNumEps, "field 'tvNumEps'");
        view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.tvDate, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.tvNumNew, "field 'tvNumNew'");
        target.tvNumNew = finder.castView(view, R.id.tvNumNew, "field 'tvNumNew'");
        view = finder.findRequiredView(source, R.id.ibOptions, "field 'ibOptions'");
        target.ibOptions = finder.castView(view, R.id.ibOptions, "field 'ibOptions'");
    }

    @Override public void reset(T target) {
        target.bgColor = null;
        target.tvTitle = null;
        target.ivImage = null;
        target.tvNumEps = null;
        target.tvDate = null;
        target.tvNumNew = null;
        target.ibOptions = null;
    }
}
