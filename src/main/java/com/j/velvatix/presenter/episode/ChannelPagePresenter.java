package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Relays the store's getByChannel result for a channel id, page size and page index.
 */
public class ChannelPagePresenter implements ChannelPageRequest {

    private EpisodeStore repository;
    private int channelId;
    private int pageSize;
    private int pageIndex;
    private LoadCallbacks.ListResultCallback callback;


    public ChannelPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    /**
     * The channel id, page size and page index reach the store in this order.
     */
    @Override
    public void loadChannelPage(int channelId, int pageSize, int pageIndex,
                                           LoadCallbacks.ListResultCallback callback) {
        this.pageSize = pageSize;
        this.channelId = channelId;
        this.pageIndex = pageIndex;
        this.callback = callback;

        run();
    }


    @Override
    public void run() {
        // The request order is kept, so loadChannelPage(20, 3, 5) calls getByChannel(20, 3,
        // 5).
        this.repository.getByChannel(this.channelId, this.pageSize, this.pageIndex, new DataStore.Callback() {
            @Override
            public void onSuccess(Object data) {
                // Raw List cast; element types are left unchecked.
                if ( ChannelPagePresenter.this.callback != null )
                    ChannelPagePresenter.this.callback.onSuccess((List) data);
            }

            @Override
            public void onError(ApiError error) {
                if ( ChannelPagePresenter.this.callback != null )
                    ChannelPagePresenter.this.callback.onError(error);
            }
        });
    }


}
