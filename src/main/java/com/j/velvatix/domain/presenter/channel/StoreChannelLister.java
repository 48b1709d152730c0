package com.j.velvatix.domain.presenter.channel;

import com.j.velvatix.data.local.contract.ChannelStore;
import com.j.velvatix.data.local.contract.DataStore;

/**
 * Lists every stored channel (getAll; the channel store applies no paging).
 */
public class StoreChannelLister extends ChannelLister {

    public StoreChannelLister(ChannelStore repository) {
        super(repository);
    }

    @Override
    protected void query(DataStore.Callback callback) {
        repository.getAll(0, 0, callback);
    }
}
