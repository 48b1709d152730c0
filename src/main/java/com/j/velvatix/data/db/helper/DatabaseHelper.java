/*
 * Opens the app's SQLite database through ORMLite, first copying a prebuilt database file from the
 * assets when none exists on the device. On a fresh create it builds every model table and seeds
 * default colors. On an older schema version it applies numbered upgrade steps in turn: count
 * triggers, an episode channel_name column and a reloaded channel list. It also keeps one
 * RuntimeExceptionDao per model class for DatabaseManager to hand out, and some of its own setup
 * steps write back through DatabaseManager.
 */
package com.j.velvatix.data.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j.velvatix.R;
import com.j.velvatix.data.db.access.DatabaseManager;
import com.j.velvatix.data.model.Channel;
import com.j.velvatix.data.model.Color;
import com.j.velvatix.data.model.Episode;
import com.j.velvatix.data.model.Playlist;
import com.j.velvatix.data.model.PlaylistEpisode;
import com.j.velvatix.data.model.Product;
import com.j.velvatix.data.model.User;
import com.j.velvatix.data.model.Word;
import com.j.velvatix.data.model.WordList;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private Context context;
    /**
     * Filled lazily by getCachedDao; one DAO per model class for the helper's lifetime.
     */
    private HashMap<Class, RuntimeExceptionDao> daoCache = new HashMap<>();

    private static final String DB_NAME = "epodv2.db";
    /**
     * Raising this runs onUpgrade with the stored version, so each bump needs its own oldVersion
     * block there.
     */
    private static final int DB_VERSION = 4;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION, R.raw.ormlite_config);
        this.context = context;
        // Runs before the database is first opened, so the copied file, when present, is what
        // SQLiteOpenHelper opens and version-checks.
        if (!isDatabaseInstalled()) {
            copyDatabaseFromAssets();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Any failure is logged and skips the remaining tables and the color seeding; nothing is
        // rethrown.
        try {
            TableUtils.createTable(connectionSource, Channel.class);
            TableUtils.createTable(connectionSource, Episode.class);
            TableUtils.createTable(connectionSource, Playlist.class);
            TableUtils.createTable(connectionSource, PlaylistEpisode.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, WordList.class);
            TableUtils.createTable(connectionSource, Word.class);
            TableUtils.createTable(connectionSource, Color.class);
            TableUtils.createTable(connectionSource, Product.class);

            generateDefaultColors();
        } catch (Exception e) {
            Log.d("Database", Log.getStackTraceString(e));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Steps are cumulative: a version 1 database runs all three blocks below in order, while a
        // version 3 one runs only the last.
        if (oldVersion < 2) {
            // Dropping first lets the triggers be recreated even when a database already has them.
            sqLiteDatabase.execSQL("DROP TRIGGER IF EXISTS \"update_topic_count\"");
            sqLiteDatabase.execSQL("DROP TRIGGER IF EXISTS \"update_episode_state_change\"");
            sqLiteDatabase.execSQL("DROP TRIGGER IF EXISTS \"update_playlist_episode_count\"");
            sqLiteDatabase.execSQL("DROP TRIGGER IF EXISTS \"update_playlist_episode_count_for_deletion\"");


            // After each new episode, recount its channel. topic_count skips state 3 and new_count
            // skips states 2 and 3, with a null state counted in both. For example, states null, 2
            // and 3 give topic_count 2 and new_count 1.
            sqLiteDatabase.execSQL("CREATE TRIGGER \"update_topic_count\" AFTER INSERT ON \"episode\" \n" +
                    "BEGIN\n" +
                    "UPDATE channel SET\n" +
                    "topic_count = (SELECT COUNT(id) FROM episode WHERE channel_id = new.channel_id AND (state IS NULL OR state != 3)) , \n" +
                    "new_count = (SELECT COUNT(id) FROM episode WHERE channel_id = new.channel_id AND (state IS NULL OR (state != 3 AND state != 2)))\n" +
                    "WHERE id = new.channel_id;\n" +
                    "END");

            // Same recount when an episode's state changes, so the counts follow updates as well
            // as inserts.
            sqLiteDatabase.execSQL("CREATE TRIGGER \"update_episode_state_change\" AFTER UPDATE OF state ON \"episode\" \n" +
                    "BEGIN\n" +
                    "UPDATE channel SET\n" +
                    "topic_count = (SELECT COUNT(id) FROM episode WHERE channel_id = new.channel_id AND (state IS NULL OR state != 3)) , \n" +
                    "new_count = (SELECT COUNT(id) FROM episode WHERE channel_id = new.channel_id AND (state IS NULL OR (state != 3 AND state != 2)))\n" +
                    "WHERE id = new.channel_id;\n" +
                    "END");

            // Keeps playlist eps_count equal to its number of playlist_episode rows after each
            // insert.
            sqLiteDatabase.execSQL("CREATE TRIGGER \"update_playlist_episode_count\" AFTER INSERT ON \"playlist_episode\" \n" +
                    "BEGIN\n" +
                    "UPDATE playlist SET \n" +
                    "eps_count = (SELECT COUNT(episode_id) FROM playlist_episode WHERE playlist_id = new.playlist_id)\n" +
                    "WHERE id = new.playlist_id;\n" +
                    "END");

            // A DELETE trigger only has the OLD row.
            sqLiteDatabase.execSQL("CREATE TRIGGER \"update_playlist_episode_count_for_deletion\" AFTER DELETE ON \"playlist_episode\" \n" +
                    "BEGIN\n" +
                    "UPDATE playlist SET \n" +
                    "eps_count = (SELECT COUNT(episode_id) FROM playlist_episode WHERE playlist_id = old.playlist_id)\n" +
                    "WHERE id = old.playlist_id;\n" +
                    "END");
        }

        if (oldVersion < 3) {
            // Backfills the new column from the owning channel's title; episodes whose channel_id
            // matches no channel are left null.
            sqLiteDatabase.execSQL("ALTER TABLE \"episode\" ADD channel_name TEXT;");
            sqLiteDatabase.execSQL("UPDATE episode SET channel_name = (SELECT title FROM channel WHERE id = episode.channel_id);");
        }

        if (oldVersion < 4) {
            importChannelsV4();
        }
    }

    /**
     * Creates and stores a class's DAO only on its first request, so repeated calls return the
     * same instance.
     */
    public RuntimeExceptionDao getCachedDao(Class clazz) {
        RuntimeExceptionDao dao = daoCache.get(clazz);
        if (dao == null) {
            dao = getRuntimeExceptionDao(clazz);
            daoCache.put(clazz, dao);
        }

        return dao;
    }

    /**
     * Checks only that the file exists, not that it is complete or a valid database.
     */
    private boolean isDatabaseInstalled() {
        File database = context.getDatabasePath(DB_NAME);
        return database.exists();
    }

    // Copies the prebuilt database shipped in assets into the databases folder.
    private void copyDatabaseFromAssets() {
        try {
            File outFile = context.getDatabasePath(DB_NAME);
            File dir = new File(outFile.getParent());
            // mkdirs is false when the folder already exists, so isDirectory covers that case; if
            // neither holds, nothing is copied.
            if (dir.mkdirs() || dir.isDirectory()) {
                InputStream is;
                OutputStream os;
                byte[] buffer;
                int len;

                is = context.getAssets().open(DB_NAME);
                os = new FileOutputStream(outFile);

                buffer = new byte[1024];

                // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
                // bytes is written as it is read.
                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                os.close();
                is.close();
            }

        } catch (IOException e) {
            // A copy cut short is removed, so SQLite builds a fresh database instead.
            context.getDatabasePath(DB_NAME).delete();
        }
    }

    /**
     * Writes ten Color rows, all with the same created and last-pick time, taking each color value
     * from the context's resources.
     */
    private void generateDefaultColors() {
        final Date now = new Date();

        Log.d("English Podcast", "Generate default color");
        Color c = new Color(context.getResources().getColor(R.color.colorPrimary));
        c.setCreated(now);
        c.setLastPick(now);

        DatabaseManager.save(context, c);

        // Resetting the id to 0 before each save makes createOrUpdate insert a new row instead of
        // updating the one just written from the same object.
        c.setId(0);
        c.setColor(context.getResources().getColor(R.color.colorGreen));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(R.color.colorTextGray));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(R.color.colorPurple));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(android.R.color.holo_red_dark));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(R.color.colorLightGray));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(R.color.colorGreen));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(android.R.color.holo_green_light));
        DatabaseManager.save(context, c);
        c.setId(0);
        c.setColor(context.getResources().getColor(R.color.colorPurple));
        DatabaseManager.save(context, c);
    }

    // Each line of the raw resource is executed as one SQL statement.
    private void importChannelsV4() {
        // Emptied first so the imported rows replace the channels already stored rather than add
        // to them.
        DatabaseManager.clearTable(context, Channel.class);

        RuntimeExceptionDao dao = DatabaseManager.getDao(context, Channel.class);
        InputStream is = context.getResources().openRawResource(R.raw.channels_sql_v4);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        try {
            // The catch sits outside the loop, so the first statement that throws ends the import
            // and later lines are not run.
            while (reader.ready()) {
                dao.executeRawNoArgs(reader.readLine());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reader and stream are closed in separate tries so a failure closing one still attempts
        // the other.
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
