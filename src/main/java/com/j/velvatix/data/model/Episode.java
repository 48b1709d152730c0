/*
 * An episode row that ORMLite maps column by column through the constant names, and that Android
 * passes between components as a Parcelable. The channel link is a foreign column, so reading an
 * episode also loads its Channel. equals and hashCode both key on id, and unsaved episodes fall
 * back to comparing enclosure. writeToParcel and readFromParcel must list the same 23 fields in
 * the same order, because Parcel values carry no names. CREATOR and the Parcel constructor feed
 * incoming parcels into readFromParcel.
 */
package com.j.velvatix.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j.velvatix.presentation.util.Logger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for the "episode" table, also passed between Android components as a Parcelable.
 * state: 0 new, 1 in progress, 2 played, 3 deleted (hidden from the lists). mediaType: 1 video,
 * 2 audio, 0 other. Durations are in milliseconds.
 */
@DatabaseTable(tableName = Episode.TABLE_NAME)
public class Episode extends BaseModel implements Parcelable, Cloneable {
    public static final String TABLE_NAME = "episode";

    public static final String ID_FIELD_NAME = "id";
    public static final String CHANNEL_FIELD_NAME = "channel_id";
    public static final String CHANNEL_NAME_FIELD_NAME = "channel_name";
    public static final String TITLE_FIELD_NAME = "title";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String SHORT_DESCRIPTION_FIELD_NAME = "short_description";
    public static final String LINK_FIELD_NAME = "link";
    public static final String IMAGE_FIELD_NAME = "image";
    public static final String ENCLOSURE_FIELD_NAME = "enclosure";
    public static final String TYPE_FIELD_NAME = "type";
    public static final String MEDIA_TYPE_FIELD_NAME = "media_type";
    public static final String PUBDATE_FIELD_NAME = "pub_date";
    public static final String DURATION_FIELD_NAME = "duration";
    public static final String DURATION_LEFT_FIELD_NAME = "duration_left";
    public static final String FILE_SIZE_FIELD_NAME = "file_size";
    public static final String STATE_FIELD_NAME = "state";
    public static final String FAVORITE_FIELD_NAME = "favorite";
    public static final String DOWNLOAD_FILE_FIELD_NAME = "download_file";
    public static final String DOWNLOAD_PERCENT_FIELD_NAME = "download_percent";
    public static final String LAST_PLAY_TIME_FIELD_NAME = "last_play_time";
    public static final String COLOR_FIELD_NAME = "color";
    public static final String TEXT_COLOR_FIELD_NAME = "text_color";
    public static final String CREATED_DATE_FIELD_NAME = "created";

