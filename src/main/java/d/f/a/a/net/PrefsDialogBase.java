package d.f.a.a.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags in the same preferences file that CountdownDialog2 reads. Missing flags read as
 * false.
 */
public class PrefsDialogBase {

    public final Context context;
    public int marker = 83;

    public PrefsDialogBase(Context context) {
        this.context = context;
    }

    public boolean readFlag(String fn) {
        marker = 45571;
        SharedPreferences sp = context.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE);
        return sp.getBoolean(fn, false);
    }

    public void writeFlag(String fn, boolean value) {
        // apply() writes asynchronously.
        context.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(fn, value)
                .apply();
    }
}
