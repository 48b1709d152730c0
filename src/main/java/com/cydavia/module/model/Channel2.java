package com.cydavia.module.model;

import java.util.Date;

/**
 * clone() and the copy constructor share latestEpisode and the Date fields with the source, so
 * changes to those objects show in both copies.
 */
public class Channel2 implements Cloneable {

    private String title;
    private String description;
    private String link;
    private String imageUrl;
    private Date lastBuildDate;
    private long totalSize;
    private String author;
    private String language;
    private String copyright;
    private int totalPages;
    private int currentPage;
    private Date lastFetched;
    private long expiresAt;
    private int priority;
    private Episode2 latestEpisode;

    /**
     * currentPage, lastFetched and priority have no setters. A new instance keeps 0, null and 0,
     * and only copies carry other values.
     */
    public Channel2(){

    }

    //copy constructor
    public Channel2(Channel2 a){
        this.title = a.getTitle();
        this.description = a.getDescription();
        this.link = a.getLink();
        this.imageUrl = a.getImageUrl();
        this.lastBuildDate = a.getLastBuildDate();
        this.totalSize = a.getTotalSize();
        this.author = a.getAuthor();
        this.language = a.getLanguage();
        this.copyright = a.getCopyright();
        this.totalPages = a.getTotalPages();
        this.currentPage = a.getCurrentPage();
        this.lastFetched = a.getLastFetched();
        this.expiresAt = a.getExpiresAt();
        this.priority = a.getPriority();
        // This is the same Episode2 object, not a clone of it.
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

    public Date getLastBuildDate() { return lastBuildDate; }
    public void setLastBuildDate(Date d){ this.lastBuildDate = d;}

    public long getTotalSize(){ return this.totalSize;}
    public void setTotalSize(long i){ this.totalSize =i;}

    public String getAuthor(){return this.author;}
    public void setAuthor(String s){this.author = s;}

    public String getLanguage(){return this.language;}
    public void setLanguage(String s){this.language = s;}

    public String getCopyright(){return this.copyright;}
    public void setCopyright(String s){this.copyright = s;}

    public int getTotalPages(){ return this.totalPages;}
    public void setTotalPages(int total){ this.totalPages = total;}

    public int getCurrentPage(){ return this.currentPage;}

    public Date getLastFetched(){ return this.lastFetched;}

    public long getExpiresAt(){ return this.expiresAt;}

    /**
     * The parameter name marks the value as milliseconds; getExpiresAt returns it unchanged.
     */
    public void setExpiresAt(long millSeconds){ this.expiresAt = millSeconds;}

    public int getPriority(){ return this.priority;}

    public Episode2 getLatestEpisode(){ return this.latestEpisode;}

    @Override
    public Object clone(){
        Object copy = null;
        try{
            // This cannot throw while the class implements Cloneable; the fallback copies the same
            // fields.
            copy = super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
            copy = new Channel2(this);
        }
        return copy;
    }
}
