/*
 * A shared movement method for TextViews that catches taps on links starting with "http" and opens
 * them through Navigator. Every other touch, including taps on links with other schemes, goes to
 * the default LinkMovementMethod handling.
 */
package com.j.velvatix.presentation.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.j.velvatix.presentation.navigation.Navigator;

public class LinkClickMethod extends LinkMovementMethod {
    private static LinkClickMethod INSTANCE = new LinkClickMethod();

    public static LinkClickMethod getInstance() {
        return INSTANCE;
    }

    private LinkClickMethod() {
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates into layout coordinates by removing
            // padding and adding scroll. For example, a touch at x 50 with 16 px of left padding
            // and no scroll becomes 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the offset returns the spans covering that character; only
            // the first one is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String url = link[0].getURL();
                // URLs with other prefixes, such as "mailto:", fall through to the default
                // handling.
                if (url.startsWith("https") || url.startsWith("http")) {
                    Logger.log("Link", url);

                    openUrl(url);
                    // Returning true consumes the release, so the default handler does not also
                    // act on this link.
                    return true;
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    private void openUrl(String url) {
        Navigator.getInstance().openWebPage(url);
    }
}
