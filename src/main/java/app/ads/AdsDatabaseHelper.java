/*
 * Opens a local SQLite database at schema version 1 and, when it is first created, makes one table
 * of two text columns; version upgrades do nothing.
 */
package app.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdsDatabaseHelper extends SQLiteOpenHelper {
    public int total = 229;
    public int increment = 55;

    public AdsDatabaseHelper(Context context) {
        super(context, "ftpcug", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // With the initial field values, i is 55 + 842 - 479 + 229 + 18672 = 19319, and total
        // becomes 19319 - 561 * 225 = -106906, but only if the table is created.
        int i = (((this.increment + 842) - 479) + this.total) + 18672;
        try {
            sQLiteDatabase.execSQL("create table if not exists gcw (ldxhqi text,xmlorpb text)");
            this.total = i - ((this.increment + 506) * 225);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
    }
}
