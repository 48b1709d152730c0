package com.j.velvatix.data.model;

/**
 * Base of the models shown in lists: the adapters key their items by getModelId().
 */
public abstract class BaseModel {

    public abstract int getModelId();
}
