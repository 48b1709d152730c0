/*
 * Declares fetchWords, which takes a callback that receives a list of Word values.
 */
package com.j.velvatix.domain.interactor.word;

import com.j.velvatix.domain.interactor.LoadCallbacks.ListResultCallback;
import com.j.velvatix.domain.interactor.PodcastRequest;
import com.j.velvatix.data.model.Word;

public interface WordsFetcher extends PodcastRequest {
    void fetchWords(ListResultCallback<Word> listener);
}
