/*
 * Mutable holder for one feed item: text, image and media URLs, MIME and media type, duration,
 * size, paging and fetch data, a priority, and a FeedChannel kept as latestEpisode. It is copied
 * by the copy constructor or by clone, which returns FeedItem directly. Both copies are shallow,
 * so the Dates and the FeedChannel stay shared with the original.
 */
package com.cydavia.module.model;

import java.util.Date;

public class FeedItem implements Cloneable {

    private String title;
    private String description;
    private String link;
    private String imageUrl;
    private Date pubDate;
    private long duration;
    private String mediaUrl;
    private String summary;
    private String mimeType;
    private int mediaType;
    private int currentPage;
    private Date lastFetched;
    private long size;
    private int priority;
    /**
     * clone also copies only this reference, so a change made through one item's latestEpisode
     * shows in every copy of that item.
     */
    private FeedChannel latestEpisode;

    /**
     * Leaves every reference null and every numeric field 0.
     */
    public FeedItem(){

    }

    //copy constructor
    public FeedItem(FeedItem a){
        // currentPage, lastFetched, priority and latestEpisode have no setters here; only the copy
        // constructor and clone assign them in this class.
        this.title = a.getTitle();
        this.description = a.getDescription();
        this.link = a.getLink();
        this.imageUrl = a.getImageUrl();
        this.pubDate = a.getPubDate();
        this.duration = a.getDuration();
        this.mediaUrl = a.getMediaUrl();
        this.summary = a.getSummary();
        this.mimeType = a.getMimeType();
        this.mediaType = a.getMediaType();
        this.currentPage = a.getCurrentPage();
        this.lastFetched = a.getLastFetched();
        this.size = a.getSize();
        this.priority = a.getPriority();
        // This is the same FeedChannel object, not a clone of it.
        this.latestEpisode=a.getLatestEpisode();
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getPubDate() { return pubDate; }
    public void setPubDate(Date d){ this.pubDate = d;}

    public long getDuration(){ return this.duration;}
    public void setDuration(long i){ this.duration =i;}

    public String getMediaUrl(){return this.mediaUrl;}
    public void setMediaUrl(String s){this.mediaUrl = s;}

    public String getSummary(){return this.summary;}
    public void setSummary(String s){this.summary = s;}

    public String getMimeType(){return this.mimeType;}
    public void setMimeType(String s){this.mimeType = s;}

    public int getMediaType(){ return this.mediaType;}
    public void setMediaType(int type){ this.mediaType = type;}

    public int getCurrentPage(){ return this.currentPage;}

    public Date getLastFetched(){ return this.lastFetched;}

    public long getSize(){ return this.size;}

    public void setSize(long size){ this.size = size;}

    public int getPriority(){ return this.priority;}

    public FeedChannel getLatestEpisode(){ return this.latestEpisode;}

    @Override
    public FeedItem clone(){
        FeedItem copy = null;
        try{
            // Implementing Cloneable makes super.clone() succeed, so the catch branch only falls
            // back to the same shallow copy built by the copy constructor. The covariant FeedItem
            // return type saves callers a cast.
            copy = (FeedItem) super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
            copy = new FeedItem(this);
        }
        return copy;
    }
}
