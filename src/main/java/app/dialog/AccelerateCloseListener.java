package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.ads.flow.AdController;

/**
 * Close button handler for AccelerateDialog. It may still load an ad after closing.
 */
public final class AccelerateCloseListener implements View.OnClickListener {

    public final AccelerateDialog dialog;
    public final Context context;

    @Override
    public final void onClick(View view) {
        AccelerateDialog d = this.dialog;
        d.dismiss();
        // Only interstitialStatus10 1 loads an ad; otherwise closing just dismisses. AccelerateCallback
        // closes the loading dialog.
        if (d.settings.interstitialStatus10 == 1) {
            d.showLoadingDialog();
            // The cast requires context to be an Activity.
            new AdController((Activity) this.context, false, true, new AccelerateCallback(d))
                    .scheduleLoad(10);
        }
    }

    public AccelerateCloseListener(AccelerateDialog dialog, Context ctx) {
        this.dialog = dialog;
        this.context = ctx;
    }
}
