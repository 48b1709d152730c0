/*
 * Binds playlists to rows with a title, description, episode count, and edit and delete buttons.
 * Both buttons in every row use the adapter itself as their click listener. bind tags them with
 * the row position, and onClick turns that position into the playlist's id and passes both to the
 * action listener.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Playlist;
import com.velvatix.presentation.episodelist.PlaylistPresenter;

import java.util.List;

public class PlaylistViewAdapter extends BaseModelAdapter
        implements View.OnClickListener {

    /**
     * Static, so every instance shares it and each constructor resets it.
     */
    private static int grayColor;

    private PlaylistPresenter.ItemActionListener listener;

    public PlaylistViewAdapter(Context context, int layoutRes, List objects) {
        super(context, layoutRes, objects);

        grayColor = context.getResources().getColor(R.color.colorTextGray);
    }

    public void setListener(PlaylistPresenter.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseModelAdapter.ViewHolder createViewHolder(View root) {
        PlaylistViewHolder viewHolder = new PlaylistViewHolder(root);

        bindClickListeners(viewHolder);

        return viewHolder;
    }

    public void bindClickListeners(PlaylistViewHolder viewHolder) {
        viewHolder.ibEdit.setOnClickListener(this);
        viewHolder.ibDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reads the position set in bind. The same handler serves both edit and delete, so the
        // view is passed on to tell one from the other.
        int index = (int) v.getTag();
        // Without a listener, taps are ignored.
        if (listener != null) {
            listener.onItemAction(v, (int) getItemId(index), index);
        }
    }

    static class PlaylistViewHolder extends BaseModelAdapter.ViewHolder<Playlist> {

        /**
         * A count of 12 formats as "12" over "EPS" on two lines.
         */
        String epsFormat = "%d\nEPS";

        @InjectView(R.id.tvTitle)
        TextView tvTitle;

        @InjectView(R.id.tvDescription)
        TextView tvDescription;

        @InjectView(R.id.tvNumEps)
        TextView tvNumEps;

        @InjectView(R.id.ibEdit)
        ImageButton ibEdit;

        @InjectView(R.id.ibDelete)
        ImageButton ibDelete;

        public PlaylistViewHolder(View root) {
            super(root);
        }

        @Override
        public void bind(Context c, final Playlist model, int position) {
            tvTitle.setText(model.getName());
            // A color of -1 means none is set, so the title background falls back to gray.
            tvTitle.setBackgroundColor(model.getColor() != -1 ? model.getColor() : grayColor);

            tvDescription.setText(model.getDescription());
            tvNumEps.setText(String.format(epsFormat, model.getEpsCount()));

            ibEdit.setTag(position);
            ibDelete.setTag(position);
        }
    }
}
