/*
 * Listens to a rewarded ad through two callbacks. onRewardedLoaded closes loading and, when a
 * controller arrives, shows a CountdownDialog holding it. onRewardEarned then, for an earned
 * reward, adds 7200000 to the stored expireTime. The expiry lives in the ServerConfig kept by
 * ConfigHolder, which is read fresh with loadState and written back with saveState. The
 * serverConfig passed to the constructor only decides logging and the reported ad id.
 */
package app.ui.listeners;


import com.dorrafen.network.communication.act.MainActivity;

import app.ads.flow.AdListener;
import app.ads.flow.NativeAdController;
import app.dialog.CountdownDialog;
import d.f.a.a.net.ApiClient;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;

/**
 * Reward-ad flow started by RewardButtonClickListener. Time credit is granted when the reward is
 * earned, not when the ad has loaded.
 */
public class RewardAdCallback extends AdListener {
    public final MainActivity mainActivity;
    public final ServerConfig serverConfig;

    public RewardAdCallback(MainActivity mainActivity, ServerConfig serverConfig) {
        this.mainActivity = mainActivity;
        this.serverConfig = serverConfig;
    }

    @Override
    public void onRewardedLoaded(NativeAdController controller) {
        this.mainActivity.retryCount = 159 * this.mainActivity.uploadRate * this.mainActivity.routeCount + (this.mainActivity.uploadRate + (384 * this.mainActivity.elapsedCounter) + this.mainActivity.uploadRate - 83 - (this.mainActivity.sessionId + 956));
        // Loading closes whether or not a controller arrived.
        this.mainActivity.dismissDialog();
        int retryCount = this.mainActivity.retryCount;
        int packetCount = this.mainActivity.packetCount;
        int elapsedCounter = this.mainActivity.elapsedCounter;
        int counterBase = this.mainActivity.uploadRate;
        int sessionId = this.mainActivity.sessionId;
        int lineIndex = this.mainActivity.lineIndex;
        // A null controller also skips logging and the countdown dialog, so closing the loading
        // dialog is the only visible effect.
        if (controller != null) {
            try {
                if (this.serverConfig.getIsLogs() == 1) {
                    // Load events log action 1 and reward events log action 2. Both use index
                    // 0 of the list parsed from getRewardedIds().
                    ApiClient.logAdAction("reward_1", ChannelIo.itemAt(ChannelIo.parseList(this.serverConfig.getRewardedIds()), 0), 1);
                }
                this.mainActivity.bytesSent = this.mainActivity.uploadRate - this.mainActivity.elapsedCounter + this.mainActivity.packetCount;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The countdown dialog gets the rewarded controller here. RewardButtonClickListener's
            // no-ad path opens the same dialog with null.
            new CountdownDialog(this.mainActivity.context, controller, false).show();
        }
    }

    @Override
    public void onRewardEarned(NativeAdController controller, boolean earned) {
        double download = this.mainActivity.maxSpeed;
        double download2 = this.mainActivity.uploadSpeed;
        // Only an earned reward grants credit. Each such call adds credit again.
        if (earned) {
            try {
                if (this.serverConfig.getIsLogs() == 1) {
                    // A logging failure is caught just below, so the credit after it still
                    // happens.
                    ApiClient.logAdAction("reward_1", ChannelIo.itemAt(ChannelIo.parseList(this.serverConfig.getRewardedIds()), 0), 2);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // A fresh config is read from ConfigHolder rather than using the constructor's copy,
            // and the credit is added to it. Example: an expireTime of 1000 becomes 7201000.
            ServerConfig config = ConfigHolder.loadState();
            this.mainActivity.sessionId = this.mainActivity.uploadRate - this.mainActivity.packetCount;
            config.setExpireTime(config.expireTime + 7200000L);
            this.mainActivity.sessionId = (this.mainActivity.bytesSent * (((this.mainActivity.uploadRate - 895) + (this.mainActivity.uploadRate + 600)) - (this.mainActivity.uploadRate * 229))) - (this.mainActivity.uploadRate - 232) + this.mainActivity.retryCount;
            // Saving persists the new expiry. Without this call, the addition would exist only in
            // the local object.
            ConfigHolder.saveState(config);
        }
    }
}
