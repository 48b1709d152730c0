/*
 * Backs a list view with a list of models by inflating one layout per row and reusing recycled
 * rows through a view holder kept in each row's tag. Subclasses supply the holder through
 * createViewHolder, and the holder's bind fills a row for the model at its position. Item ids come
 * from each model's getModelId, and setItems swaps the whole backing list and refreshes the view.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.ButterKnife;

import com.j.velvatix.data.model.BaseModel;

import java.util.List;

public abstract class BaseModelAdapter<T extends BaseModel> extends ArrayAdapter {

    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * The list is stored by reference in setItems, so later changes the caller makes to it show up
     * in the adapter.
     */
    protected List<T> items;

    @Override
    public Object getItem(int position) {
        // Reads from this adapter's own list rather than the superclass storage, so a subclass
        // overriding getModel also changes what getItem returns.
        return getModel(position);
    }

    public BaseModelAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = resource;
        setItems(objects);
    }

    public void setItems(List<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // Rows keep their model's id, which the list's checked ids are read from.
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside 0..count-1 yield -1 instead of throwing; with 5 items, position 5
        // gives -1.
        return position >= 0 && position < getCount() ? getModel(position).getModelId() : -1;
    }

    public T getModel(int position){
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder made for it, so view injection runs once
            // per row view.
            holder = (ViewHolder) convertView.getTag();
        }

        T model = getModel(position);
        // Binding runs on every call, because a recycled row still shows the model it held before.
        holder.bind(getContext(), model, position);

        return convertView;
    }

    public abstract ViewHolder createViewHolder(View view);

    public abstract static class ViewHolder<T>{
        public ViewHolder(View view){
            ButterKnife.inject(this, view);
        }
        public abstract void bind(Context context, T model, int pos);
    }
}
