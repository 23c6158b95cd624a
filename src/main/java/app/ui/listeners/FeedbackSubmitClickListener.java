/*
 * Reads the text from the content field of FeedBackActivity. When the text is non-empty, it shows
 * loading and posts the text through ChannelIo.requestJson, with one listener for success and
 * another for failure.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.FeedBackActivity;

import org.json.JSONObject;

import app.util.ChannelIo;

/**
 * Sends the feedback text as JSON {"content": text}. The success listener closes the screen.
 */
public final class FeedbackSubmitClickListener implements View.OnClickListener {
    public final FeedBackActivity feedbackActivity;

    public FeedbackSubmitClickListener(FeedBackActivity feedBackActivity) {
        this.feedbackActivity = feedBackActivity;
    }

    @Override
    public final void onClick(View view) {
        FeedBackActivity feedBackActivity = this.feedbackActivity;
        String content = ((EditText) feedBackActivity.findViewById(R.id.content)).getText().toString();
        // Empty text does nothing at all: no loading dialog appears, no request is sent and the
        // user sees no message.
        if (!TextUtils.isEmpty(content)) {
            // Loading is shown before the request starts. FeedbackSuccessListener, the error path,
            // dismisses it, while FeedbackResponseListener finishes the activity instead.
            feedBackActivity.showLoading();
            try {
                JSONObject body = new JSONObject();
                body.put("content", content);
                // The success listener finishes the activity; the error listener keeps it open.
                ChannelIo.requestJson(feedBackActivity, "https://feedback.example/api?act=feedback", body, new FeedbackResponseListener(feedBackActivity), new FeedbackSuccessListener(feedBackActivity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
