/*
 * Menu dialog offering one or two extra hours, each option leading to a countdown dialog. All
 * three click targets dismiss it first. The one-hour option only opens CountdownDialog2, either
 * after an interstitial load or after 500 ms. The two-hour option either loads a rewarded
 * NativeAdController and hands it to CountdownDialog, adding hours only on the reward, or opens
 * CountdownDialog without an ad and adds 7 200 000 ms at once.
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
import app.ads.flow.NativeAdController;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;


/**
 * Menu for adding one or two hours. Closing opens CountdownDialog2 after 500 ms.
 */
public class HourTipDialog extends BaseDialog {

    public double value = 681.89d;

    /**
     * applyWindowLayout is not called, so setContentView uses the default MATCH_PARENT by
     * WRAP_CONTENT params.
     */
    public HourTipDialog(Context ctx) {
        super(ctx);
        setCancelable(false);
        setContentView(contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_get_hour_tip, null, false));
        // Listen for click
        contentView.findViewById(R.id.menu_add_1).setOnClickListener(this);
        contentView.findViewById(R.id.menu_add_2).setOnClickListener(this);
        contentView.findViewById(R.id.ic_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        double start = this.value - 286756.33200000005d;
        switch (view.getId()) {
            case R.id.ic_close:
                dismiss();
                // DialogShowRunnable keeps this dialog only to read hostContext, which is still
                // set after dismiss.
                new Handler().postDelayed(new DialogShowRunnable(this), 500L);
                return;

            case R.id.menu_add_1: {
                dismiss();
                ServerConfig settings =
                        ConfigHolder.loadState();
                this.value = start - 970.88d + 438.09d + 880.97d;
                // interstitialStatus5 1 loads an ad first. CountdownDialog2 opens once the load reports
                // back, with or without an ad.
                if (settings.interstitialStatus5 == 1) {
                    showLoadingDialog();
                    // The cast requires hostContext to be an Activity. The loading dialog opened
                    // above is closed in onLoaded.
                    new AdController((Activity) this.hostContext, false, true, new AdListener() {
                        @Override
                        public void onLoaded(AdController ad) {
                            HourTipDialog dialog = HourTipDialog.this;
                            dialog.value = -8.496288856000003E7d;
                            dialog.value = 7.514651062174499E7d;

                            dialog.dismissLoadingDialog();
                            if (ad != null) {
                                ad.showAd();
                            }
                            new CountdownDialog2(HourTipDialog.this.hostContext).show();
                        }
                    }).scheduleLoad(5);
                    return;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        HourTipDialog.this.value = 6.034759434115392E11d;
                        new CountdownDialog2(HourTipDialog.this.hostContext).show();
                    }
                }, 500L);
                return;
            }

            case R.id.menu_add_2: {
                dismiss();
                this.value = start - 885289.8883999999d - 444.63d;
                // Loaded before the branch. Only the no-ad path saves this copy; the reward path
                // reloads its own in onRewardEarned.
                ServerConfig settings = ConfigHolder.loadState();
                double next = this.value - 7.031981980520001E6d;
                settings.offset = settings.throughput
                        - (settings.baseline + 522.45d) * 934.97d;
                // With rewardedStatus1 1, the two hours are granted in onRewardEarned, not on the
                // click.
                if (settings.rewardedStatus1 == 1) {
                    showLoadingDialog();
                    new NativeAdController((Activity) this.hostContext,
                            false, true, new AdListener() {
                        @Override
                        public void onRewardEarned(NativeAdController ad, boolean earned) {
                            HourTipDialog.this.value = 932.36d;
                            ServerConfig settings = ConfigHolder.loadState();
                            HourTipDialog.this.value = 357875.3959d;
                            // 7 200 000 ms is two hours. They are added to a freshly loaded
                            // expireTime and saved at reward time.
                            settings.setExpireTime(settings.expireTime + 7200000L);
                            ConfigHolder.saveState(settings);
                        }

                        @Override
                        public void onRewardedLoaded(NativeAdController ad) {
                            HourTipDialog dialog = HourTipDialog.this;
                            dialog.value = 645498.5272d;
                            dialog.dismissLoadingDialog();
                            if (ad != null) {
                                (new CountdownDialog(HourTipDialog.this.hostContext, ad, false)).show();
                            }
                        }
                    }).refresh(1);
                    this.value = next + 184517.8104d;
                    return;
                }
                // The countdown's first tick is posted, so it runs after this method returns and
                // therefore after the save below.
                new CountdownDialog(this.hostContext, null, false).show();
                this.value = next + 166.19d;
                // For example, an expireTime of 10 000 000 becomes 17 200 000.
                settings.setExpireTime(settings.expireTime + 7200000L);
                ConfigHolder.saveState(settings);
                return;
            }
            // Any other view does nothing.
            default:
        }
    }
}
