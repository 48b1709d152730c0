/*
 * Binds ColorChooserView's pager and palette button by id when injected, and clears both fields on
 * reset.
 */
package com.j.velvatix.presentation.component;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.j.velvatix.R;

/**
 * Description: Binds the views of ColorChooserView
 */
public class ColorChooserView$$ViewInjector<T extends ColorChooserView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the id is absent, and the quoted field name identifies the
        // binding in that error.
        target.mColorPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.colorViewPager, "field 'mColorPager'"), R.id.colorViewPager, "field 'mColorPager'");
        target.mBtnColorPalette = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.ibColorPalette, "field 'mBtnColorPalette'"), R.id.ibColorPalette, "field 'mBtnColorPalette'");
    }

    @Override
    public void reset(T target) {
        // Dropping both references lets the views be released once the target no longer needs
        // them.
        target.mColorPager = null;
        target.mBtnColorPalette = null;
    }
}
