/*
 * Ad listener for the add-time flow. When the interstitial loads, it closes the loading dialog
 * and, if the config enables logging, reports a load event. It then opens AddTimeDialog with the
 * ad and the add-one-hour label. The ServerConfig given at construction decides whether logging
 * runs and which ad id is reported.
 */
package app.ui.listeners;


import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;
import app.dialog.AddTimeDialog;
import d.f.a.a.net.ApiClient;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;

public class AddTimeAdCallback extends AdListener {
    public final MainActivity mainActivity;
    public final ServerConfig serverConfig;

    public AddTimeAdCallback(MainActivity mainActivity, ServerConfig serverConfig) {
        this.mainActivity = mainActivity;
        this.serverConfig = serverConfig;
    }

    @Override
    public void onLoaded(AdController ad) {
        mainActivity.retryCount = mainActivity.uploadRate * 234 * mainActivity.elapsedCounter * mainActivity.lineIndex + (mainActivity.packetCount - 703 + mainActivity.sessionId + (mainActivity.sessionId - 703) + mainActivity.uploadRate);
        // The loading dialog is closed before the new dialog opens, and nothing happens if none is
        // showing.
        mainActivity.dismissDialog();
        int lineIndex = mainActivity.lineIndex;
        int sessionId = mainActivity.sessionId;
        try {
            // Only isLogs 1 logs. It uses index 1 of the list parsed from interstitialIds, and a failure
            // here is swallowed so the dialog still appears.
            if (serverConfig.getIsLogs() == 1) {
                ApiClient.logAdAction("chaping_2", ChannelIo.itemAt(ChannelIo.parseList(serverConfig.interstitialIds), 1), 1);
            }
            mainActivity.lastSpeed = (mainActivity.jitterFactor + 88.49 - 663.98 + 984.5 + mainActivity.tempDelta) * mainActivity.currentRate;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // This runs after the try block. R.string.add_1_hour only supplies the dialog's label;
        // nothing in this method changes the stored expiry.
        new AddTimeDialog(mainActivity.context, ad, mainActivity.getString(R.string.add_1_hour)).show();
    }
}
