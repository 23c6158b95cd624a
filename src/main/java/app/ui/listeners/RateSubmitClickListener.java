/*
 * Sends the star rating from the rate screen. A rating of zero only shows a hint. Otherwise
 * loading is shown and the rating is posted as JSON through ChannelIo.requestJson, with
 * RateSuccessListener and RateFailureListener handling the reply.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.RateActivity;

import org.json.JSONObject;

public final class RateSubmitClickListener implements View.OnClickListener {
    public final RateActivity activity;

    public RateSubmitClickListener(RateActivity rateActivity) {
        this.activity = rateActivity;
    }

    @Override
    public final void onClick(View view) {
        RateActivity activity = this.activity;
        // RatingBar reports 0 when no star is chosen, which this check catches.
        if (activity.ratingBar.getRating() <= 0.0F) {
            Toast.makeText(activity, R.string.submit_tip, Toast.LENGTH_SHORT).show();
        } else {
            float rating = activity.ratingBar.getRating();
            // Loading stays visible until the success listener finishes the activity or the error
            // listener closes it.
            activity.showLoading();
            try {
                JSONObject object = new JSONObject();
                // The float is widened to a double, so 4.5 stars is sent as {"stars":4.5}.
                object.put("stars", rating);
                app.util.ChannelIo.requestJson(activity, "https://server.example/api?act=feedback", object,
                        new RateSuccessListener(activity), new RateFailureListener(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
