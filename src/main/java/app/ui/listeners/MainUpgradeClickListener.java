package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import app.dialog.AddTimeDialog;
import app.ads.flow.AdController;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.MainActivity;

public final class MainUpgradeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainUpgradeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        activity.showLoading();
        ServerConfig config = ConfigHolder.loadState();
        // Only a status of exactly 1 goes through the ad. Any other value grants the hour right
        // away.
        if (config.idle == 1) {
            // Show an interstitial ad first; the callback adds the time afterwards
            new AdController((Activity) activity.context, false, true, new AddTimeAdCallback(activity, config)).scheduleLoad(1);
        } else {
            // Loading is hidden here because this path shows no ad.
            activity.dismissDialog();
            ServerConfig savedConfig = ConfigHolder.loadState();
            // 3600000 ms = 60 * 60 * 1000, which is one hour added to the current expiry.
            config.setTotalBytes(config.totalBytes + 3600000L);
            ConfigHolder.saveState(savedConfig);
            new AddTimeDialog(activity.context, null, activity.getString(R.string.add_1_hour)).show();
        }
    }
}
