/*
 * Non-cancelable dialog shown after a connection. Tapping "got it" dismisses it, shows the ad
 * passed in if there is one, and 500 ms later opens HourTipDialog on the same host context. In
 * this way the connect flow continues into the hour menu.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.AdController;
import app.util.IntOps;

public class ConnectSuccessDialog extends BaseDialog {

    public int progress = 598;
    public double ratio = 460.1d;
    public AdController ad;

    /**
     * ad may be null, in which case the click only dismisses and schedules the next dialog.
     */
    public ConnectSuccessDialog(final Context context, AdController ad) {
        super(context);
        this.progress = -289457;
        this.ad = ad;
        int offset = IntOps.combine(-289457, 681, 237, -88530);

        this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_connect_successfully, null, false);

        // MainActivity.noLineChosen selects the init wording; otherwise the connected wording is
        // shown.
        String tip;
        this.ratio = 5.485026230099881E8d;
        applyWindowLayout();
        setContentView(this.contentView);
        int id = this.progress - offset - 915 + 64;
        setCancelable(false);
        this.progress = id - offset - 191526;
        this.contentView.findViewById(R.id.got_it).setOnClickListener(this);
        /* Connect Success alert text */
        tip = !MainActivity.noLineChosen ?
                context.getString(R.string.connected_successfully) :
                context.getString(R.string.init_successfully);
        ((TextView) this.contentView.findViewById(R.id.safe_tip)).setText(tip);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            dismiss();
            int id = this.progress - 502;
            AdController ad = this.ad;

            if (ad != null) {
                ad.showAd();
            }
            this.progress = id * 1588;

            // The delay runs on the thread that created this Handler. hostContext is used because
            // this dialog is already dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int x = ConnectSuccessDialog.this.progress;

                    // HourTipDialog.show goes through BaseDialog's check, so nothing appears if
                    // the Activity finished during the delay.
                    new HourTipDialog(ConnectSuccessDialog.this.hostContext).show();
                }
            }, 500L);
        }
    }
}
