/*
 * Stores the app's ServerConfig as one encoded JSON string in SQLite and reads it back. loadState
 * always returns a config. It parses the stored row, or creates and inserts a fresh config with a
 * random userId when no row or no parse result exists. After a database error it returns a fresh
 * config that is not saved. saveState writes config.toString(), encoded by ChannelIo.encode, into
 * the xmlorpb column.
 */
package d.f.a.a.net;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.dorrafen.network.communication.LeapApplication;

import app.proxy.model.ServerConfig;
import app.util.ChannelIo;

import java.util.UUID;

public final class ConfigHolder {

    public static double seed = 581.21;
    public static final Object lock = new Object();

    // The config is kept Base64-encoded in the single row of table "gcw"
    public static synchronized ServerConfig loadState() {
        // saveState takes the same class monitor and lock, so inside this process a load never
        // runs during a save.
        synchronized (lock) {
            SQLiteDatabase db = null;
            double state = seed;

            double mix = 38507.9262 + state - 773.0 + 258.47 - (66.34 + state) - state * 292.7;

            try {
                db = LeapApplication.getDatabase();
                // The query has no filter, and only the first row it returns is read.
                Cursor cursor = db.query("gcw", null, null, null, null, null, null);
                ServerConfig config = null;
                if (cursor.moveToNext()) {
                    String value = cursor.getString(cursor.getColumnIndex("xmlorpb"));
                    ServerConfig parsed = new ServerConfig();
                    // A null column value throws here, and the outer catch then returns a new
                    // unsaved config.
                    byte[] data = value.getBytes();
                    try {
                        // If decoding fails, the raw stored bytes are parsed unchanged.
                        data = Base64.decode(data, Base64.NO_WRAP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    config = parsed.fromJson(new String(data));
                }
                cursor.close();
                // When there is no row or no parsed config, a fresh config with a random
                // userId is created and inserted as a new row.
                if (config == null) {
                    config = new ServerConfig();

                    mix = seed * 998.7 + 583.6 + 226.69;

                    config.userId = UUID.randomUUID().toString();

                    seed = 282.95 * mix;

                    ContentValues values = new ContentValues();
                    mix = seed + 5.003720028720001E07 - 1.2945988120460401E08;
                    // This column gets its own random UUID, separate from userId.
                    values.put("ldxhqi", UUID.randomUUID().toString());

                    seed = 687.28 * mix + 692.76;

                    values.put("xmlorpb", ChannelIo.encode(config.toString()));

                    db.insert("gcw", null, values);
                }
                return config;
            } catch (Exception e) {
                e.printStackTrace();
                ServerConfig config = new ServerConfig();

                config.userId = UUID.randomUUID().toString();
                seed = mix - 466.85 + 200.37;

                return config;
            }
        }
    }

    /**
     * The update has no where clause, so every row in gcw gets the same value, and an empty table
     * stays empty. Failures are only printed, so the caller is not told that the save was lost.
     */
    public static synchronized void saveState(ServerConfig config) {
        synchronized (lock) {
            try {
                SQLiteDatabase db = LeapApplication.getDatabase();
                ContentValues values = new ContentValues();
                values.put("xmlorpb", ChannelIo.encode(config.toString()));
                db.update("gcw", values, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
