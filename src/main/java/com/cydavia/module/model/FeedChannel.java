/*
 * Mutable holder for a feed entry's text, links, dates, audio URL, guid and playback flags. It is
 * copied either by the copy constructor, which goes field by field through the getters, or by
 * clone. Both copies are shallow, so the original and the copy share the same Date objects.
 */
package com.cydavia.module.model;

import java.util.Date;

public class FeedChannel implements Cloneable {

    private String title;
    private String link;
    private String description;
    private Date pubDate;
    private String audioUrl;
    private String guid;
    private boolean downloaded;
    private boolean played;
    private int duration;
    private Date lastModified;
    private String imageUrl;

    /**
     * Leaves every reference field null, both flags false and duration 0.
     */
    public FeedChannel(){

    }

    //copy constructor
    public FeedChannel(FeedChannel a){
        // downloaded, played, duration and lastModified have no setters in this class; the copy
        // constructor and clone are the only code here that assigns them.
        this.title = a.getTitle();
        this.link = a.getLink();
        this.description = a.getDescription();
        this.pubDate = a.getPubDate();
        this.audioUrl = a.getAudioUrl();
        this.guid = a.getGuid();
        this.downloaded = a.isDownloaded();
        this.played = a.isPlayed();
        this.duration = a.getDuration();
        this.lastModified = a.getLastModified();
        this.imageUrl = a.getImageUrl();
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
    public Date getPubDate() {
        return pubDate;
    }
    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public String getAudioUrl() {
        return audioUrl;
    }
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
    public String getGuid() {
        return guid;
    }
    public void setGuid(String guid) {
        this.guid = guid;
    }
    public boolean isDownloaded() {
        return downloaded;
    }
    public boolean isPlayed(){
        return  played;
    }
    public int getDuration(){
        return duration;
    }

    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public Object clone(){
        // Because the class implements Cloneable, super.clone() returns a field-for-field copy,
        // and the catch branch builds the same shallow copy through the copy constructor. The
        // result is typed Object, so callers must cast it to FeedChannel.
        Object copy = null;
        try{
            copy = super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
            copy = new FeedChannel(this);
        }
        return copy;
    }
}
