/*
 * Loads all words from the word store and passes them to a list callback. fetchWords stores the
 * listener, then run queries the store with fixed zero arguments and forwards the list or error.
 */
package com.j.velvatix.domain.interactor.word;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.WordStore;
import com.j.velvatix.data.model.Word;

import java.util.List;

public class WordsFetchTask implements WordsFetcher {

    private WordStore repository;
    private ListResultCallback<Word> listener;

    public WordsFetchTask(WordStore repository) {
        this.repository = repository;
    }

    @Override
    public void fetchWords(ListResultCallback<Word> listener) {
        this.listener = listener;

        run();
    }

    @Override
    public void run() {
        repository.getAll(0, 0, new DataStore.Callback() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    // The raw List cast is unchecked, so elements are not verified as Word here. A
                    // reply that is not a List throws ClassCastException.
                    listener.onSuccess((List) result);
                }
            }

            @Override
            public void onError(ApiError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
