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
        // Only a status of exactly 1 goes through the ad. Any other value skips the ad and shows
        // AddTimeDialog right away.
        if (config.interstitialStatus1 == 1) {
            // Show an interstitial ad first; the callback then offers AddTimeDialog with that ad
            new AdController((Activity) activity.context, false, true, new AddTimeAdCallback(activity, config)).scheduleLoad(1);
        } else {
            // Loading is hidden here because this path shows no ad.
            activity.dismissDialog();
            ServerConfig savedConfig = ConfigHolder.loadState();
            // 3600000 ms = 60 * 60 * 1000, one hour added to config's expiry. Only savedConfig,
            // loaded separately, is saved, so this addition is not stored; AddTimeDialog adds the
            // hour on got-it.
            config.setExpireTime(config.expireTime + 3600000L);
            ConfigHolder.saveState(savedConfig);
            new AddTimeDialog(activity.context, null, activity.getString(R.string.add_1_hour)).show();
        }
    }
}
