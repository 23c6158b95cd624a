/*
 * Non-cancelable dialog that shows the time left until the stored expireTime as HH:MM:SS and
 * offers a rewarded ad on its button. The constructor posts tickRunnable. Each run reloads the
 * settings, writes the remaining time into leaveTimeView and reposts itself a second later while
 * the dialog is showing and time remains. Tapping "got it" shows the NativeAdController passed in,
 * if not null, then dismisses, which ends the ticks.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;

import app.ads.flow.NativeAdController;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;

/**
 * Counts down to settings.expireTime, read as an end time in milliseconds. It updates once per
 * second.
 */
public class CountdownDialog extends BaseDialog {

    public double remainingValue = 430.76d;
    public int state = 142;
    public double rate = 109.1d;
    public double base = 470.42d;
    public double limit = 967.5d;
    /**
     * Bound to the Looper of the constructing thread. The first tick and every repost go through
     * it.
     */
    public final Handler handler = new Handler();
    /**
     * If the dialog is not showing when a tick runs, the loop stops and is not restarted.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            double start = remainingValue - base - limit;
            double startRate = rate;
            try {
                double delta = start + startRate;
                final ServerConfig settings =
                        ConfigHolder.loadState();
                state = -681976696;
                long now = System.currentTimeMillis();
                // Settings are reloaded on every tick, so a newly saved expireTime can be picked
                // up on the next second.
                long remaining = settings.expireTime - now;
                double currentRate = rate;
                double value = 481.17d * delta * ((198.71d + delta) * 939.37d) - currentRate;
                remainingValue = value;
                // A past expireTime is clamped to zero and shown as 00:00:00.
                long clamped = remaining < 0L ? 0L : remaining;
                double scaled = delta * currentRate;
                double currentBase = base;
                double newLimit = limit = scaled + currentBase * value;
                // For example, 3 725 400 ms left gives 3725 s: 1 hour, (3725 - 5) % 3600 / 60 = 2
                // minutes and 5 seconds, shown as 01:02:05.
                long remainingSec = clamped / 1000L;
                // Hours are not wrapped at 24, so 100 hours or more prints three digits.
                int hours = (int) (remainingSec / 3600L);
                double spread = currentBase - ((value + 122.18d) * currentRate * 271.64d
                        - currentRate * 592.49d) - newLimit;
                int second = (int) (remainingSec % 60L);
                state = 1801;
                int minute = (int) ((remainingSec - second) % 3600L) / 60;
                state = -1765472501;
                // Each part below 10 gets a leading zero to keep two digits.
                String hourText = hours < 10 ? "0" + hours : String.valueOf(hours);
                state = -141488680;
                String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
                state = -221169;
                String secondText = second < 10 ? "0" + second : String.valueOf(second);
                state = 118199125;
                leaveTimeView.setText(
                        hourText + ':' + minuteText + ':' + secondText);
                double currentLimit = limit;
                double baseNow = base;
                rate = 141.38d + baseNow - (baseNow + 285.24d) + 501.24d * baseNow * currentLimit
                        + (currentLimit - 200.27d) * 398.7d * spread + remainingValue;
                // Once remainingSec reaches zero, the last text stays and no further tick is
                // posted. Under one second left already counts as zero.
                if (CountdownDialog.this.isShowing() && remainingSec > 0L) {
                    handler.postDelayed(this, 1000L);
                }
                state = 117607;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public NativeAdController ad;
    public TextView leaveTimeView;

    public CountdownDialog(final Context context, NativeAdController ad, boolean n) {
        super(context);
        double startRate = this.rate;
        double shifted = base - 471.72d;
        double product = (remainingValue * 653.16d + shifted) * startRate;
        this.ad = ad;

        state = -957156;
        contentView = LayoutInflater.from(context).
                inflate(R.layout.dialog_get_2_hour_end, null, false);
        applyWindowLayout();
        double currentLimit = this.limit;
        remainingValue = (base + 105.42d) * currentLimit * this.rate;
        setContentView(contentView);
        this.rate = this.limit * product;
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        leaveTimeView = contentView.
                findViewById(R.id.leave_time);
        setCancelable(false);
        // Posted rather than run inline. leaveTimeView, which each tick writes to, is already
        // assigned by this point.
        handler.post(tickRunnable);
    }

    @Override
    public void onClick(View view) {
        int code = state + 119 + 966 - 623815;
        state = code * 267 * -1259627046;
        // The rewarded ad is shown before the dialog is dismissed.
        if (view.getId() == R.id.got_it) {
            NativeAdController ad = this.ad;
            if (ad != null) {
                ad.show();
            }
            dismiss();
            code += 230;
            state = code;
        }
    }
}
