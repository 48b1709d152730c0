/*
 * A colour row that ORMLite stores in a table and Android passes between components as a
 * Parcelable. The annotated fields map to the columns named by the constants. The Parcel
 * constructor and writeToParcel must handle id, color, created and lastPick in the same order, and
 * CREATOR rebuilds instances through that constructor. getModelId hands the generated id to
 * BaseModel users.
 */
package com.j.velvatix.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for the "color" table: a colour offered when a playlist is coloured, with the time
 * it was last picked.
 */
@DatabaseTable(tableName = Color.TABLE_NAME)
public class Color extends BaseModel implements Parcelable {
    public static final String TABLE_NAME = "color";

    public static final String ID_FIELD_NAME = "id";
    public static final String COLOR_FIELD_NAME = "color";
    public static final String CREATED_DATE_FIELD_NAME = "created";
    public static final String LAST_PICK_FIELD_NAME = "last_pick";

    /**
     * The database assigns id on insert, so an unsaved Color reports 0.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    /**
     * Stored exactly as given; this class does no conversion on it.
     */
    @DatabaseField(columnName = COLOR_FIELD_NAME)
    private int color;

    @DatabaseField(columnName = CREATED_DATE_FIELD_NAME)
    private Date created;

    @DatabaseField(columnName = LAST_PICK_FIELD_NAME)
    private Date lastPick;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads from the table.
     */
    public Color() {
    }

    /**
     * id stays 0 and both dates stay null until they are set or the row is saved.
     */
    public Color(int color) {
        this.color = color;
    }

    /**
     * The read order must match writeToParcel. readValue gives back null for a date that was
     * written as null.
     */
    public Color(Parcel in) {
        id = in.readInt();
        color = in.readInt();
        created = (Date) in.readValue(Date.class.getClassLoader());
        lastPick = (Date) in.readValue(Date.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * This class has no getters for created or lastPick.
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setLastPick(Date lastPick) {
        this.lastPick = lastPick;
    }

    @Override
    public int getModelId() {
        return id;
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the dates because it accepts null as well as a Date.
        dest.writeInt(id);
        dest.writeInt(color);
        dest.writeValue(created);
        dest.writeValue(lastPick);
    }

    /**
     * Android looks up this field by the name CREATOR when it rebuilds an object from a Parcel.
     */
    public static Parcelable.Creator<Color> CREATOR = new Parcelable.Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel source) {
            return new Color(source);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };
}
