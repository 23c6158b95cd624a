package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.FeedBackActivity;

/**
 * This is the error path of the feedback post. It tells the user the feedback was not sent and
 * closes the loading dialog, keeping the screen and its text so that it can be sent again.
 */
public final class FeedbackSuccessListener implements Response.ErrorListener {
    public final FeedBackActivity feedbackActivity;

    public FeedbackSuccessListener(FeedBackActivity feedBackActivity) {
        this.feedbackActivity = feedBackActivity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        FeedBackActivity activity = this.feedbackActivity;
        Toast.makeText(activity.context, R.string.send_failed, Toast.LENGTH_LONG).show();
        activity.dismissDialog();
    }
}
