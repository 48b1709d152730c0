/*
 * Maps one channel row of an ORMLite table to a Java object and carries it between Android
 * components as a Parcelable. Each field is bound to a column whose name comes from the matching
 * public constant, so other code can name columns through those constants instead of literals.
 * Instances can be built empty, from a title and feed URL, from an id alone, or copied from
 * another channel, and clone() falls back to that copy. writeToParcel and readFromParcel must keep
 * the same field order, because a Parcel is read back by position.
 */
package com.j.velvatix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j.velvatix.presentation.util.Logger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = Channel.TABLE_NAME)
public class Channel extends BaseModel implements Parcelable, Cloneable {
    /**
     * Table name given to the DatabaseTable annotation, so changing it points the class at a
     * different table.
     */
    public static final String TABLE_NAME = "channel";

    public static final String ID_FIELD_NAME = "id";
    public static final String TITLE_FIELD_NAME = "title";
    public static final String IMAGE_FIELD_NAME = "image";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String FEED_URL_FIELD_NAME = "feed_url";
    public static final String PUBDATE_FIELD_NAME = "pub_date";
    public static final String LINK_FIELD_NAME = "link";
    public static final String CREATED_DATE_FIELD_NAME = "created";
    public static final String SUBSCRIBE_ORDER_FIELD_NAME = "order";
    public static final String SUBSCRIBE_DATE_FIELD_NAME = "subscribe_date";
    public static final String IS_TRENDING_FIELD_NAME = "is_trending";
    public static final String IS_AWARD_FIELD_NAME = "is_award";
    public static final String COLOR_FIELD_NAME = "color";
    public static final String TEXT_COLOR_FIELD_NAME = "text_color";
    public static final String TOPIC_COUNT_FIELD_NAME = "topic_count";
    public static final String NEW_COUNT_FIELD_NAME = "new_count";
    public static final String IS_SUBSCRIBE_FIELD_NAME = "is_subscribe";
    public static final String AUTO_SYNC_FIELD_NAME = "auto_sync";

    /**
     * With generatedId the database assigns the id when a row is inserted, so a new instance keeps
     * 0 until it has been created.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Indexed, like link and feedUrl below, so lookups by this column can use an index.
     */
    @DatabaseField(columnName = TITLE_FIELD_NAME, index = true)
    private String title;

    @DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
    private String description;

    @DatabaseField(columnName = IMAGE_FIELD_NAME)
    private String image;

    @DatabaseField(columnName = PUBDATE_FIELD_NAME)
    private Date pubDate;

    @DatabaseField(columnName = LINK_FIELD_NAME, index = true)
    private String link;

    @DatabaseField(columnName = FEED_URL_FIELD_NAME, index = true)
    private String feedUrl;

    @DatabaseField(columnName = IS_TRENDING_FIELD_NAME)
    private boolean trending;

    @DatabaseField(columnName = IS_AWARD_FIELD_NAME)
    private boolean award;

    /**
     * The column is declared with -1 as its schema default; the same holds for textColor below.
     */
    @DatabaseField(columnName = COLOR_FIELD_NAME, defaultValue = "-1")
    private int color;

    @DatabaseField(columnName = TEXT_COLOR_FIELD_NAME, defaultValue = "-1")
    private int textColor;

    @DatabaseField(columnName = CREATED_DATE_FIELD_NAME)
    private Date created;

    @DatabaseField(columnName = IS_SUBSCRIBE_FIELD_NAME)
    private boolean isSubscribe;

    @DatabaseField(columnName = SUBSCRIBE_DATE_FIELD_NAME)
    private Date subscribeDate;

    @DatabaseField(columnName = SUBSCRIBE_ORDER_FIELD_NAME)
    private int subscribedOrder;

    @DatabaseField(columnName = AUTO_SYNC_FIELD_NAME)
    private boolean autoSync;

    /**
     * The Java name differs from its column "topic_count", so queries must use
     * TOPIC_COUNT_FIELD_NAME rather than the field name.
     */
    @DatabaseField(columnName = TOPIC_COUNT_FIELD_NAME)
    private int episodeCount;

    @DatabaseField(columnName = NEW_COUNT_FIELD_NAME)
    private int newCount;


    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public Channel() {
    }

