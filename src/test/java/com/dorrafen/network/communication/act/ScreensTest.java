/*
 * Drives the app's plain screens under Robolectric and checks what each one shows, posts or
 * starts. The session summary is read from a config saved through ConfigHolder before the screen
 * is built. The feedback and rating screens post through the shared ChannelIo queue to the test
 * backend, and the failure cases remove entries from that backend's data. The queue only exists
 * after the first post, so tests assert it is still null to show nothing was sent, and they
 * register the finished-request listener only after a submit click.
 */
package com.dorrafen.network.communication.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.dorrafen.network.communication.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;
import d.f.a.a.net.ConfigHolder;
import d.f.a.a.net.FormPostRequest;

public class ScreensTest extends AppTestSupport {

    /**
     * Reads a TextView's current text as a String; a view of another type at that id would throw
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Watches the requests the screen has just sent, which finish once their answer is delivered. */
    private static List<Request<?>> finishedRequests() {
        List<Request<?>> finished = new ArrayList<>();
        // ChannelIo.queue is null until the first post, as the feedback and rating tests assert,
        // so this must run after a submit click. The request is still caught because it only
        // finishes once its answer arrives later.
        ChannelIo.queue.addRequestFinishedListener(finished::add);
        return finished;
    }

    /** The one request posted: sent to the backend as act=feedback and answered by it. */
    private void assertPostedFeedback(List<Request<?>> finished, String param, String value) {
        // Exactly one request, so a second post from the same submit would fail here.
        assertEquals(1, finished.size());
        FormPostRequest request = (FormPostRequest) finished.get(0);
        assertEquals(ChannelIo.BACKEND + "/api?act=feedback", request.getUrl());
        assertEquals(value, request.getParams().get(param));
        // Proves the backend answered, not only that the request was queued.
        assertTrue(request.hasHadResponseDelivered());
    }

    @Test
    public void connectEndShowsTheSessionSummary() {
        ServerConfig config = ConfigHolder.loadState();
        // Started 90 seconds ago, so the duration reads 00:01:30, or 00:01:31 if a second passes
        // before the screen renders.
        config.sessionStartedAt = System.currentTimeMillis() - 90_000L;
        config.setSentBytes(1536L);
        config.receivedBytes = 5L * 1024 * 1024;
        config.lineName = "US-Line 1";
        ConfigHolder.saveState(config);
        ConnectEndActivity activity = Robolectric.buildActivity(ConnectEndActivity.class).setup().get();
        assertTrue(text(activity, R.id.leave_time).matches("00:01:3[01]"));
        // 1536 / 1024 = 1.5 gives 1.5KB, and 5 × 1024 × 1024 bytes give 5.0MB, so the units step
        // by 1024 and show one decimal.
        assertEquals("1.5KB", text(activity, R.id.up_data_count));
        assertEquals("5.0MB", text(activity, R.id.down_data_count));
        assertEquals("US-Line 1", text(activity, R.id.profile));
    }

    @Test
    public void feedbackIsPostedOnlyWithText() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        activity.findViewById(R.id.submit).performClick();
        // Runs pending main-thread work, so a dialog or request caused by the empty submit would
        // exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Still null means no request was ever made.
        assertNull(ChannelIo.queue);
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.content)).setText("works well");
        activity.findViewById(R.id.submit).performClick();
        // The loading dialog is up while the post is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<Request<?>> finished = finishedRequests();
        // The screen finishes only after a successful answer, so this wait also covers the round
        // trip.
        waitFor(activity::isFinishing);
        assertPostedFeedback(finished, "content", "works well");
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingNeedsStars() throws Exception {
        RateActivity activity = Robolectric.buildActivity(RateActivity.class).setup().get();
        activity.findViewById(R.id.submit).performClick();
        // Without a rating the screen only shows the tip and makes no request.
        assertEquals(activity.getString(R.string.submit_tip), ShadowToast.getTextOfLatestToast());
        assertNull(ChannelIo.queue);

        activity.ratingBar.setRating(4f);
        activity.findViewById(R.id.submit).performClick();
        List<Request<?>> finished = finishedRequests();
        waitFor(activity::isFinishing);
        // The float rating 4f is sent in its string form "4.0".
        assertPostedFeedback(finished, "stars", "4.0");
    }

    @Test
    public void aFailedFeedbackOrRatingPostSaysSoAndKeepsTheScreen() throws Exception {
        // Both screens post act=feedback, so removing this one backend entry makes both posts
        // fail.
        backend.data.remove("feedback");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("works well");
        feedback.findViewById(R.id.submit).performClick();
        // The dialog closing marks that the failed answer has been handled.
        waitFor(() -> !feedback.loadingDialog.isShowing());
        assertEquals(feedback.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        // A failed post keeps the screen open.
        assertFalse(feedback.isFinishing());

        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        rate.ratingBar.setRating(4f);
        rate.findViewById(R.id.submit).performClick();
        waitFor(() -> !rate.loadingDialog.isShowing());
        assertEquals(rate.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
    }

    @Test
    public void privacyPolicyShowsTheServersPageOrLoadingFailed() throws Exception {
        PrivacyPolicyActivity shown = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        waitFor(() -> shown.contentView.length() > 0);
        String policy = shown.contentView.getText().toString();
        assertTrue(policy.startsWith("Privacy Policy"));
        assertTrue(policy.contains("We do not log the sites you visit."));
        // No "<p>" tag means the HTML page is shown as rendered text, not as markup.
        assertFalse(policy.contains("<p>"));

        // Without the page on the backend, the view gets the fallback text instead of staying
        // empty.
        backend.data.remove("privacy.html");
        PrivacyPolicyActivity failed = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        waitFor(() -> failed.contentView.length() > 0);
        assertEquals("loading failed", failed.contentView.getText().toString());
    }

    @Test
    public void languageListOnlyTellsEnglishIsSupported() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        activity.findViewById(R.id.language_list).performClick();
        assertEquals("Currently only supports English", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensThePrivacyPolicyAndBackFinishes() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.about_privacy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ic_previous).performClick();
        assertTrue(activity.isFinishing());
    }
}
