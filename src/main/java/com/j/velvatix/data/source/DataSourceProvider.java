/*
 * Chooses the cloud factory only when the string form of type is exactly "cloud"; any other value
 * gets the local one.
 */
package com.j.velvatix.data.source;

public class DataSourceProvider {

    public static DataSourceFactory getFactory(Object type) {
        return type.toString().equals("cloud") ? CloudDataSourceFactory.getInstance() : LocalDataSourceFactory.getInstance();
    }

}
