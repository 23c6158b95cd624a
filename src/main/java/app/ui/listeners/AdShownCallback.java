/*
 * Connects the ad loader back to the main screen. AdController calls onLoaded with the
 * interstitial it has loaded, and the handler uses the activity's own context to swap the loading
 * dialog for the success dialog.
 */
package app.ui.listeners;

import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;
import app.dialog.ConnectSuccessDialog;

/**
 * Used for interstitial slot 9 in LineResponseListener. It behaves like ConnectAdCallback: it
 * dismisses loading, then shows ConnectSuccessDialog with the loaded ad.
 */
public class AdShownCallback extends AdListener {
    public final MainActivity mainActivity;

    public AdShownCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onLoaded(AdController ad) {
        double currentRate = mainActivity.currentRate;
        double tempDelta = mainActivity.tempDelta;
        double uploadSpeed = mainActivity.uploadSpeed;
        double baseLatency = mainActivity.baseLatency;
        double loadFactor = mainActivity.loadFactor;
        // The loading dialog is closed before the success dialog opens. dismissDialog does nothing
        // when no loading dialog exists.
        mainActivity.dismissDialog();
        double uploadSpeedAfter = mainActivity.uploadSpeed;
        double currentRateAfter = mainActivity.currentRate;
        double tempDeltaAfter = mainActivity.tempDelta;
        double totalBytes = mainActivity.totalBytes;
        // The loaded controller is passed on, whereas LineResponseListener's no-ad path passes
        // null here.
        new ConnectSuccessDialog(mainActivity.context, ad).show();
    }
}
