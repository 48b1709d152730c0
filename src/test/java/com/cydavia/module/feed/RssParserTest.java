/*
 * Checks RssParser on a two-item feed read from a test resource and on a minimal inline feed,
 * running under Robolectric with ShadowXml in place. Each test parses a stream, casts the result
 * to Feed, and compares channel fields, item fields and publication times in epoch milliseconds,
 * with the default locale set to French first.
 */
package com.cydavia.module.feed;

import static org.junit.Assert.assertEquals;

import com.cydavia.module.model.FeedItem;
import com.j.velvatix.testing.ShadowXml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class RssParserTest {

    @Before
    public void setUp() {
        // feeds write English day and month names, whatever the device speaks
        Locale.setDefault(Locale.FRANCE);
    }

    @Test
    public void parsesChannelAndItems() throws Exception {
        InputStream in = getClass().getResourceAsStream("/feed/two_items.xml");
        Feed feed = (Feed) new RssParser().parse(in);

        assertEquals("Daily English", feed.getChannel().getTitle());
        assertEquals("Short lessons", feed.getChannel().getDescription());
        assertEquals("http://127.0.0.1/daily.png", feed.getChannel().getImageUrl());
        // The item count is checked before the indexed reads below.
        assertEquals(2, feed.getItems().size());

        FeedItem first = feed.getItems().get(0);
        assertEquals("Lesson 1", first.getTitle());
        assertEquals("http://127.0.0.1/one.mp3", first.getMediaUrl());
        assertEquals("audio/mpeg", first.getMimeType());
        assertEquals(1234L, first.getSize());
        assertEquals(3723L, first.getDuration());
        // The second item's time below is 86,400,000 ms, exactly one day, later than this one.
        assertEquals(1796464800000L, first.getPubDate().getTime());
        assertEquals("http://127.0.0.1/one.png", first.getImageUrl());

        FeedItem second = feed.getItems().get(1);
        assertEquals("Lesson 2", second.getTitle());
        assertEquals("http://127.0.0.1/two.mp4", second.getMediaUrl());
        assertEquals("video/mp4", second.getMimeType());
        assertEquals(5678L, second.getSize());
        assertEquals(90L, second.getDuration());
        assertEquals(1796551200000L, second.getPubDate().getTime());
        // no image of its own: the channel image
        assertEquals("http://127.0.0.1/daily.png", second.getImageUrl());
    }

    /**
     * The item has no media, size, duration or image, yet it must still be returned with its title
     * and the same epoch time as the first resource item.
     */
    @Test
    public void readsAnItemWithOnlyATitleAndADate() throws Exception {
        String xml = "<rss version=\"2.0\"><channel><title>Daily English</title>"
                + "<item><title>Lesson 1</title><pubDate>Sat, 05 Dec 2026 10:00:00 +0000</pubDate></item>"
                + "</channel></rss>";
        // The string is encoded to UTF-8 bytes explicitly, so the stream does not depend on the
        // platform charset.
        Feed feed = (Feed) new RssParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        FeedItem item = feed.getItems().get(0);
        assertEquals("Lesson 1", item.getTitle());
        assertEquals(1796464800000L, item.getPubDate().getTime());
    }
}
