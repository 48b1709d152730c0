/*
 * Loads all word lists from the word list store and hands them to a callback. fetchWordLists
 * stores the listener, then run calls getAll with fixed zero arguments and relays the list or the
 * error.
 */
package com.j.velvatix.domain.interactor.wordlist;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.data.local.contract.DataStore;
import com.j.velvatix.data.local.contract.WordListStore;
import com.j.velvatix.data.model.WordList;

import java.util.List;

public class WordListsFetchTask implements WordListsFetcher {

    private WordListStore repository;
    private ListResultCallback<WordList> listener;

    public WordListsFetchTask(WordListStore repository) {
        this.repository = repository;
    }

    @Override
    public void fetchWordLists(ListResultCallback<WordList> listener) {
        this.listener = listener;

        run();
    }

    @Override
    public void run() {
        // The callback is typed to List of WordList, so the reply needs no cast. A null listener
        // drops it.
        repository.getAll(0, 0, new DataStore.Callback<List<WordList>>() {
            @Override
            public void onSuccess(List<WordList> result) {
                if (listener != null) {
                    listener.onSuccess(result);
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
