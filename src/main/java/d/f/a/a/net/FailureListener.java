/*
 * Reports any Volley error to the MainCallback as onAccountResult(null). ConnectResponseListener
 * sends the same value for a failed or non-zero response, and ApiClient uses the two together.
 */
package d.f.a.a.net;

import d.f.a.a.callback.MainCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FailureListener implements Response.ErrorListener {
    public final MainCallback callback;

    public FailureListener(MainCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        MainCallback callback = this.callback;
        if (callback != null) {
            callback.onAccountResult(null);
        }
    }
}
