/*
 * Fills the pager field and forwards page selection to the target; scroll callbacks are ignored.
 */
package com.j.velvatix.presentation.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.j.velvatix.R;

public class ChannelPagerViewImpl$$ViewInjector<T extends com.j.velvatix.presentation.view.ChannelPagerViewImpl>
    implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager' and method 'onPageSelected'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    ((ViewPager) view).setOnPageChangeListener(
      new ViewPager.OnPageChangeListener() {
        @Override public void onPageSelected(int position) {
          target.onPageSelected(position);
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override public void onPageScrollStateChanged(int state) {
        }
      });
  }

  /**
   * Only the field is cleared; the page listener stays on the pager.
   */
  @Override public void reset(T target) {
    target.mPager = null;
  }
}
