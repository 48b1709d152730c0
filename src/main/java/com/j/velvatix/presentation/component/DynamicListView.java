package com.j.velvatix.presentation.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up, moving the finger
 * over another row swaps the two through the adapter (which must be an ItemSwapper), and
 * lifting the finger puts the row down. The list scrolls when the finger nears its top or bottom.
 */
public class DynamicListView extends ListView {

    /**
     * Told when a drag starts and ends, with the dragged row's position.
     */
    public interface DragStateListener {
        void onDragStart(int position);

        void onDragEnd(int position);
    }

    private DragStateListener dragStateListener;
    private int draggedPosition = INVALID_POSITION;
    private View draggedView;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position);
                return true;
            }
        });
    }

    public void setDragNDropListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    private void startDrag(int position) {
        draggedPosition = position;
        markDragged();
        if (dragStateListener != null) {
            dragStateListener.onDragStart(position);
        }
    }

    /**
     * Dims the row that is being dragged and lights the one that was.
     */
    private void markDragged() {
        if (draggedView != null) {
            draggedView.setAlpha(1f);
        }
        draggedView = getChildAt(draggedPosition - getFirstVisiblePosition());
        if (draggedView != null) {
            draggedView.setAlpha(0.5f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return draggedPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (draggedPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                moveTo(pointToPosition((int) event.getX(), y));
                scrollNearEdge(y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return true;
    }

    private void moveTo(int position) {
        if (position == INVALID_POSITION || position == draggedPosition
                || !(getAdapter() instanceof ItemSwapper)) {
            return;
        }
        // Swaps one step at a time, so a fast move over several rows keeps their order.
        int step = position > draggedPosition ? 1 : -1;
        while (draggedPosition != position) {
            ((ItemSwapper) getAdapter()).swapItems(draggedPosition, draggedPosition + step);
            draggedPosition += step;
        }
        markDragged();
    }

    private void scrollNearEdge(int y) {
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge / 2, 0);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 0);
        }
    }

    private void endDrag() {
        int position = draggedPosition;
        draggedPosition = INVALID_POSITION;
        if (draggedView != null) {
            draggedView.setAlpha(1f);
            draggedView = null;
        }
        if (dragStateListener != null) {
            dragStateListener.onDragEnd(position);
        }
    }
}
