package com.j.velvatix.data.model;

/**
 * One offer of the offer wall list. Not stored in the database.
 */
public class IMAdItem extends BaseModel {
    private int id;
    private String title;
    private float rating;
    private String cta;
    private String icon;

    public String getTitle() {
        return title;
    }

    public float getRating() {
        return rating;
    }

    public String getCta() {
        return cta;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int getModelId() {
        return id;
    }
}
