/*
 * Checks the event bus from the listeners' side: each listener appends a word to the shared heard
 * list, and each test registers listeners, posts events and compares the list's printed form. The
 * default bus and the one named "color_pager" are told apart by posting the same page event type
 * to both. A listener that unregisters itself inside its own callback checks that the current post
 * still reaches the rest. Buses come from getInstance rather than being built per test, so
 * registrations are undone in finally blocks and a failed assertion leaves no listener behind.
 */
package com.j.velvatix.presentation.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private final List<String> heard = new ArrayList<String>();

    private final RefreshEvent.RefreshListener refreshListener = new RefreshEvent.RefreshListener() {
        @Override
        public void onRefresh() {
            heard.add("refresh");
        }
    };

    private final ContentEvent.ContentListener contentListener = new ContentEvent.ContentListener() {
        @Override
        public void onContentChanged() {
            heard.add("content");
        }
    };

    private final PageChangeEvent.Listener pageListener = new PageChangeEvent.Listener() {
        @Override
        public void onEvent(PageChangeEvent event) {
            heard.add("page " + event.getPosition());
        }
    };

    @Test
    public void postReachesOnlyTheSubscribersOfItsTypeOnItsBus() {
        EventBus bus = EventBus.getInstance();
        EventBus pager = EventBus.getInstance("color_pager");
        bus.register(refreshListener, RefreshEvent.TYPE);
        bus.register(contentListener, ContentEvent.TYPE);
        pager.register(pageListener, PageChangeEvent.TYPE);
        try {
            bus.post(new RefreshEvent());
            assertEquals("[refresh]", heard.toString());

            heard.clear();
            bus.post(new ContentEvent());
            // Posted on the default bus, where no page listener is registered, so "page 3" must
            // not appear in the list.
            bus.post(new PageChangeEvent(null, 3));
            pager.post(new PageChangeEvent(null, 2));
            assertEquals("[content, page 2]", heard.toString());

            heard.clear();
            bus.unregister(refreshListener, RefreshEvent.TYPE);
            bus.post(new RefreshEvent());
            bus.post(new ContentEvent());
            assertEquals("[content]", heard.toString());
        } finally {
            // The finally block unregisters all three listeners, including refreshListener again,
            // so the bus is left empty even when an assertion fails before that listener is
            // unregistered in the try block.
            bus.unregister(refreshListener, RefreshEvent.TYPE);
            bus.unregister(contentListener, ContentEvent.TYPE);
            pager.unregister(pageListener, PageChangeEvent.TYPE);
        }
    }

    @Test
    public void aSubscriberThatLeavesDuringAPostLetsTheOthersHearIt() {
        final EventBus bus = EventBus.getInstance();
        bus.register(new RefreshEvent.RefreshListener() {
            @Override
            public void onRefresh() {
                heard.add("once");
                // Leaves in the middle of the first post. The assertion below expects "[once,
                // refresh, refresh]": the first post still reaches refreshListener, and the second
                // reaches only refreshListener.
                bus.unregister(this, RefreshEvent.TYPE);
            }
        }, RefreshEvent.TYPE);
        bus.register(refreshListener, RefreshEvent.TYPE);
        try {
            bus.post(new RefreshEvent());
            bus.post(new RefreshEvent());
            assertEquals("[once, refresh, refresh]", heard.toString());
        } finally {
            bus.unregister(refreshListener, RefreshEvent.TYPE);
        }
    }
}
