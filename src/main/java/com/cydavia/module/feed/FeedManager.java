/*
 * Downloads feeds by URL through one process-wide instance that runs at most three requests at
 * once and queues the rest. enqueue registers a Request in the pending map keyed by URL.
 * Request.execute has Ion write the response to a cache file. An AsyncTask then repairs that file
 * with cleanXmlStream, parses it with the caller's Parser and passes the Feed to the Callback in
 * onPostExecute. Both the success and the error path go through onRequestFinished, which frees a
 * slot and starts waiting requests.
 */
package com.cydavia.module.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.cydavia.module.util.EventLogger;
import com.cydavia.module.util.UrlUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ConcurrentHashMap;

import org.xml.sax.SAXException;

public class FeedManager {
    private static FeedManager instance = new FeedManager();
    /**
     * Holds each request from enqueue until it finishes, whether running or waiting; a second
     * enqueue of a URL still in here is rejected.
     */
    private static ConcurrentHashMap<String, Request> pending = new ConcurrentHashMap<String, Request>();
    private final Object lock = new Object();
    /**
     * Requests started and not yet finished: startRequest raises it, onRequestFinished lowers it,
     * and three is the limit.
     */
    private int activeCount = 0;

    private FeedManager() {}

    public static FeedManager getInstance() {
        return instance;
    }

    /**
     * Receives either an error with a null feed, or a null error with the parsed feed.
     */
    public interface Callback {
        void onResult(Exception error, Feed feed);
    }


