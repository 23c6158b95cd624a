/*
 * Volley success handler for the rating request. Any reply that reaches it counts as success,
 * since the response body is never read, and a long toast confirms it.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.RateActivity;

public final class RateSuccessListener implements Response.Listener<String> {
    public final RateActivity activity;

    public RateSuccessListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void onResponse(String response) {
        RateActivity activity = this.activity;
        // The rate screen then closes.
        Toast.makeText(activity.context, R.string.successful, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
