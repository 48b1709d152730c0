package com.j.velvatix.presenter.episode;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.EpisodeStore;

import java.util.List;

/**
 * Relays the store's getPage result for a limit, page and offset triple.
 */
public class ChannelPagePresenter implements ChannelPageRequest {

    private EpisodeStore repository;
    private int pageSize;
    private int page;
    private int offset;
    private LoadCallbacks.ListResultCallback callback;


    public ChannelPagePresenter(EpisodeStore repository) {
        this.repository = repository;
    }


    /**
     * The interface's limit arrives here under the name pageSize; the order is unchanged.
     */
    @Override
    public void loadChannelPage(int pageSize, int page, int offset,
                                           LoadCallbacks.ListResultCallback callback) {
        this.page = page;
        this.pageSize = pageSize;
        this.offset = offset;
        this.callback = callback;

        run();
    }


    @Override
    public void run() {
        // The request order is kept, so loadChannelPage(20, 3, 5) calls getPage(20, 3,
        // 5).
        this.repository.getPage(this.pageSize, this.page, this.offset, new DataStore.Callback() {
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
