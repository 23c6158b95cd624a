/*
 * Runnable that shows a short, fixed acceleration-success toast with the stored context.
 * AccelerateDialog posts it with a five-second delay.
 */
package app.dialog;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final Context context;

    @Override
    public final void run() {
        Toast.makeText(this.context, "network acceleration success", Toast.LENGTH_SHORT).show();
    }

    public ToastRunnable(Context ctx) {
        this.context = ctx;
    }
}
