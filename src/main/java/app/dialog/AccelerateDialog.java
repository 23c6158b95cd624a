/*
 * Builds the non-cancelable accelerate dialog from a ServerConfig read once at construction. Both
 * buttons dismiss it first. "Got it" either loads an ad with scheduleLoad(11) behind a loading
 * dialog or, when interstitialStatus11 is not 1, posts a success toast. Close is handled by
 * AccelerateCloseListener, which reads the same settings field for its own flag.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrafen.network.communication.R;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;

public class AccelerateDialog extends BaseDialog {

    public final ServerConfig settings;
    public double ratio = 377.0;

    public AccelerateDialog(final Context context) {
        super(context);
        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_accelerate, null, false);
        applyWindowLayout();
        setContentView(this.contentView);
        setCancelable(false);
        // Loaded before any listener can fire, so both click paths read flags from this one
        // snapshot.
        this.settings = ConfigHolder.loadState();

        this.contentView.findViewById(R.id.acc_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccelerateDialog.this.dismiss();
                if (AccelerateDialog.this.settings.getInterstitialStatus11() == 1) {
                    AccelerateDialog.this.showLoadingDialog();
                    // The loading dialog opened just above is closed in onLoaded, whether or not
                    // an ad came back.
                    new AdController((Activity) context, false, true, new AdListener() {
                        @Override
                        public void onLoaded(AdController ad) {
                            AccelerateDialog.this.dismissLoadingDialog();
                            if (ad != null) {
                                ad.showAd();
                            }
                        }
                    }).scheduleLoad(11);
                } else {
                    // The toast runs five seconds later on the thread that created this Handler,
                    // after the dialog is already gone.
                    new Handler().postDelayed(new ToastRunnable(context), 5000L);
                }
            }
        });

        this.contentView.findViewById(R.id.acc_close).setOnClickListener(new AccelerateCloseListener(this, context));
    }
}
