package com.j.velvatix.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the "word_list" table: a named, coloured list of words.
 */
@DatabaseTable(tableName = WordList.TABLE_NAME)
public class WordList extends BaseModel {
    public static final String TABLE_NAME = "word_list";

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "name")
    private String name;

    /**
     * -1 means no colour.
     */
    @DatabaseField(columnName = "color", defaultValue = "-1")
    private int color = -1;

    public WordList() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    @Override
    public int getModelId() {
        return id;
    }
}
