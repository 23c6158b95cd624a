/*
 * Non-cancelable dialog that grants one extra hour. Tapping "got it" shows the ad passed in by the
 * caller, may log that ad action, then adds 3 600 000 ms to the stored expireTime, saves it and
 * dismisses. The grant does not depend on the ad: a null controller skips the show and the logging
 * but still extends the time. The title text comes from the caller.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;

import app.ads.flow.AdController;
import d.f.a.a.net.ApiClient;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;
import app.util.IntOps;

public class AddTimeDialog extends BaseDialog {

    public int value = 968;
    public int step = 177;
    public AdController ad;
    public TextView titleView;

    /**
     * ad may be null. titleString is put into add_time_title as given.
     */
    public AddTimeDialog(final Context context, AdController ad, String titleString) {
        super(context);
        this.ad = ad;
        contentView =
                LayoutInflater.from(context).
                        inflate(R.layout.dialog_get_hour_end, null, false);
        int stepStart = this.step;
        int valueStart = this.value;
        int first = 177 - (968 + 656 - 205700)
                - ((valueStart + 647 + 769) * (valueStart * 8 + (valueStart - 466)) - 67) * stepStart;
        applyWindowLayout();
        int second = this.value + first - (this.step - 65 + 587);
        setContentView(contentView);
        int third = (second + 234) * this.value + this.step;
        titleView = contentView.findViewById(R.id.add_time_title);
        this.value = ((first + 459) * second + 313) * third * this.step;
        titleView.setText(titleString);
        // Listen for click
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any view other than got_it do nothing.
        int current = value;
        int mixed = IntOps.mix(this.step, 57, IntOps.mix(current, 231, -292, -709), 695);
        if (view.getId() == R.id.got_it) {

            AdController ad = this.ad;
            if (ad != null) {
                ad.showAd();
                value = mixed - this.step;
                // Covers loading, parsing and logging. A failure in any of them is printed and the
                // hour is still granted below.
                try {
                    ServerConfig settings =
                            ConfigHolder.loadState();
                    value = this.step * mixed - 782796960;

                    // Only isLogs 1 logs the ad action, with item 1 of the ad unit id list in
                    // interstitialIds. A logging failure is caught and does not block the grant.
                    if (settings.getIsLogs() == 1) {
                        ApiClient.logAdAction("chaping_2",
                                ChannelIo.itemAt(ChannelIo.
                                        parseList(settings.interstitialIds), 1), 2);
                    }
                    value = this.step - (mixed + 147);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reloaded here rather than reusing the copy above, because that copy exists only when
            // an ad was present.
            ServerConfig settings =
                    ConfigHolder.loadState();
            int currentStep = this.step;
            value = mixed - ((currentStep - 917) * (currentStep - 982) + 239);
            // The hour is added to the stored value, not to the current time: 1 000 000 becomes 4
            // 600 000. An expireTime more than an hour in the past therefore stays in the past.
            settings.setExpireTime(settings.expireTime + 3600000L);
            int updated = value;
            this.step = (updated * 700 + 20065789) * ((updated - mixed * 803) * 437);
            // Record state
            ConfigHolder.saveState(settings);
            int stepNow = this.step;
            value = stepNow * 843 + (mixed - (106752 + stepNow));
            dismiss();
        }
    }
}
