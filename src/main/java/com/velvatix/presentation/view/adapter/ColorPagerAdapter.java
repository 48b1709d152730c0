/*
 * Shows colors as pager pages and tracks one selected index, which each page fragment is told
 * about when it is created. Replacing the list, changing the selection or adding a color calls
 * notifyDataSetChanged, and because getItemPosition returns POSITION_NONE every page is recreated
 * with a current selected flag. Every page uses the width last given to setPageWidth.
 */
package com.velvatix.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.j.velvatix.data.model.Color;
import com.velvatix.presentation.fragment.ColorItemFragment;

import java.util.ArrayList;
import java.util.List;

public class ColorPagerAdapter extends FragmentStatePagerAdapter {
    private List<Color> colors;
    /**
     * -1 means nothing is selected, and getSelectedColor then returns null.
     */
    private int selectedIndex = -1;
    private float pageWidth;

    public ColorPagerAdapter(FragmentManager fm, List<Color> colors) {
        super(fm);
        this.colors = colors;
    }

    public void setColors(List<Color> colors){
        if(this.colors == null)
            this.colors = new ArrayList<>();
        this.colors.clear();
        this.colors.addAll(colors);
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index){
        // The valid range is 0..size-1; with 3 colors, index 3 throws.
        if(index < 0 || index > this.colors.size()-1)
            throw new ArrayIndexOutOfBoundsException("Index "+index+" when size "+this.colors.size());
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void addColor(Color color){
        if(colors == null)
            colors = new ArrayList<>();
        // A new color goes to the front and becomes the selection, shifting the earlier colors one
        // place to the right.
        colors.add(0, color);
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    public Color getSelectedColor(){
        // Also guards against an index left past the end after setColors shrank the list.
        return selectedIndex < 0 || selectedIndex >= colors.size() ? null : colors.get(selectedIndex);
    }

    public int getSelectedIndex(){
        return selectedIndex;
    }

    @Override
    public Fragment getItem(int position) {
        return ColorItemFragment.newInstance(position, colors.get(position), selectedIndex == position);
    }

    @Override
    public int getCount() {
        return colors != null ? colors.size() : 0;
    }

    @Override
    public float getPageWidth(int position){
        return pageWidth;
    }

    public void setPageWidth(float pageWidth){
        this.pageWidth = pageWidth;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
