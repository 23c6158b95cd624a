package d.f.a.a.callback;

import app.proxy.model.ProxyAccount;
import app.ui.listeners.VpnConnectActivity;

/**
 * Result of a connect request for the screen in activity: no line chosen, or the line's account
 * (null when the request failed).
 */
public abstract class MainCallback {
    /**
     * Null until assigned, because nothing here sets it.
     */
    public VpnConnectActivity activity;

    public abstract void onNoLineSelected();

    public abstract void onAccountResult(ProxyAccount account);
}
