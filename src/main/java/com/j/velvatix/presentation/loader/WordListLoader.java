/*
 * Loads every stored word list through WordListsFetchTask in the background and delivers the list
 * through the BaseLoader lifecycle.
 */
package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.wordlist.WordListsFetchTask;
import com.j.velvatix.data.local.contract.WordListStore;
import com.j.velvatix.data.model.WordList;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads word lists stored locally.
 *
 */
public class WordListLoader extends BaseLoader<List<WordList>> {

    private WordListStore wordListSource;

    public WordListLoader(Context context, WordListStore wordListSource) {
        super(context);
        this.wordListSource = wordListSource;
    }

    @Override
    public List<WordList> loadData() {
        return loadWordLists();

    }

    /**
     * Loads locally stored words lists.
     *
     * @return a list of word list.
     * @see WordListsFetchTask#fetchWordLists(LoadCallbacks.ListResultCallback)
     */
    public List<WordList> loadWordLists() {
        // Created empty on each load, so an error still yields a non-null list.
        final List<WordList> wordLists = new ArrayList<>();

        new WordListsFetchTask(wordListSource).fetchWordLists(new LoadCallbacks.ListResultCallback<WordList>() {

            @Override
            public void onSuccess(List<WordList> items) {
                // Copies the items into the loader's own list; no paging is applied.
                wordLists.addAll(items);
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        // Only items delivered before this return are included; a failed fetch produces an empty
        // list rather than an error the UI can see.
        return wordLists;
    }
}
