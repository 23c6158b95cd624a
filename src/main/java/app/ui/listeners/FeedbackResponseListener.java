/*
 * Success handler for the feedback post. It shows a long toast with the success text and then
 * finishes the feedback screen. The response body is never read, so any successful reply counts.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.FeedBackActivity;

public final class FeedbackResponseListener implements Response.Listener<String> {
    public final FeedBackActivity feedbackActivity;

    public FeedbackResponseListener(FeedBackActivity feedBackActivity) {
        this.feedbackActivity = feedBackActivity;
    }

    @Override
    public final void onResponse(String response) {
        FeedBackActivity activity = this.feedbackActivity;
        Toast.makeText(activity.context, R.string.successful, Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
