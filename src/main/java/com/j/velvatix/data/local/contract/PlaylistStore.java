/*
 * Playlist storage using only the inherited DataStore operations, adding none.
 */
package com.j.velvatix.data.local.contract;

import com.j.velvatix.data.model.Playlist;

public interface PlaylistStore extends DataStore<Playlist> {

}
