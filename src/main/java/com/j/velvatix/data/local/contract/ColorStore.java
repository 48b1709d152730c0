package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Color;

public interface ColorStore extends DataStore<Color> {

    /**
     * Adds lookup by a long key rather than the int id.
     */
    void getByKey(long key, Callback callback);

}
