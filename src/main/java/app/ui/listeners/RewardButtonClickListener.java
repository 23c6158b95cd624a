/*
 * Click handler for the reward button on the main screen. It shows loading and reads the stored
 * ServerConfig. When rewardedStatus0 is 1, it starts a NativeAdController on slot 0 with a
 * RewardAdCallback, which then dismisses loading and credits time. Otherwise it does both at once
 * and opens a CountdownDialog without an ad.
 */
package app.ui.listeners;

import android.app.Activity;
import android.view.View;

import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.NativeAdController;
import app.dialog.CountdownDialog;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;

/**
 * With rewardedStatus0 1, credit waits for the reward ad (see RewardAdCallback). Otherwise 7200000 is
 * added to expireTime at once.
 */
public final class RewardButtonClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public RewardButtonClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        mainActivity.showLoading();
        ServerConfig serverConfig = ConfigHolder.loadState();
        if (serverConfig.rewardedStatus0 == 1) {
            // The cast holds because VpnConnectActivity.onCreate sets context to the activity
            // itself.
            new NativeAdController((Activity) mainActivity.context, false, true, new RewardAdCallback(mainActivity, serverConfig)).refresh(0);
            return;
        }
        mainActivity.dismissDialog();
        // The config is loaded again right before the write, so the update starts from a fresh
        // copy.
        serverConfig = ConfigHolder.loadState();
        // Example: an expireTime of 5000 becomes 7205000, which is saved on the next line.
        serverConfig.setExpireTime(serverConfig.expireTime + 7200000L);
        ConfigHolder.saveState(serverConfig);
        new CountdownDialog(mainActivity.context, null, false).show();
    }
}
