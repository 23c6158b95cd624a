/*
 * Runnable that, when run, closes the main screen's loading dialog and then shows a generic
 * ErrorDialog.
 */
package app.ui.listeners;

import com.dorrafen.network.communication.act.MainActivity;

import app.dialog.ErrorDialog;

public final class DelayedErrorRunnable implements Runnable {
    public final MainActivity mainActivity;

    public DelayedErrorRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        // MainActivity is held through its VpnConnectActivity base type, which provides
        // dismissDialog and context.
        VpnConnectActivity activity = this.mainActivity;
        activity.dismissDialog();
        new ErrorDialog(activity.context).show();
    }
}
