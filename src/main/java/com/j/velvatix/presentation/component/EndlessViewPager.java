package com.j.velvatix.presentation.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class EndlessViewPager extends ViewPager {

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    private ViewPager.OnPageChangeListener pageChangeListener; // external listener that receives forwarded page events
    private OnLoadMoreListener loadMoreListener;

    private boolean isLoading;
    private int itemCountAtLoad;
    private int loadCount;

    // Specifies how close to the end of the list need to be before more items are loaded
    private int threshold = 3;

    public EndlessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerInternalListener();
    }


    // register internalPageListener for events
    private void registerInternalListener() {
        // Registers through super because this class's own setOnPageChangeListener only stores the
        // external listener; the internal listener must stay attached to detect when to load more.
        super.setOnPageChangeListener(internalPageListener);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }


    private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // With no adapter, page selections are neither checked nor forwarded.
            if (getAdapter() != null) {
                // A load counts as finished only once the adapter holds more items than when it
                // was requested; until then no further page is requested.
                if (isLoading && itemCountAtLoad < getAdapter().getCount()) {
                    isLoading = false;
                    itemCountAtLoad = getAdapter().getCount();
                    loadCount++;
                }

                // With threshold 3 and 10 items, selecting position 7 or later requests the next
                // page. The first request passes page 1.
                if (!isLoading && position + threshold >= getAdapter().getCount() && loadMoreListener != null) {
                    isLoading = true;
                    itemCountAtLoad = getAdapter().getCount();
                    loadMoreListener.onLoadMore(loadCount + 1);
                }

                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

}
