/*
 * An array adapter that inflates one layout resource per row and keeps a holder in each row's tag,
 * so recycled rows do not create it again. Each getView call passes the position and the
 * superclass's item for that position to the holder's bind.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class InflatingArrayAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int layoutResId;

    public InflatingArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row's tag holds the ItemHolder stored when that row was first inflated.
            holder = (ItemHolder) convertView.getTag();
        }

        // Binding runs on every call, including for recycled rows.
        holder.bind(position, getItem(position));

        return convertView;
    }

    static class ItemHolder{
        public ItemHolder(View view){

        }

        public void bind(int position, Object item){

        }
    }
}
