/*
 * Pages through items that arrive in batches and adds one trailing loading page while more may
 * come. addItems appends a batch, remembers it as the last batch, and marks the end when an empty
 * or null batch arrives. Fragments are cached by position: a cached loading page is replaced once
 * its item exists, and destroyItem empties its slot. getItemPosition keeps pages built before the
 * last batch and lets the pager rebuild the rest.
 */
package com.velvatix.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.ViewGroup;

import com.j.velvatix.presentation.component.PageIndexProvider;
import com.velvatix.presentation.fragment.LoadingFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class EndlessPagerAdapter<T> extends FragmentStatePagerAdapter {

    private boolean endReached;
    private List<T> lastPage;
    /**
     * The index equals the pager position, and a slot holds null for a destroyed or never-built
     * page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * While the item count is at or below this value, no loading page is added.
     */
    private int threshold;
    protected List<T> items = new ArrayList<>();

    public EndlessPagerAdapter(FragmentManager fm) {
        super(fm);
        lastPage = new ArrayList<>();
    }

    public void addItems(List<T> items){
        if(items == null || items.size() == 0)
            endReached = true;

        // lastPage holds only the most recent batch, which getItemPosition uses to decide which
        // pages to keep.
        lastPage.clear();
        if(items != null) {
            lastPage.addAll(items);
            this.items.addAll(items);
        }
        try{
            notifyDataSetChanged();
        }
        catch(Exception e){}
    }

    public void setThreshold(int threshold){
        this.threshold = threshold;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        // Reuse a cached page unless it is only a loading placeholder
        if(fragments.size() > position) {
            fragment = fragments.get(position);
            if(fragment != null && !(fragment instanceof LoadingFragment))
                return fragment;
        }

        if(position >= items.size())
            fragment = createLoadingFragment();
        else
            fragment = createFragment(position, items.get(position));
        // Pads with nulls so that set works when pages are requested out of order; asking for
        // position 4 with 2 cached slots grows the list to 5.
        while(fragments.size() <= position)
            fragments.add(null);
        fragments.set(position, fragment);

        return fragment;
    }

    public abstract Fragment createFragment(int position, T item);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Empties the slot so a later getItem builds a fresh fragment for this position.
        fragments.set(position, null);
    }

    @Override
    public int getCount() {
        // With a threshold of 5 and 10 items not yet ended, there are 11 pages and the last is the
        // loading page; once the end is reached there are 10.
        return (endReached || items.size() <= threshold) ? items.size() : (items != null ? items.size()+1 : 0);
    }

    @Override
    public int getItemPosition(Object object) {
        if(object instanceof PageIndexProvider) {
            // Pages whose index is below the count of items that existed before the last batch keep
            // their place. With 20 items and a last batch of 10, index 9 stays and 15 is rebuilt.
            if(((PageIndexProvider)object).getPageIndex() < items.size()-lastPage.size())
                return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    private Fragment createLoadingFragment() {
        // After the end, the placeholder shows a "No more items" message; before it, the message
        // is empty.
        return LoadingFragment.newInstance(endReached ? "No more items" : "", endReached ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
    }

}
