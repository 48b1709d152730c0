package com.j.velvatix.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the "word" table: a word with its description, kept in a word list.
 */
@DatabaseTable(tableName = Word.TABLE_NAME)
public class Word extends BaseModel {
    public static final String TABLE_NAME = "word";

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "word")
    private String word;

    @DatabaseField(columnName = "description")
    private String description;

    @DatabaseField(columnName = "list_id", foreign = true, foreignAutoRefresh = true)
    private WordList list;

    public Word() {
    }

    public String getWord() {
        return word;
    }

    public String getDescription() {
        return description;
    }

    public WordList getList() {
        return list;
    }

    @Override
    public int getModelId() {
        return id;
    }
}
