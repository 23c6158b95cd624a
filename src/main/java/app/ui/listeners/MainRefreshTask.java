package app.ui.listeners;

import com.dorrafen.network.communication.act.MainActivity;

/**
 * Wraps checkIp so it can be posted or scheduled. It runs on whichever thread executes it.
 */
public final class MainRefreshTask implements Runnable {
    public final MainActivity activity;

    public MainRefreshTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        this.activity.checkIp();
    }
}
