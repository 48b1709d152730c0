package com.j.velvatix.testing;

import static com.j.velvatix.testing.MainLooper.idle;
import static com.j.velvatix.testing.MainLooper.idleFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j.velvatix.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the job tests do on a screen, the same way in each. */
public final class Screen {

    private Screen() {
    }

    /** The first view of the type, depth first. */
    public static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the item of the navigation drawer at the position. */
    public static void pickDrawerItem(FragmentActivity main, int position) {
        ListView drawer = (ListView) main.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    /** A finger's tap on the list's row at the position, on the row's text. */
    public static void tapRow(AbsListView list, int position) {
        touchRow(list, position, 0);
    }

    /** A finger's press and hold on the list's row at the position. */
    public static void holdRow(AbsListView list, int position) {
        touchRow(list, position, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void touchRow(AbsListView list, int position, long holdMs) {
        idleFor(100);
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            // scrolled to, as a finger would
            list.setSelection(position);
            idleFor(100);
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        float x = row.getLeft() + row.getWidth() / 3f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(holdMs);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(ViewConfiguration.getPressedStateDuration() + 100);
    }

    /** Picks an item of the popup menu that is showing. */
    public static void clickPopupItem(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = first(popup.getContentView(), ListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        fail("no popup item " + itemId);
    }

    /** Taps the positive button of the dialog that is showing. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
