/*
 * A playlist row that ORMLite maps through the constant column names. New instances start with
 * color -1, and the column declares the same default. eps_count is declared read-only, so this
 * object only reads it and never writes it. getModelId hands the generated id to BaseModel users.
 */
package com.j.velvatix.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for the "playlist" table. eps_count is kept by the database's triggers on
 * playlist_episode.
 */
@DatabaseTable(tableName = Playlist.TABLE_NAME)
public class Playlist extends BaseModel {
    public static final String TABLE_NAME = "playlist";

    public static final String ID_FIELD_NAME = "id";
    public static final String NAME_FIELD_NAME = "name";
    public static final String DESCRIPTION_FIELD_NAME = "description";
    public static final String TYPE_FIELD_NAME = "type";
    public static final String COLOR_FIELD_NAME = "color";
    public static final String EPS_COUNT_FIELD_NAME = "eps_count";
    public static final String CREATED_DATE_FIELD_NAME = "created";

    /**
     * The database assigns id on insert, so an unsaved playlist reports 0.
     */
    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String name;

    @DatabaseField(columnName = DESCRIPTION_FIELD_NAME)
    private String description;

    /**
     * type has no setter. It is set only by the two-argument constructor or by ORMLite when a row
     * is loaded.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME)
    private int type;

    /**
     * -1 means no colour.
     */
    @DatabaseField(columnName = COLOR_FIELD_NAME, defaultValue = "-1")
    private int color = -1;

    /**
     * Kept by the database's triggers only, so a save never writes it.
     */
    @DatabaseField(columnName = EPS_COUNT_FIELD_NAME, readOnly = true)
    private int epsCount;

    /**
     * There is no getter for created. Callers can only set it before saving.
     */
    @DatabaseField(columnName = CREATED_DATE_FIELD_NAME)
    private Date created;

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads.
     */
    public Playlist() {
    }

    /**
     * color keeps its initial -1 and epsCount stays 0 until a row is loaded.
     */
    public Playlist(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Returns the value from the last load. A playlist that was never read back from the table
     * reports 0.
     */
    public int getEpsCount() {
        return epsCount;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Returns the generated id, which stays 0 until the playlist is saved.
     */
    @Override
    public int getModelId() {
        return id;
    }
}
