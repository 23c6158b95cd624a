/*
 * Runnable that opens ConnectEndActivity from the main screen when it runs, so it can be posted to
 * a Handler and fire later on that handler's thread.
 */
package app.ui.listeners;

import android.content.Intent;

import com.dorrafen.network.communication.act.ConnectEndActivity;
import com.dorrafen.network.communication.act.MainActivity;

public final class ConnectEndRunnable implements Runnable {
    public final MainActivity mainActivity;

    public ConnectEndRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.mainActivity;
        mainActivity.startActivity(new Intent(mainActivity.context, ConnectEndActivity.class));
    }
}
