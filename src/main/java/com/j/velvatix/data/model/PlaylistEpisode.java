package com.j.velvatix.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for the "playlist_episode" table, linking one episode to one playlist.
 */
@DatabaseTable(tableName = PlaylistEpisode.TABLE_NAME)
public class PlaylistEpisode {
    public static final String TABLE_NAME = "playlist_episode";

    public static final String ID_FIELD_NAME = "id";
    public static final String EPISODE_FIELD_NAME = "episode_id";
    public static final String PLAYLIST_FIELD_NAME = "playlist_id";

    @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
    private int id;

    @DatabaseField(columnName = EPISODE_FIELD_NAME, foreign = true)
    private Episode episode;

    @DatabaseField(columnName = PLAYLIST_FIELD_NAME, foreign = true)
    private Playlist playlist;

    public PlaylistEpisode() {
    }

    public PlaylistEpisode(int episodeId, int playlistId) {
        this.episode = new Episode();
        this.episode.setId(episodeId);
        this.playlist = new Playlist();
        this.playlist.setId(playlistId);
    }

    public int getId() {
        return id;
    }

    public Episode getEpisode() {
        return episode;
    }

    public Playlist getPlaylist() {
        return playlist;
    }
}
