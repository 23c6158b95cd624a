/*
 * Turns any Volley network error into applyLines(null) on the LineListLoader, the same value a
 * failed line-list parse sends. A null loader means the error is dropped.
 */
package d.f.a.a.net;

import app.ui.listeners.LineListLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorForwarder implements Response.ErrorListener {
    public final LineListLoader callback;

    public ErrorForwarder(LineListLoader callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        LineListLoader callback = this.callback;
        if (callback != null) {
            callback.applyLines(null);
        }
    }
}
