/*
 * Handles the JSON reply to a request made from the main screen. A reply with status 200 and
 * result "success" leads to a success dialog. A random roll picks slot 2 or slot 9, and that
 * slot's config flag decides whether an interstitial is loaded before the dialog. Any other reply
 * is retried up to three times, each three seconds later, through MainRefreshTask, and then ends
 * in an ErrorDialog with openLineOnClick set. Parse failures go to the same error dialog at once,
 * without using a retry.
 */
package app.ui.listeners;

import android.os.Handler;

import com.android.volley.Response;
import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.AdController;
import app.dialog.BaseDialog;
import app.dialog.ConnectSuccessDialog;
import app.dialog.ErrorDialog;
import app.proxy.model.ServerConfig;

import org.json.JSONObject;

public final class LineResponseListener implements Response.Listener<String> {
    public final MainActivity mainActivity;
    public final ServerConfig serverConfig;

    public LineResponseListener(MainActivity mainActivity, ServerConfig serverConfig) {
        this.mainActivity = mainActivity;
        this.serverConfig = serverConfig;
    }

    @Override
    public final void onResponse(String response) {
        MainActivity activity = this.mainActivity;
        ServerConfig config = this.serverConfig;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt and getString throw JSONException when a key is missing or the body is not
            // JSON, which sends control to the catch block.
            int status = jsonObject.getInt("status");
            String result = jsonObject.getString("result");
            BaseDialog dialog;
            if (status == 200 && result.equals("success")) {
                // rollChance only chooses between the two interstitial slots. When the chosen
                // slot's ad is off, both branches end the same way.
                if (activity.randomHelper.rollChance()) {
                    if (config.interstitialStatus2 == 1) {
                        // The method returns with the loading dialog still up, and
                        // ConnectAdCallback dismisses it once the ad loads.
                        new AdController(activity, false, true, new ConnectAdCallback(activity)).scheduleLoad(2);
                        return;
                    }
                    activity.dismissDialog();
                    dialog = new ConnectSuccessDialog(activity.context, null);
                } else {
                    if (config.getInterstitialStatus9() == 1) {
                        new AdController(activity, false, true, new AdShownCallback(activity)).scheduleLoad(9);
                        return;
                    }
                    activity.dismissDialog();
                    dialog = new ConnectSuccessDialog(activity.context, null);
                }
            } else if (activity.ipCheckRetries < 3) {
                activity.ipCheckRetries++;
                // new Handler() binds to the looper of the calling thread, so MainRefreshTask runs
                // on that thread after 3000 ms.
                new Handler().postDelayed(new MainRefreshTask(activity), 3000);
                return;
            } else {
                activity.showOpenPanel();
                ErrorDialog errorDialog = new ErrorDialog(activity.context);
                dialog = errorDialog;
                errorDialog.setConnectionTip(activity.context.getString(R.string.line_link_error));
                errorDialog.openLineOnClick = true;
                // The dialog's listener only dismisses the dialog itself.
                errorDialog.listener = errorDialog::dismiss;
            }
            // Only the two no-ad success paths and the retries-exhausted branch reach this line.
            // The ad paths and the retry path return earlier.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // This is the same outcome as the retries-exhausted branch, but it does not check or
            // consume ipCheckRetries.
            activity.showOpenPanel();
            ErrorDialog errorDialog = new ErrorDialog(activity.context);
            errorDialog.setConnectionTip(activity.context.getString(R.string.line_link_error));
            errorDialog.openLineOnClick = true;
            errorDialog.listener = errorDialog::dismiss;
            errorDialog.show();
        }
    }
}
