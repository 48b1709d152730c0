/*
 * Parses RSS with android.sax. Listeners are registered on the rss/channel elements and their item
 * children, then Xml.parse streams the document and fires them in document order. Channel
 * listeners write into one FeedChannel, and item listeners write into a shared FeedItem that the
 * item start and end listeners reset and copy into the list. Because values arrive as the stream
 * is read, some results depend on element order, such as which image or date is seen first.
 */
package com.cydavia.module.feed;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Xml;

import org.apache.commons.lang3.StringEscapeUtils;

import com.cydavia.module.model.FeedItem;
import com.cydavia.module.model.FeedChannel;
import com.cydavia.module.util.DateUtils;
import com.cydavia.module.util.UrlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a Feed from an RSS document: channel fields go into one FeedChannel, each item into a
 * FeedItem. S must be an InputStream and T must accept a Feed, since both are cast unchecked.
 */
public class RssParser<T, S> implements Parser<T, S>{

    /**
     * Nothing is read until Xml.parse at the end. A parse error propagates as SAXException or
     * IOException, and no partial Feed is returned.
     */
    public T parse(S stream) throws IOException, SAXException {
        final Feed feed =  new Feed();
        final FeedChannel feedChannel = new FeedChannel();
        final List<FeedItem> items = new ArrayList<FeedItem>();
        // One FeedItem is reused for every item. The item start listener resets it and the item
        // end listener adds a clone, so list entries never share an instance and no field carries
        // over from the previous item.
        final FeedItem feedItem = new FeedItem();

        RootElement root = new RootElement("rss");
        Element rssChannel = root.getChild("channel");
        rssChannel.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                // The title is trimmed and then HTML entities are decoded, e.g. ' Tom &amp; Jerry
                // ' becomes 'Tom & Jerry'.
                feedChannel.setTitle(StringEscapeUtils.unescapeHtml4(s.trim()));
            }
        });
        rssChannel.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                // An empty body stores an empty string, never null.
                if (!TextUtils.isEmpty(s))
                    feedChannel.setDescription(StringEscapeUtils.unescapeHtml4(s));
                else
                    feedChannel.setDescription("");
            }
        });
        rssChannel.getChild("link").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                feedChannel.setLink(s);
            }
        });
        rssChannel.getChild("pubDate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                feedChannel.setPubDate(DateUtils.parseDate(s));
            }
        });
        // pubDate wins in either order when it parses to a date. If lastBuildDate comes first,
        // pubDate later overwrites it; if it comes second, this check skips it.
        rssChannel.getChild("lastBuildDate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                // Dont override if pubdate already set
                if (feedChannel.getPubDate() == null) {
                    feedChannel.setPubDate(DateUtils.parseDate(s));
                }
            }
        });
        // Handle image
        rssChannel.getChild("image").getChild("url").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                // The first channel image found wins among image/url and both itunes:image
                // spellings, in document order.
                if (s != null && feedChannel.getImageUrl() == null) {
                    feedChannel.setImageUrl(s);
                }
            }
        });

        // Namespace URIs are matched exactly, so each spelling needs its own listener, and each
        // sees only elements declared with its URI.
        rssChannel.getChild("http://www.itunes.com/dtds/podcast-1.0.dtd", "image").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                String url = attributes.getValue("href");
                if (url != null && feedChannel.getImageUrl() == null) {
                    feedChannel.setImageUrl(url);
                }
            }
        });
        rssChannel.getChild("http://www.itunes.com/DTDs/Podcast-1.0.dtd", "image").setStartElementListener(new StartElementListener() {
            @Override
            public void start(Attributes attributes) {
                String url = attributes.getValue("href");
                if (url != null && feedChannel.getImageUrl() == null) {
                    feedChannel.setImageUrl(url);
                }
            }
        });

        //Handle item
        Element item = rssChannel.getChild("item");
        item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                feedItem.setTitle(StringEscapeUtils.unescapeHtml4(s.trim()));
            }
        });
        item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                // Unlike the channel description, an empty body is kept as is; only null becomes
                // ''.
                if (s != null)
                    feedItem.setDescription(StringEscapeUtils.unescapeHtml4(s));
                else
                    feedItem.setDescription("");
            }
        });
        item.getChild("http://www.itunes.com/dtds/podcast-1.0.dtd", "summary").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                try {feedItem.setSummary(s);}catch (Exception e){}
            }
        });
        item.getChild("http://www.itunes.com/DTDs/Podcast-1.0.dtd", "summary").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                try {feedItem.setSummary(s);}catch (Exception e){}
            }
        });

        item.getChild("link").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                feedItem.setLink(s);
            }
        });
        item.getChild("pubDate").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                feedItem.setPubDate(DateUtils.parseDate(s));
            }
        });
        item.getChild("http://www.itunes.com/dtds/podcast-1.0.dtd", "duration").setEndTextElementListener(new EndTextElementListener() {
            public void end(String s) {
                try {
                    // parseDuration gives seconds. On any failure the duration stays at the value
                    // reset at item start.
                    feedItem.setDuration(parseDuration(s.trim()));
                } catch (Exception ex) {
                }
            }
        });
        item.getChild("http://www.itunes.com/DTDs/Podcast-1.0.dtd", "duration").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                try {
                    feedItem.setDuration(parseDuration(body.trim()));
                } catch (Exception ex) {
                }
            }
        });
        // itunes:image and media:thumbnail overwrite each other, so the last one in the item wins.
        // A missing attribute stores null, which lets the end-of-item fallback apply.
        item.getChild("http://www.itunes.com/dtds/podcast-1.0.dtd", "image").setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                try {
                    feedItem.setImageUrl(attributes.getValue("href"));
                } catch (Exception e) {
                }
            }
        });
        item.getChild("http://www.itunes.com/DTDs/Podcast-1.0.dtd", "image").setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                try {
                    feedItem.setImageUrl(attributes.getValue("href"));
                } catch (Exception e) {
                }
            }
        });
        item.getChild("http://search.yahoo.com/mrss/", "thumbnail").setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                try {
                    feedItem.setImageUrl(attributes.getValue("url"));
                } catch (Exception e) {
                }
            }
        });
        item.getChild("enclosure").setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                feedItem.setMediaUrl(attributes.getValue("url"));
                String sizeString = attributes.getValue("length");
                try {
                    // A missing or empty length gives 0. Non-numeric text throws
                    // NumberFormatException, which is caught here and leaves the size unchanged.
                    feedItem.setSize(!TextUtils.isEmpty(sizeString) ? Long.valueOf(sizeString) : 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // 'video' is tested before 'audio': 'video/mp4' gives 1, 'audio/mpeg' gives 2, and
                // 'application/pdf' or a missing type gives 0.
                String mime = attributes.getValue("type");
                feedItem.setMimeType(mime);
                // 1 = video, 2 = audio, 0 = anything else
                feedItem.setMediaType(mime == null ? 0 : (mime.contains("video") ? 1 : (mime.contains("audio") ? 2 : 0)));

            }
        });

        // Any field newly set by an item listener must also be cleared here.
        item.setStartElementListener(new StartElementListener() {
            public void start(Attributes attributes) {
                feedItem.setTitle(null);
                feedItem.setDescription(null);
                feedItem.setImageUrl(null);
                feedItem.setSummary(null);
                feedItem.setMediaUrl(null);
                feedItem.setDuration(0L);
                feedItem.setSize(0L);
                feedItem.setLink(null);
                feedItem.setPubDate(null);
                feedItem.setMimeType(null);
                feedItem.setMediaType(0);
            }
        });
        // Order matters: the image fallback and the summary both read the description before img
        // tags are stripped below.
        item.setEndElementListener(new EndElementListener() {
            public void end() {
                if (feedItem.getImageUrl() == null){
                    // Fallback chain: the item's own image, else the first img src in the
                    // description, else the channel image as known so far. A channel image
                    // declared after an item is not available to that item.
                    String image = feedItem.getDescription() != null ? extractImageUrl(feedItem.getDescription()) : null;
                    if (image != null)
                        feedItem.setImageUrl(image);
                    else
                        feedItem.setImageUrl(feedChannel.getImageUrl());

                }
                // An itunes:summary takes priority. Otherwise the description is converted to
                // plain text of at most 200 characters.
                if (feedItem.getSummary() == null && feedItem.getDescription() != null)
                    feedItem.setSummary(htmlToText(feedItem.getDescription()));
                if (!TextUtils.isEmpty(feedItem.getDescription()))
                    feedItem.setDescription(feedItem.getDescription().replaceAll("<img.+?>", ""));
                items.add(feedItem.clone());
            }
        });

        // Decodes the bytes as UTF-8 and fires the listeners above synchronously; channel and
        // items are attached only once the whole document has parsed.
        Xml.parse((InputStream) stream, Xml.Encoding.UTF_8, root.getContentHandler());
        feed.setChannel(feedChannel);
        feed.setItems(items);
        return (T)feed;
    }

    // Accepts hh:mm:ss, mm:ss or a single number
    private long parseDuration(String dur) {
        // Missing leading parts count as zero and non-numeric parts as 0. Examples: '1:02:03'
        // gives 3600+120+3 = 3723, '45:30' gives 2730, '90' gives 90; four or more parts return 0.
        String[] split = dur.split(":");
        int[] parsedInt = new int[3];
        if (split.length == 3) {
            parsedInt[0] = parseIntSafe(split[0]);
            parsedInt[1] = parseIntSafe(split[1]);
            parsedInt[2] = parseIntSafe(split[2]);
        } else if (split.length == 2) {
            parsedInt[1] = parseIntSafe(split[0]);
            parsedInt[2] = parseIntSafe(split[1]);
        } else if (split.length == 1) {
            parsedInt[2] = parseIntSafe(split[0]);
        }

        return 60 * 60 * parsedInt[0] + 60 * parsedInt[1] + parsedInt[2];
    }

    /**
     * Empty, out-of-range or non-numeric text such as '' or 'ab' gives 0 instead of throwing.
     */
    private int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return 0;
        }
    }

    private String extractImageUrl(final String content) {
        String retVal = null;
        // Matches an img tag in any letter case whose src is in single or double quotes, and
        // captures the URL; e.g. <IMG class="a" SRC='p.jpg'> yields p.jpg. At least one character
        // must come between 'img' and 'src'.
        final String IMG_URL_PATTERN = "<[Ii][Mm][Gg][^>]+[Ss][Rr][Cc]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern pattern = Pattern.compile(IMG_URL_PATTERN);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            final String url = matcher.group(1);
            // Only the first match is used, passed through UrlUtils.normalizeUrl; null when no tag
            // matches.
            retVal = UrlUtils.normalizeUrl(url);
        }
        return retVal;
    }

    private String htmlToText(String htmlText) {
        String result;
        try {
            // The rendered plain text is cut to its first 200 characters, e.g. 350 characters keep
            // 200. Any exception gives null, which leaves the summary unset.
            Spanned dirty = Html.fromHtml(htmlText);
            int dirtyLength = dirty.length();
            final int maxLineLength = 200;
            if (dirtyLength > maxLineLength)
                dirtyLength = maxLineLength;
            result = dirty.subSequence(0, dirtyLength).toString();
        } catch (Exception ex) {
            result = null;
        }
        return result;
    }
}
