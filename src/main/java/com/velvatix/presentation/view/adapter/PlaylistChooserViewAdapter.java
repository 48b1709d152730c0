/*
 * Binds playlists to rows that show the name and a color drawn on the row's root view. Gray is
 * used when a playlist has no color.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.presentation.component.RoundedColorizedView;

import java.util.List;

public class PlaylistChooserViewAdapter extends BaseModelAdapter {

    /**
     * Static, so every instance shares it and each constructor resets it.
     */
    private static int grayColor;

    public PlaylistChooserViewAdapter(Context context, int layoutRes, List objects) {
        super(context, layoutRes, objects);

        grayColor = context.getResources().getColor(R.color.colorTextGray);
    }

    @Override
    public BaseModelAdapter.ViewHolder createViewHolder(View root) {
        return new PlaylistViewHolder(root);
    }

    static class PlaylistViewHolder extends BaseModelAdapter.ViewHolder<Playlist> {

        @InjectView(R.id.tvTitle)
        TextView tvTitle;

        @InjectView(R.id.ivSelectMark)
        ImageView ivSelectMark;

        RoundedColorizedView colorView;

        public PlaylistViewHolder(View root) {
            super(root);
            // The root of the row layout must be a RoundedColorizedView, or this cast throws
            // ClassCastException.
            colorView = (RoundedColorizedView) root;
        }

        @Override
        public void bind(Context c, final Playlist model, int position) {
            tvTitle.setText(model.getName());
            // A color of -1 means none is set, so gray is used.
            colorView.setColor(model.getColor() != -1 ?
                    model.getColor() : grayColor);
        }
    }

}