    public Channel(String title, String feedUrl) {
        this.title = title;
        this.feedUrl = feedUrl;
    }

    /**
     * Only the id is set, and every other field keeps its Java default of null, false or 0.
     */
    public Channel(int id) {
        this.id = id;
    }

    /**
     * Delegates title and feed URL to the two-argument constructor, then adds image and
     * description.
     */
    public Channel(String title, String feedUrl, String imageUrl, String description) {
        this(title, feedUrl);
        this.image = imageUrl;
        this.description = description;
    }

    /**
     * Copies every persisted field except id, so the copy has id 0 and, under generatedId, gets a
     * new id if it is inserted. Date fields are assigned by reference, so the copy and the source
     * share the same Date objects.
     */
    public Channel(Channel source) {
        this.title = source.getTitle();
        this.description = source.getDescription();
        this.image = source.getImage();
        this.pubDate = source.getPubDate();
        this.link = source.getLink();
        this.feedUrl = source.getFeedUrl();
        this.trending = source.isTrending();
        this.award = source.isAward();
        this.color = source.getColor();
        this.textColor = source.getTextColor();
        this.created = source.getCreated();
        this.isSubscribe = source.isSubscribe();
        this.subscribeDate = source.getSubscribeDate();
        this.subscribedOrder = source.getSubscribedOrder();
        this.autoSync = source.isAutoSync();
        this.episodeCount = source.getEpisodeCount();
        this.newCount = source.getNewCount();
    }

    /**
     * Used by CREATOR to rebuild a channel from a Parcel written by writeToParcel.
     */
    public Channel(Parcel in) {
        this.readFromParcel(in);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String imageUrl) {
        this.image = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public boolean isTrending() {
        return trending;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public boolean isAward() {
        return award;
    }

    public void setAward(boolean award) {
        this.award = award;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public int getSubscribedOrder() {
        return subscribedOrder;
    }

    public void setSubscribedOrder(int subscribedOrder) {
        this.subscribedOrder = subscribedOrder;
    }

    public Date getSubscribeDate() {
        return subscribeDate;
    }

    public void setSubscribeDate(Date subscribeDate) {
        this.subscribeDate = subscribeDate;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    /**
     * Returns the same value as getId, for code that handles channels as BaseModel.
     */
    @Override
    public int getModelId() {
        return id;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log("English Podcast", Logger.getStackTraceString(e));
            return new Channel(this);
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the order readFromParcel reads in; adding, removing or
        // moving a field on only one side shifts every later value.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
        // writeValue, unlike a plain write, can carry a null Date and restores it as null; the
        // same applies to created and subscribeDate.
        dest.writeValue(pubDate);
        dest.writeString(link);
        dest.writeString(feedUrl);
        // Booleans go out as 1 or 0 because readFromParcel turns them back by comparing with 1.
        dest.writeInt(trending ? 1 : 0);
        dest.writeInt(award ? 1 : 0);
        dest.writeInt(color);
        dest.writeInt(textColor);
        dest.writeValue(created);
        dest.writeInt(isSubscribe ? 1 : 0);
        dest.writeValue(subscribeDate);
        dest.writeInt(subscribedOrder);
        dest.writeInt(autoSync ? 1 : 0);
        dest.writeInt(episodeCount);
        dest.writeInt(newCount);
    }

    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        title = parcel.readString();
        description = parcel.readString();
        image = parcel.readString();
        // readValue returns an Object, so it is cast back to Date; a null written earlier comes
        // back as null.
        pubDate = (Date) parcel.readValue(Date.class.getClassLoader());
        link = parcel.readString();
        feedUrl = parcel.readString();
        // Any int other than 1 reads as false.
        trending = parcel.readInt() == 1;
        award = parcel.readInt() == 1;
        color = parcel.readInt();
        textColor = parcel.readInt();
        created = (Date) parcel.readValue(Date.class.getClassLoader());
        isSubscribe = parcel.readInt() == 1;
        subscribeDate = (Date) parcel.readValue(Date.class.getClassLoader());
        subscribedOrder = parcel.readInt();
        autoSync = parcel.readInt() == 1;
        episodeCount = parcel.readInt();
        newCount = parcel.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild Channel objects, and arrays of them,
     * from a Parcel.
     */
    public static Parcelable.Creator<Channel> CREATOR = new Parcelable.Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
