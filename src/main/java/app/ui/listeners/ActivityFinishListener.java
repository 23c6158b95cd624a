/*
 * Click handler that closes the given VpnConnectActivity when tapped; the clicked view is not
 * used.
 */
package app.ui.listeners;

import android.view.View;

public final class ActivityFinishListener implements View.OnClickListener {
    public final VpnConnectActivity activity;

    public ActivityFinishListener(VpnConnectActivity vpnConnectActivity) {
        this.activity = vpnConnectActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
