package app.ui.listeners;

import com.dorrafen.network.communication.act.MainActivity;

import d.f.a.a.callback.MainCallback;
import app.dialog.ErrorDialog;

/**
 * Posted to the handler. When it runs, it closes loading and shows a generic ErrorDialog for the
 * callback's activity.
 */
public final class DelayedDialogRunnable implements Runnable {
    public final MainActivity.ConnectCallback callback;

    public DelayedDialogRunnable(MainActivity.ConnectCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        MainCallback callback = this.callback;
        callback.activity.dismissDialog();
        new ErrorDialog(callback.activity.context).show();
    }
}
