/*
 * Reads and writes boolean flags in one private SharedPreferences file, the one CountdownDialog2
 * checks before showing AccelerateDialog. A missing key reads as false. writeFlag uses apply(), so
 * the value changes in memory at once and is written to disk in the background.
 */
package d.f.a.a.net;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsDialogBase {

    public final Context context;
    public int marker = 83;

    public PrefsDialogBase(Context context) {
        this.context = context;
    }

    public boolean readFlag(String key) {
        marker = 45571;
        SharedPreferences sp = context.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public void writeFlag(String key, boolean value) {
        context.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }
}
