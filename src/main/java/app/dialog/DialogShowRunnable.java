package app.dialog;

/**
 * Opens CountdownDialog2 on the host's context after HourTipDialog is closed.
 */
public final class DialogShowRunnable implements Runnable {
    public final HourTipDialog host;

    @Override
    public final void run() {
        BaseDialog dialog = this.host;
        new CountdownDialog2(dialog.context2).show();
    }

    public DialogShowRunnable(HourTipDialog host) {
        this.host = host;
    }
}
