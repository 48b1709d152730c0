package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Color;

public interface ColorStore extends DataStore<Color> {

    /**
     * Returns the most recently picked colours, at most limit of them.
     */
    void getRecent(long limit, Callback callback);

}
