/*
 * Handles a tap on one proxy line. If the child adapter has a listener, it treats that listener as
 * a ChooseLineCallback and shows loading on the callback's activity. It then writes saved flags
 * and MainActivity statics, stops a running VPN, and asks the activity to select this line at its
 * position. Any exception inside that sequence is printed and swallowed.
 */
package app.vpn.profile;

import android.view.View;

import com.dorrafen.network.communication.act.ChooseLineActivity;
import com.dorrafen.network.communication.act.MainActivity;

import app.ui.listeners.ChooseLineCallback;
import app.proxy.model.ProxyAccount;

import java.util.Objects;

public final class LineClickListener implements View.OnClickListener {
    public final ChildLineAdapter childAdapter;
    public final int position;
    public final ProxyAccount line;

    @Override
    public final void onClick(View view) {
        BaseListAdapter.ItemListener itemListener = this.childAdapter.listener;
        if (itemListener != null) {
            // Precondition: the listener must be a ChooseLineCallback. Any other ItemListener
            // throws ClassCastException here, outside the try, so the exception leaves onClick.
            ChooseLineCallback callback = (ChooseLineCallback) itemListener;
            ChooseLineActivity activity = callback.activity;
            // A null activity throws NullPointerException before the try block, so it is not
            // caught by the handler below.
            Objects.requireNonNull(activity);
            try {
                activity.showLoading();
                // The static flag is reset on every line click, before the saved flag is written
                // from the activity's tab state.
                MainActivity.showConnectEnd = false;
                activity.preferenceHelper.writeFlag("5ViPt", activity.secondTabSelected);
                // noLineChosen is cleared in the saved settings and in the static flag
                // together, so the two stay in step.
                if (MainActivity.noLineChosen) {
                    activity.preferenceHelper.writeFlag("x3zddF3ic6yfGH", false);
                    MainActivity.noLineChosen = false;
                }
                // Order matters: a running VPN is stopped first, and only then is selectLine
                // called with the new line.
                if (activity.isVpnConnected()) {
                    activity.stopVpn();
                }
                activity.selectLine(this.line, this.position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LineClickListener(ChildLineAdapter childLineAdapter, int position, ProxyAccount proxyAccount) {
        this.childAdapter = childLineAdapter;
        this.position = position;
        this.line = proxyAccount;
    }
}
