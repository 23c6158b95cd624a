package app.ui.listeners;

import com.dorrafen.network.communication.act.MainActivity;

import d.f.a.a.callback.MainCallback;
import app.dialog.ErrorDialog;

/**
 * Posted with a delay. When it runs, it closes loading and shows a generic ErrorDialog for the
 * callback's activity.
 */
public final class DelayedDialogRunnable implements Runnable {
    public final MainActivity.ConnectCallback dialogTarget;

    public DelayedDialogRunnable(MainActivity.ConnectCallback callback) {
        this.dialogTarget = callback;
    }

    @Override
    public final void run() {
        MainCallback callback = this.dialogTarget;
        callback.activity.dismissDialog();
        new ErrorDialog(callback.activity.context).show();
    }
}
