package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.RateActivity;

/**
 * The error path uses the same toast text as the success path, and the screen closes in both
 * cases.
 */
public final class RateFailureListener implements Response.ErrorListener {
    public final RateActivity activity;

    public RateFailureListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        RateActivity activity = this.activity;
        // Duration 1 is a long toast.
        Toast.makeText(activity.context, R.string.successful, 1).show();
        activity.finish();
    }
}
