/*
 * Delayed task that opens CountdownDialog2 on the hostContext of the HourTipDialog that posted it.
 */
package app.dialog;

public final class DialogShowRunnable implements Runnable {
    public final HourTipDialog host;

    @Override
    public final void run() {
        new CountdownDialog2(this.host.hostContext).show();
    }

    public DialogShowRunnable(HourTipDialog host) {
        this.host = host;
    }
}
