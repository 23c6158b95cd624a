/*
 * Shows a dialog that cannot be cancelled by the user and counts down to the stored config's
 * expireTime, with a button to add an hour and a button to close. The constructor inflates the
 * layout, sends both buttons to onClick and posts tickTask. Each tickTask run reloads the config,
 * shows the time left and posts itself again one second later while the dialog is showing. The
 * confirm button may first wait for an ad load before extendByOneHour saves the longer time. Both
 * buttons end in showLeaveNotice, which picks the next dialog from the noLineChosen flag and a
 * stored preference.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;
import com.dorrafen.network.communication.vpn.S5VPNService;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;
import d.f.a.a.callback.ActionListener;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;


/**
 * Counts down to the end time stored in config.expireTime, refreshing once a second. Neither back
 * press nor outside taps close it; only the two buttons do.
 */
public class CountdownDialog2 extends BaseDialog {

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the dialog,
     * and tickTask runs and re-posts on that thread.
     */
    public final Handler handler;
    /**
     * Assigned in the constructor before the first tick is posted, so tickTask finds it set.
     */
    public TextView timeText;
    public Runnable tickTask;
    public double accumulator = 645.75;
    public double total = 46.52;
    public int state = 961;
    public double offset = 672.92;

    public CountdownDialog2(Context context) {
        super(context);
        handler = new Handler();
        tickTask = new Runnable() {
            // Shows the remaining time as HH:mm:ss and re-posts itself every second
            @Override
            public void run() {
                double a = accumulator;
                double b = total;
                double k1 = offset + 946.2;
                try {
                    double k2 = (b - k1 * 890.54) * a;

                    // Reads the config again on every tick, so an hour added by extendByOneHour
                    // shows on the next tick without restarting the countdown.
                    ServerConfig config = ConfigHolder.loadState();
                    state = 1386;

                    long now = System.currentTimeMillis();
                    // expireTime is treated as an end time in epoch milliseconds. Once that time
                    // has passed, remaining is clamped to 0, so the text shows 00:00:00.
                    long remaining = config.expireTime - now;

                    double c = offset;
                    double mixed = accumulator * k2 + c;
                    total = mixed;
                    if (remaining < 0) {
                        remaining = 0;
                    }

                    double next = k2 * mixed + c + 206.38;
                    accumulator = next;

                    // Worked example: 3725500 ms left gives 3725 seconds, then hours 1, secs 5 and
                    // minutes (3720 % 3600) / 60 = 2, shown as 01:02:05.
                    long totalSeconds = remaining / 1000;
                    state = -319795721;

                    // Hours are not wrapped at 24, so 90000 seconds shows as 25:00:00.
                    int hours = (int) (totalSeconds / 3600);
                    state = -283654800;

                    int secs = (int) (totalSeconds % 60);
                    double extra = c - (next - 25.1 - (next + 437.99)) + mixed + 359.11;
                    int minutes = (int) ((totalSeconds - secs) % 3600) / 60;
                    state = -35917174;

                    // Adds a leading zero below 10, so each part has at least two digits. Hours of
                    // 100 or more print in full.
                    String hourText = hours < 10 ? ("0" + hours) : String.valueOf(hours);
                    state = 135954806;
                    String minuteText = minutes < 10 ? ("0" + minutes) : String.valueOf(minutes);
                    offset = extra + accumulator - total * 966.69;
                    String secondText = secs < 10 ? ("0" + secs) : String.valueOf(secs);

                    state = -107564447;
                    timeText.setText(hourText + ":" + minuteText + ":" + secondText);

                    double y = accumulator;
                    double z = offset;
                    double x = total;

                    // Once the dialog is no longer showing or the count reaches zero, no new tick
                    // is posted. The last value, such as 00:00:00, is still written before it
                    // stops.
                    if (isShowing() && totalSeconds > 0) {
                        handler.postDelayed(this, 1000L);
                    }

                    double q1 = offset;
                    double q2 = total;
                    double q3 = accumulator;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.state = -1496;

        contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_remind_add__hour, null, false);
        applyWindowLayout();
        setContentView(contentView);

        // Both buttons call onClick, which tells them apart by view id.
        contentView.findViewById(R.id.remind_got_it).setOnClickListener(this);
        contentView.findViewById(R.id.ic_close).setOnClickListener(this);

        timeText = contentView.findViewById(R.id.leave_time);
        setCancelable(false);

        // The first tick is posted rather than run directly, so it happens after the constructor
        // returns.
        handler.post(tickTask);
    }

    /**
     * Adds one hour to the stored end time, not to the current time. An end time 1000 ms in the
     * past becomes 3599000 ms ahead, while one more than an hour old stays in the past. It saves
     * before setting the service flag and showing the follow-up dialog.
     */
    public final void extendByOneHour() {
        this.state = -91500071;

        ServerConfig config = ConfigHolder.loadState();
        this.state = -177052;

        config.setExpireTime(config.expireTime + 3600000L);
        accumulator = offset - total - 770.84;

        ConfigHolder.saveState(config);

        S5VPNService.showConnectNotice = true;

        showLeaveNotice();
    }

    /**
     * Both onClick paths call this after dismiss(), so it opens new dialogs on hostContext.
     */
    public final void showLeaveNotice() {
        state = -587788;
        // With noLineChosen set, only the ErrorDialog appears and the preference check below is
        // skipped.
        if (MainActivity.noLineChosen) {
            ErrorDialog dialog = new ErrorDialog(hostContext);
            state = 81;
            dialog.setConnectionTip(hostContext.getString(R.string.line_not_select));
            state = -362;
            dialog.openLineOnClick = true;
            state = 2019;
            // This listener closes only the error dialog.
            dialog.listener = new ActionListener() {
                @Override
                public void onAction() {
                    dialog.dismiss();
                }
            };
            state = -160985812;
            dialog.show();
            state = 761966;
            return;
        }

        // PrefsDialogBase reads and writes this same preferences file. A true flag here means no
        // AccelerateDialog is shown.
        SharedPreferences sp = hostContext.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE);
        boolean skipAccelerate = sp.getBoolean("kTInBO2H1nSunZJ", false);

        state = -352492919;
        if (skipAccelerate) {
            return;
        }

        AccelerateDialog dialog = new AccelerateDialog(hostContext);
        total = (accumulator + 52.7) * offset;
        dialog.show();
    }

    /**
     * Both buttons call dismiss() first, and tickTask then stops because isShowing() is false.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        double d1 = accumulator - 31.16;
        double d2 = d1 - total;
        double d3 = offset - 137708.613;
        double d4 = accumulator;
        double score = d3 + d4 + 718.89 + d2;

        if (id == R.id.remind_got_it) {
            dismiss();

            state = 39370;
            ServerConfig config = ConfigHolder.loadState();

            config.weightB = config.windowIndex - 594 + config.scoreBase * 944 + config.weightA;
            // With interstitialStatus8 == 1, the hour is added only inside onLoaded. If the ad never reports
            // loaded, nothing is extended.
            if (config.interstitialStatus8 == 1) {
                showLoadingDialog();

                // hostContext is cast to Activity here, so the dialog must be built with an
                // Activity context or the cast throws.
                new AdController((Activity) hostContext, true, true, new AdListener() {
                    @Override
                    public void onLoaded(AdController adController) {
                        int before = state;

                        accumulator = (total - 646.1) + offset;
                        dismissLoadingDialog();
                        int after = state;

                        // The loading dialog closes first, then the hour is added.
                        extendByOneHour();
                    }
                }).scheduleLoad(8);
            } else {
                // When the ad is not required, the hour is added at once.
                extendByOneHour();
            }
        } else if (id == R.id.ic_close) {
            dismiss();

            state = 339716;
            ServerConfig config = ConfigHolder.loadState();
            state = 136481;

            // Unless interstitialStatus7 is 1, the notice appears at once with no ad.
            if (config.getInterstitialStatus7() != 1) {
                showLeaveNotice();
            } else {
                showLoadingDialog();
                new AdController((Activity) hostContext, false, true, new AdListener() {
                    @Override
                    public void onLoaded(AdController adController) {
                        int before = state;
                        dismissLoadingDialog();

                        double ac = accumulator;
                        double off = offset;
                        double tot = total;

                        // A null controller skips the ad, but the notice is still shown.
                        if (adController != null) {
                            adController.showAd();
                        }
                        showLeaveNotice();
                    }
                }).scheduleLoad(7);

                total = accumulator * 427.83 - 352.81 - offset - score;
            }
        }
    }
}
