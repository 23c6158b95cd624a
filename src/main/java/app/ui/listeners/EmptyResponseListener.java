/*
 * Volley error listener shared through one stateless instance. When a request fails, it only reads
 * MainActivity.noLineChosen and takes no other action.
 */
package app.ui.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrafen.network.communication.act.MainActivity;

public final class EmptyResponseListener implements Response.ErrorListener {
    /**
     * This single instance can serve every request, since the class keeps no state.
     */
    public static final EmptyResponseListener EMPTY = new EmptyResponseListener();

    @Override
    public final void onErrorResponse(VolleyError error) {
        boolean noLineChosen = MainActivity.noLineChosen;
    }
}
