package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.RateActivity;

/**
 * The error path tells the user the rating was not sent and closes the loading dialog, keeping the
 * screen open so that it can be sent again.
 */
public final class RateFailureListener implements Response.ErrorListener {
    public final RateActivity activity;

    public RateFailureListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        RateActivity activity = this.activity;
        Toast.makeText(activity.context, R.string.send_failed, Toast.LENGTH_LONG).show();
        activity.dismissDialog();
    }
}
