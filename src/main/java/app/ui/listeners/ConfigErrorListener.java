/*
 * Handles a failed config request from Volley by showing one of two dialogs on the config screen.
 */
package app.ui.listeners;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrafen.network.communication.act.ConfigActivity;

import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;

public final class ConfigErrorListener implements Response.ErrorListener {
    public final ConfigActivity activity;

    public ConfigErrorListener(ConfigActivity configActivity) {
        this.activity = configActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ConfigActivity activity = this.activity;
        // networkResponse is null when no HTTP reply arrived, for example on a timeout or with no
        // connection. That case, and any status other than 404, shows ErrorDialog; only a 404
        // shows ErrorTipDialog.
        NetworkResponse response = error.networkResponse;
        (response != null && response.statusCode == 404 ? new ErrorTipDialog(activity) : new ErrorDialog(activity)).show();
    }
}
