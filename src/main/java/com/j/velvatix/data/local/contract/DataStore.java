/*
 * Generic callback-based contract for entity stores: paged reads, lookup by id, upserts and
 * deletes report a result or an ApiError through Callback; clear takes none.
 */
package com.j.velvatix.data.local.contract;

import com.j.velvatix.domain.error.ApiError;

import java.util.List;

public interface DataStore<ENTITY> {

    void getAll(int pageSize, int page, Callback callback);

    void getById(int id, Callback callback);

    void upsert(ENTITY value, Callback callback);

    void upsertAll(List<ENTITY> values, Callback callback);

    void deleteById(int id, Callback callback);

    void clear();

    interface Callback<T> {

        void onSuccess(T response);

        void onError(ApiError apiError);
    }

}
