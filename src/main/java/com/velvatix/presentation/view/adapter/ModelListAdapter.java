/*
 * Extends the model list adapter with paging: items grow in batches, each model is found by id
 * through an index of one-based positions, and a footer row follows the items while more may
 * arrive. The first batch is stored and indexed at once. Later batches are merged by an AsyncTask
 * that replaces models whose id already exists, appends new ones, and then sorts if a comparator
 * is set. View type 1 marks item rows and type 0 the footer, which shows a progress layout, or a
 * padded centred text view once the list has ended.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ModelListAdapter<T extends BaseModel> extends BaseModelAdapter<T> {

    protected Context context;
    private ModelComparator comparator;
    /**
     * Set when an empty batch arrives after the list already holds items; getCount then drops the
     * footer.
     */
    private boolean endReached;
    /**
     * At or below this many items, no footer row is shown.
     */
    private int threshold;
    // Maps model id to its one-based position; 0 means not present
    private SparseIntArray indexById;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public ModelListAdapter(Context context, int resource, List<T> objects) {
        // The superclass constructor calls the overriding setItems, which finds items null,
        // creates a fresh list and index, and copies the initial models in. Fields here must stay
        // without initializers, because an initializer would run afterward and overwrite what
        // setItems set.
        super(context, resource, objects);
        this.context = context;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void setItems(final List<T> moreItems){
        // With 20 items, an empty batch sets endReached; an empty first batch does not.
        if(items != null && items.size() > 0 && (moreItems == null || moreItems.size() == 0))
            endReached = true;

        if(items == null) {
            items = new ArrayList<>();
            indexById = new SparseIntArray();
        }

        // The first batch is added and indexed synchronously. Later batches are merged, and the
        // adapter notified, in onPostExecute, on the UI thread that reads the list.
        if(items.size() == 0){
            if(moreItems != null)
                items.addAll(moreItems);
            rebuildIndex();
            notifyDataSetChanged();
        }
        else if(moreItems != null){
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... params) {
                        return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    mergeItems();
                    onMerged(aVoid);
                }

                protected void onMerged(Void aVoid){
                    notifyDataSetChanged();
                }

                protected Void mergeItems(Void... params){
                    for(T item : moreItems){
                        // The index holds one-based positions, so 0 means the id is absent; an
                        // entry of 3 replaces the model at list index 2.
                        int pos = indexById.get(item.getModelId());
                        if(pos <= 0) {
                            items.add(item);
                            // After the append, the new size is the item's one-based position.
                            indexById.put(item.getModelId(), items.size());
                        }
                        else
                            items.set(pos-1, item);
                    }
                    // Sorting moves items, so the index is rebuilt to match the new order.
                    if(comparator != null) {
                        Collections.sort(items, comparator);
                        rebuildIndex();
                    }
                    return null;
                }
            }.execute();
        }
    }

    public void clearItems(){
        if(items == null)
            items = new ArrayList<>();
        items.clear();
        indexById.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T item){
        // Removal depends on the model's equals, and the index is rebuilt because later positions
        // shift down.
        if(items != null && items.remove(item)) {
            rebuildIndex();
            notifyDataSetChanged();
        }
    }

    public void removeItems(List<T> items){
        if(this.items != null && this.items.removeAll(items)) {
            rebuildIndex();
            notifyDataSetChanged();
        }
    }

    public void addOrReplaceItem(T item){
        // Uses the same id-based merge as the batch path, but runs synchronously and does not
        // sort.
        int pos = indexById.get(item.getModelId());
        if(pos <= 0) {
            items.add(item);
            indexById.put(item.getModelId(), items.size());
        }
        else
            items.set(pos-1, item);
        notifyDataSetChanged();
    }

    public void addOrReplaceItems(List<T> items){
        for(T item : items){
            int modelId = item.getModelId();
            int pos = indexById.get(modelId);
            if(pos <= 0) {
                this.items.add(item);
                indexById.put(modelId, this.items.size());
            }
            else
                this.items.set(pos-1, item);
        }
        notifyDataSetChanged();
    }

    private void rebuildIndex(){
        indexById.clear();
        int pos = 1;
        for(T item : items)
            indexById.put(item.getModelId(), pos++);
    }

    public int indexOf(T item){
        // Subtracts 1 from the one-based entry, so an absent id, stored as 0, returns -1.
        return item == null || indexById == null || indexById.size() == 0 ? -1 : indexById.get(item.getModelId())-1;
    }

    public void setThreshold(int threshold){
        this.threshold = threshold;
    }

    public void setComparator(ModelComparator comparator){
        this.comparator = comparator;
    }

    public class ModelComparator implements Comparator<T>{
        @Override
        public int compare(T lhs, T rhs) {
            return compareModels(lhs, rhs);
        }

        public int compareModels(T lhs, T rhs){
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Only item rows can be clicked; the footer row is disabled.
        return getItemViewType(position) == 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // With a threshold of 10 and 15 items not yet ended, there are 16 rows with the footer
        // last; an empty list gives 0 rows.
        return items.size() == 0 || endReached || items.size() <= threshold ? items.size() : items.size()+1;
    }

    public int getItemCount(){
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? 0 : 1;
    }

    @Override
    public T getModel(int position) {
        // The footer position returns null, so callers of getModel must handle null.
        return getItemViewType(position) == 1 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return getItemViewType(position) == 1 ? super.getItemId(position) : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type 0 goes to the footer builder, and any other type uses the holder path in
        // BaseModelAdapter.
        return getItemViewType(position) == 0 ? createFooterView(position, convertView, parent) : super.getView(position, convertView, parent);
    }

    public View createFooterView(int position, View convertView, ViewGroup parent){
        // Once the list has ended, a new TextView replaces any recycled view; otherwise a recycled
        // footer is reused or the progress layout is inflated.
        if(endReached && position >= items.size()){
            TextView tv = new TextView(context);
            convertView = tv;
            int verticalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            int horizontalMargin = getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
            tv.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            tv.setGravity(Gravity.CENTER);
        }
        else if(convertView == null)
            convertView = View.inflate(context, R.layout.layout_endless_progress, null);
        return convertView;
    }

}
