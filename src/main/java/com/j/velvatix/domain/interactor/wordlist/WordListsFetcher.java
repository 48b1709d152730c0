/*
 * Declares fetchWordLists, which takes a callback that receives a list of WordList values.
 */
package com.j.velvatix.domain.interactor.wordlist;

import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.WordList;

public interface WordListsFetcher extends PodcastRequest {
    void fetchWordLists(ListResultCallback<WordList> listener);
}
