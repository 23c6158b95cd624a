/*
 * Ad listener that does all its work in onLoaded, which AdController calls once the slot-2
 * interstitial has loaded. On the main screen's context, it replaces the loading dialog with the
 * success dialog.
 */
package app.ui.listeners;

import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;
import app.dialog.ConnectSuccessDialog;

/**
 * Used for interstitial slot 2 in LineResponseListener. When the ad loads, it closes loading and
 * shows ConnectSuccessDialog with the ad.
 */
public class ConnectAdCallback extends AdListener {
    public final MainActivity mainActivity;

    public ConnectAdCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onLoaded(AdController ad) {
        mainActivity.lineIndex = mainActivity.retryCount * 672 * (mainActivity.uploadRate * 313 * 495 + (mainActivity.retryCount * 550)) - (((mainActivity.uploadRate - 852) * mainActivity.elapsedCounter) + mainActivity.retryCount);
        mainActivity.dismissDialog();
        int elapsedCounter = mainActivity.elapsedCounter;
        int bytesSent = mainActivity.bytesSent;
        // The success dialog receives the ad here. The no-ad path in LineResponseListener passes
        // null instead.
        new ConnectSuccessDialog(mainActivity.context, ad).show();
    }
}
