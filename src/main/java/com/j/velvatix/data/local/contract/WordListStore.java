/*
 * Word list storage with only the inherited DataStore operations, nothing added.
 */
package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.WordList;

public interface WordListStore extends DataStore<WordList>{

}
