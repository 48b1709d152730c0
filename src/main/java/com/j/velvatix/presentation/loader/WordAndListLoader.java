/*
 * Loads all word lists and then all words from two local stores in one background load, bundling
 * both into a Result that BaseLoader delivers. The word fetch starts only from inside the
 * word-list success callback, so the two reads run in that order and the second never runs if the
 * first fails.
 */
package com.j.velvatix.presentation.loader;

import android.content.Context;

import com.j.velvatix.domain.error.ApiError;
import com.j.velvatix.domain.interactor.LoadCallbacks;
import com.j.velvatix.domain.interactor.word.WordsFetchTask;
import com.j.velvatix.domain.interactor.wordlist.WordListsFetchTask;
import com.j.velvatix.data.local.contract.WordListStore;
import com.j.velvatix.data.local.contract.WordStore;
import com.j.velvatix.data.model.Word;
import com.j.velvatix.data.model.WordList;

import java.util.List;

/**
 * Loads word lists stored locally.
 *
 */
public class WordAndListLoader extends BaseLoader<WordAndListLoader.Result> {

    private WordListStore wordListSource;
    private WordStore wordSource;

    public WordAndListLoader(Context context, WordListStore wordListSource, WordStore wordSource) {
        super(context);
        this.wordListSource = wordListSource;
        this.wordSource = wordSource;
    }

    /**
     * Plain holder for both lists; either field stays null when its fetch did not succeed.
     */
    public static class Result {

        public List<WordList> wordLists;
        public List<Word> words;
    }

    @Override
    public Result loadData() {
        return loadWordLists();
    }

    /**
     * Loads locally stored words lists along with words.
     *
     * @return a result wrapper including a list of word list and a list of words.
     * @see WordListsFetchTask#fetchWordLists(LoadCallbacks.ListResultCallback)
     * @see WordsFetchTask#fetchWords(LoadCallbacks.ListResultCallback)
     */
    public Result loadWordLists() {
        final WordAndListLoader.Result loadedResult = new WordAndListLoader.Result();

        new WordListsFetchTask(wordListSource).fetchWordLists(new LoadCallbacks.ListResultCallback<WordList>() {

            @Override
            public void onSuccess(List<WordList> wordLists) {
                // Stores the callback's list reference itself, unlike the other loaders, which
                // addAll into a list of their own.
                loadedResult.wordLists = wordLists;
                new WordsFetchTask(wordSource).fetchWords(new LoadCallbacks.ListResultCallback<Word>() {

                    @Override
                    public void onSuccess(List<Word> words) {
                        loadedResult.words = words;
                    }

                    @Override
                    public void onError(ApiError error) {
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
            }
        });

        // Unlike the list loaders, this can return a Result with null fields. Both are null if the
        // word lists failed, and words is null if only the words failed, so callers must check
        // each field.
        return loadedResult;
    }
}
