/*
 * Ad-load callback for the accelerate close button. It closes the dialog's loading spinner and
 * shows the ad if one arrives.
 */
package app.dialog;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;

public class AccelerateCallback extends AdListener {
    public final AccelerateDialog dialog;

    public AccelerateCallback(AccelerateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoaded(AdController ad) {
        this.dialog.dismissLoadingDialog();
        AccelerateDialog d = this.dialog;
        double ratio = d.ratio;
        // With a null controller, only the loading dialog is closed.
        if (ad != null) {
            ad.showAd();
        }
    }
}