    /**
     * Any failure from the parser, checked or not, is rethrown wrapped in a SAXException, so the
     * result must be a Feed for the cast to hold.
     */
    private static Feed parseStream(InputStream inputStream, Parser parser) throws SAXException, IOException {
        try {
            return (Feed) parser.parse(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SAXException(e);
        }

    }

    /**
     * Any failure gives null instead of an exception, including a parser that returns null or a
     * feed without a channel. The channel guid is set to the request URL. Both the download and
     * the cleaned copy are deleted afterwards, whatever the outcome.
     */
    private static Feed loadCachedFeed(Context context, Parser parser, String url, File cacheFile) {
        File cleanFile = new File(context.getCacheDir(), System.currentTimeMillis() + ".cache");
        Feed feed = null;

        try {
            InputStream inputStream = cleanXmlStream(context, new FileInputStream(cacheFile), cleanFile);
            feed = parseStream(inputStream, parser);
            feed.getChannel().setGuid(url);
        } catch (Exception e) {
            e.printStackTrace();
            feed = null;
        } finally {
            try {
                cacheFile.delete();
                if (cleanFile != null)
                    cleanFile.delete();
            } catch (Exception ex) {
            }
        }
        return feed;
    }

    /**
     * Writes a repaired copy of the stream to outFile and returns a new stream over that copy.
     * When outFile is null, a time-named file in the cache dir is used. Every '&' is escaped, e.g.
     * 'a & b' becomes 'a &amp; b'.
     */
    public static BufferedInputStream cleanXmlStream(Context c, InputStream is, File outFile) throws Exception {
        if (outFile == null)
            outFile = new File(c.getCacheDir(), System.currentTimeMillis() + ".cache");
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outFile));
        String line = null;
        StringBuffer buffer = new StringBuffer();
        int lineNumber = 0;
        // readLine strips line terminators and none are written back, so the copy holds all lines
        // joined together.
        while ((line = in.readLine()) != null) {
            if (lineNumber == 0) {
                // First line: drop a BOM or other non-word characters before the first tag
                line = line.replaceFirst("^([\\W]+)<", "<");
                line = line.replace("&", "&amp;").replace("& ", "&amp; ");
                line = line.replaceAll("[^\\P{Cc}\\t\\r\\n]", "");// strip control characters except tab, CR and LF
            } else {
                line = line.replace("&", "&amp;").replace("& ", "&amp; ");
                line = line.replaceAll("[^\\P{Cc}\\t\\r\\n]", "");
            }
            lineNumber++;
            // getBytes uses the platform default charset, the same one the InputStreamReader above
            // used for decoding.
            byte[] baLine = line.getBytes();
            out.write(baLine, 0, baLine.length);
        }
        in.close();
        out.flush();
        out.close();
        return new BufferedInputStream(new FileInputStream(outFile));
    }

    public void startRequest(Request req) {
        activeCount++;
        req.execute();
    }

    public void enqueue(Context context, String url, Parser parser, Callback callback) {
        // Checked before taking lock. A URL that is already pending, running or waiting gets an
        // immediate error through the callback, and no request is created.
        if (pending.containsKey(url)) {
            EventLogger.logEvent("Rss", "In-progress " + url);
            callback.onResult(new Exception("Channel (" + url + ") is already in queue"), null);
            return;
        }
        Request req = new Request(context, url, parser, callback);
        synchronized (lock) {
            pending.put(url, req);
            // With three running, the request stays in pending with state 0 until
            // onRequestFinished starts it, e.g. a fourth enqueue waits for one of the first three
            // to end.
            if (activeCount >= 3) {
                EventLogger.logEvent("Rss", "Pending " + url);
                return;
            }
            startRequest(req);
        }
    }

    /**
     * Waiting requests (state 0) are started until three are active again, in the map's iteration
     * order rather than enqueue order. Example: with 3 active and two waiting, a finish drops the
     * count to 2, and the first waiting one found brings it back to 3.
     */
    private void onRequestFinished(String key) {
        synchronized (lock) {
            pending.remove(key);
            activeCount--;
            if (activeCount < 3) {
                for (String k : pending.keySet()) {
                    if (activeCount < 3 && pending.get(k).state == 0)
                        startRequest(pending.get(k));
                }
            }
        }
    }

    /**
     * state is 0 while waiting and becomes 1 once execute runs, which keeps onRequestFinished from
     * starting a running request again.
     */
    private class Request {
        public Context context;
        public Parser parser;
        public String url;
        public Callback callback;
        public int state;

        public Request(final Context context, final String url, final Parser parser, Callback callback) {
            this.context = context;
            this.url = url;
            this.parser = parser;
            this.callback = callback;
            this.state = 0;
        }

        public void execute() {
            state = 1;
            // On success, loadCachedFeed deletes this file after parsing it.
            final File f = new File(context.getCacheDir(), UrlUtils.toCacheFileName(url));
            EventLogger.logEvent("Rss", url);
            Ion.with(context)
                    .load(url)
                    .setTimeout(10000)
                    .write(f)
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File file) {
                            EventLogger.logEvent("Rss finish", url);
                            if (e == null) {
                                // Cleaning and parsing run in doInBackground off the main thread;
                                // the callback runs in onPostExecute.
                                new AsyncTask<File, Void, Feed>() {
                                    @Override
                                    protected Feed doInBackground(File... params) {
                                        Feed feed = null;
                                        try {
                                            feed = loadCachedFeed(context, parser, url, params[0]);
                                        } catch (Exception ex) {
                                        }
                                        // The slot is freed before the result is delivered, so
                                        // from here on a waiting request may start and the same
                                        // URL may be enqueued again.
                                        onRequestFinished(url);
                                        return feed;
                                    }

                                    @Override
                                    protected void onPostExecute(Feed feed) {
                                        deliverResult(feed);
                                    }

                                    protected void deliverResult(Feed feed) {
                                        if (callback != null) {
                                            if (feed != null) {
                                                callback.onResult(null, feed);
                                            } else {
                                                callback.onResult(new Exception("Feed parsing error"), null);
                                            }
                                        }
                                    }
                                }.execute(file);
                            } else {
                                // Download failure or timeout: the slot is freed and Ion's
                                // exception is passed on unchanged.
                                onRequestFinished(url);
                                if (callback != null) {
                                    callback.onResult(e, null);
                                }
                            }
                        }
                    });
        }
    }
}
