package com.j.velvatix.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the "product" table. The database creates the table; nothing reads it yet.
 */
@DatabaseTable(tableName = Product.TABLE_NAME)
public class Product {
    public static final String TABLE_NAME = "product";

    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    public Product() {
    }
}
