package com.j.velvatix.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the "user" table: the signed-in user shown in the navigation drawer.
 */
@DatabaseTable(tableName = User.TABLE_NAME)
public class User {
    public static final String TABLE_NAME = "user";

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "display_name")
    private String displayName;

    @DatabaseField(columnName = "profile_image")
    private String profileImage;

    public User() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