    /**
     * The database assigns id on insert. Until then id is 0, which changes how equals behaves.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * foreignAutoRefresh makes ORMLite fetch the whole Channel row when it loads an episode, not
     * only its id.
     */
    @DatabaseField(columnName = CHANNEL_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private Channel channel;

    /**
     * Kept in its own column beside the foreign channel, so it can be read without the Channel
     * object.
     */
    @DatabaseField(columnName = CHANNEL_NAME_FIELD_NAME)
    private String channelName;

    @DatabaseField(columnName = TITLE_FIELD_NAME)
    private String title;

    @DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
    private String description;

    @DatabaseField(columnName = SHORT_DESCRIPTION_FIELD_NAME)
    private String shortDescription;

    @DatabaseField(columnName = LINK_FIELD_NAME)
    private String link;

    @DatabaseField(columnName = IMAGE_FIELD_NAME)
    private String image;

    /**
     * This column is indexed, so queries by enclosure do not scan the whole table. It also serves
     * as the identity of unsaved episodes in equals.
     */
    @DatabaseField(columnName = ENCLOSURE_FIELD_NAME, index = true)
    private String enclosure;

    @DatabaseField(columnName = TYPE_FIELD_NAME)
    private String type;

    @DatabaseField(columnName = MEDIA_TYPE_FIELD_NAME)
    private int mediaType;

    @DatabaseField(columnName = PUBDATE_FIELD_NAME)
    private Date pubDate;

    /**
     * The total duration and the remaining time are stored separately, and this class never
     * derives one from the other.
     */
    @DatabaseField(columnName = DURATION_FIELD_NAME)
    private long duration;

    @DatabaseField(columnName = DURATION_LEFT_FIELD_NAME)
    private long durationLeft;

    @DatabaseField(columnName = FILE_SIZE_FIELD_NAME)
    private long fileSize;

    @DatabaseField(columnName = STATE_FIELD_NAME)
    private int state;

    /**
     * Stored by ORMLite as a boolean column. In a Parcel it is sent as an int.
     */
    @DatabaseField(columnName = FAVORITE_FIELD_NAME)
    private boolean favorite;

    @DatabaseField(columnName = DOWNLOAD_FILE_FIELD_NAME)
    private String downloadFile;

    @DatabaseField(columnName = DOWNLOAD_PERCENT_FIELD_NAME)
    private int downloadPercent;

    @DatabaseField(columnName = LAST_PLAY_TIME_FIELD_NAME)
    private Date lastPlayTime;

    @DatabaseField(columnName = COLOR_FIELD_NAME)
    private int color;

    @DatabaseField(columnName = TEXT_COLOR_FIELD_NAME)
    private int textColor;

    @DatabaseField(columnName = CREATED_DATE_FIELD_NAME)
    private Date created;

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads.
     */
    public Episode() {
    }

    /**
     * This sets only the identifying pair. The id stays 0, so equals compares the enclosure until
     * the episode is saved.
     */
    public Episode(String title, String enclosure) {
        this.title = title;
        this.enclosure = enclosure;
    }

    /**
     * All fields come from readFromParcel, so this constructor stays in step with writeToParcel.
     */
    public Episode(Parcel in) {
        this.readFromParcel(in);
    }

    public int getId() {
        return id;
    }

    /**
     * hashCode returns id, so an episode must not have its id changed while it sits in a
     * hash-based set or map, or it can no longer be found there.
     */
    public void setId(int id) {
        this.id = id;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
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

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * enclosure has no setter. It is set only by the two-argument constructor, by a Parcel or by
     * ORMLite.
     */
    public String getEnclosure() {
        return enclosure;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDurationLeft() {
        return durationLeft;
    }

    public void setDurationLeft(long durationLeft) {
        this.durationLeft = durationLeft;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public Date getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(Date lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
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

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Returns the database id, so every unsaved episode reports 0.
     */
    @Override
    public int getModelId() {
        return id;
    }

    /**
     * Two episodes are the same row when their ids match, so a clone equals its original. Unsaved
     * episodes (id 0) match on their enclosure, the key the store merges them on.
     */
    @Override
    public boolean equals(Object o) {
        // Examples: ids 5 and 5 are equal whatever their enclosures; ids 5 and 7 are not; two
        // episodes with id 0 and the same enclosure are equal; id 0 and id 5 are never equal,
        // since the ids must match first.
        return o instanceof Episode && ((Episode) o).id == id
                && (id != 0 || TextUtils.equals(((Episode) o).enclosure, enclosure));
    }

    /**
     * Consistent with equals, because equal episodes always share an id. All unsaved episodes hash
     * to 0 and so share one bucket.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * A shallow copy that shares its Channel and Date instances with this episode.
     */
    @Override
    public Object clone() {
        // super.clone copies the field values, including id, so the copy equals the original.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.log("English Podcast", Logger.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readFromParcel reads the same fields in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the Channel's class name and then its data, so a null channel
        // also round-trips.
        dest.writeInt(id);
        dest.writeParcelable(channel, flags);
        dest.writeString(channelName);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(shortDescription);
        dest.writeString(link);
        dest.writeString(image);
        dest.writeString(enclosure);
        dest.writeString(type);
        dest.writeInt(mediaType);
        // Dates go through writeValue, which accepts null. The matching reads cast the result back
        // to Date.
        dest.writeValue(pubDate);
        dest.writeLong(duration);
        dest.writeLong(durationLeft);
        dest.writeLong(fileSize);
        dest.writeInt(state);
        // Sent as 1 or 0. readFromParcel turns only 1 back into true.
        dest.writeInt(favorite ? 1 : 0);
        dest.writeString(downloadFile);
        dest.writeInt(downloadPercent);
        dest.writeValue(lastPlayTime);
        dest.writeInt(color);
        dest.writeInt(textColor);
        dest.writeValue(created);
    }

    /**
     * Must read in exactly the order that writeToParcel writes. If one field is added to only one
     * side, every later value is read into the wrong field.
     */
    private void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        // The Channel class loader is needed so that the parcel can find the class recorded by
        // writeParcelable.
        channel = parcel.readParcelable(Channel.class.getClassLoader());
        channelName = parcel.readString();
        title = parcel.readString();
        description = parcel.readString();
        shortDescription = parcel.readString();
        link = parcel.readString();
        image = parcel.readString();
        enclosure = parcel.readString();
        type = parcel.readString();
        mediaType = parcel.readInt();
        pubDate = (Date) parcel.readValue(Date.class.getClassLoader());
        duration = parcel.readLong();
        durationLeft = parcel.readLong();
        fileSize = parcel.readLong();
        state = parcel.readInt();
        favorite = parcel.readInt() == 1;
        downloadFile = parcel.readString();
        downloadPercent = parcel.readInt();
        lastPlayTime = (Date) parcel.readValue(Date.class.getClassLoader());
        color = parcel.readInt();
        textColor = parcel.readInt();
        created = (Date) parcel.readValue(Date.class.getClassLoader());
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds an Episode from a Parcel.
     */
    public static Parcelable.Creator<Episode> CREATOR = new Parcelable.Creator<Episode>() {
        @Override
        public Episode createFromParcel(Parcel source) {
            return new Episode(source);
        }

        @Override
        public Episode[] newArray(int size) {
            // The array holds only nulls; the caller fills it.
            return new Episode[size];
        }
    };
}
