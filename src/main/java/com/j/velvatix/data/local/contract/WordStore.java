/*
 * Word storage with only the inherited DataStore operations, nothing added.
 */
package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Word;

public interface WordStore extends DataStore<Word>{

}
