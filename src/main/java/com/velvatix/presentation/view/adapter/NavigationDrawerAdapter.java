/*
 * Builds the navigation drawer list from NavigationItem entries whose viewType picks the row
 * layout and holder. Type 0 is a profile row, 2 a divider, 3 a login row, and any other value uses
 * the layout passed to the constructor. getView inflates a layout and creates a holder only when
 * no recycled view is offered, stores the holder as the view's tag, and binds the item on every
 * call. Only type 1 rows are enabled and receive a title and icon. The profile row takes its name
 * and avatar from a User carried in the item's data.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;
import com.j.velvatix.R;
import com.j.velvatix.data.model.User;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerAdapter.NavigationItem> {
    /**
     * The layout for type 1 and for any type without its own case in getView.
     */
    private int layoutResId;
    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, int resource, List<NavigationItem> objects) {
        super(context, resource, objects);

        this.layoutResId = resource;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void replaceItems(List<NavigationItem> newMenuItems) {
        // With notifyOnChange left at its default of true, ArrayAdapter notifies observers after
        // clear and again after addAll.
        clear();
        addAll(newMenuItems);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows ignore taps, so profile, divider and login rows are not selectable.
        return getItemViewType(position) == 1;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to be below this count, so viewType must
        // stay within 0 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationViewHolder itemViewHolder;

        // ListView offers only a convertView created for the same view type, so the tag read below
        // holds the matching holder class.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = inflater.inflate(R.layout.list_item_nav_sec_profile, parent, false);
                    itemViewHolder = new ProfileViewHolder(convertView);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.list_item_nav_group_divider, parent, false);
                    itemViewHolder = new ItemViewHolder(convertView);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.list_item_nav_sec_login, parent, false);
                    itemViewHolder = new ItemViewHolder(convertView);
                    break;
                default:
                    // Type 1 and any other unlisted value, such as 4, use the constructor's
                    // layout.
                    convertView = inflater.inflate(this.layoutResId, parent, false);
                    itemViewHolder = new ItemViewHolder(convertView);
                    break;
            }

            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (NavigationViewHolder) convertView.getTag();
        }

        NavigationItem model = getItem(position);
        itemViewHolder.bind(getContext(), model, position);
        return convertView;
    }

    abstract static class NavigationViewHolder {
        public NavigationViewHolder(View view) {
            // Fills the subclass's annotated fields through the generated ViewInjector classes.
            // Those fields have no initializers, so nothing resets them after this super
            // constructor returns.
            ButterKnife.inject(this, view);
        }

        public abstract void bind(Context context, NavigationItem data, int position);
    }

    static class ItemViewHolder extends NavigationViewHolder {
        @Optional @InjectView(R.id.tvTitle) TextView title;
        @Optional @InjectView(R.id.ivIcon) ImageView icon;

        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Context context, NavigationItem data, int position) {
            // Other item types keep the layout exactly as inflated.
            if (data.viewType == 1) {
                title.setText(data.title);
                // iconOrValue must hold an Integer, as the three-argument constructor stores by
                // autoboxing; any other type fails this cast.
                icon.setImageResource((int) data.iconOrValue);
            }
        }
    }

    static class ProfileViewHolder extends NavigationViewHolder {
        @InjectView(R.id.tvUserName) TextView tvUserName;
        @InjectView(R.id.ivAvatar) ImageView ivAvatar;

        public ProfileViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(Context context, NavigationItem model, int position) {
            // The item's title is shown first and is replaced by the user's display name when data
            // holds a User.
            tvUserName.setText(model.title);
            // A recycled row may still show the previous user's picture.
            Picasso.with(context).cancelRequest(ivAvatar);
            // Clearing after the cancel leaves the avatar empty when the new user has no profile
            // image.
            ivAvatar.setImageDrawable(null);
            if (model.data != null && model.data instanceof User) {
                User userInfo = (User) model.data;

                tvUserName.setText(userInfo.getDisplayName());
                if (userInfo.getProfileImage() != null) {
                    Picasso.with(context)
                            .load(userInfo.getProfileImage())
                            .fit()
                            .centerCrop()
                            .into(ivAvatar);
                }
            }
        }
    }

    public static class NavigationItem implements Cloneable {

        /**
         * Decides the layout, the holder class, whether the row is enabled and how it is bound;
         * see getView.
         */
        public int viewType;

        public String title;
        /**
         * Read as an icon resource id for type 1 rows.
         */
        public Object iconOrValue;

        /**
         * Read only by ProfileViewHolder, which uses it when it is a User.
         */
        public Object data;

        public NavigationItem() {
        }

        public NavigationItem(String title, int iconOrValue, int viewType) {
            this.title = title;
            this.iconOrValue = iconOrValue;
            this.viewType = viewType;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to copy, which catches the exception, so this never throws despite its
            // signature.
            return copy();
        }

        public NavigationItem copy() {
            NavigationItem obj = null;
            try {
                // Object.clone makes a shallow copy, so the new item shares the same title,
                // iconOrValue and data objects. Because the class implements Cloneable, this does
                // not throw, and the catch branch's empty item is not reached.
                obj = (NavigationItem) super.clone();
            } catch (CloneNotSupportedException ex) {
                obj = new NavigationItem();
            }
            return obj;
        }
    }
}
