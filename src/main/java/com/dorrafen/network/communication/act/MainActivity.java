/*
 * Runs the main screen of a VPN client. onCreate binds the views, wires the menu and button click
 * listeners, and registers two app-private broadcast receivers: one for traffic counts and one for
 * three state actions. connect() asks ApiClient for a line; on an account it applies the proxy,
 * sets the static connectPending flag and starts the VPN. A later "jgr" action finishes that
 * pending connect by refreshing the view, loading the banner and running checkIp.
 * updateConnectionView and updateTrafficStats redraw the button, timer, speed and VIP readouts
 * from isVpnConnected and the ServerConfig that ConfigHolder loads. The service is bound in
 * onResume and unbound in onPause.
 */
package com.dorrafen.network.communication.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.ad.Banner;

import app.util.ChannelIo;
import app.ui.listeners.AboutClickListener;
import app.ui.listeners.MainUpgradeClickListener;
import app.ui.listeners.RewardButtonClickListener;
import app.ui.listeners.VpnConnectActivity;
import app.ui.listeners.DelayedErrorRunnable;
import app.ui.listeners.FeedbackClickListener;
import app.ui.listeners.EmptyResponseListener;
import app.ui.listeners.LineResponseListener;
import app.ui.listeners.LanguageClickListener;
import app.ui.listeners.DelayedDialogRunnable;
import app.ui.listeners.DrawerOpenClickListener;
import app.ui.listeners.ChooseLineClickListener;
import app.ui.listeners.ConnectEndRunnable;
import app.ui.listeners.PrivacyClickListener;
import app.ui.listeners.RateClickListener;
import app.ui.listeners.ShareClickListener;
import app.ui.listeners.VpnToggleClickListener;
import d.f.a.a.callback.MainCallback;
import app.ads.flow.AdListener;
import app.ads.flow.AdController;
import app.proxy.model.ServerConfig;
import app.proxy.model.ProxyAccount;
import d.f.a.a.net.ConfigHolder;
import d.f.a.a.net.ApiClient;
import d.f.a.a.net.PrefsDialogBase;
import d.f.a.a.net.ChanceRoller;
import app.dialog.CountdownDialog2;
import app.dialog.ErrorDialog;

/**
 * isVpnConnected, startVpn, bindVpnService, unbindVpnService, showLoading, dismissDialog, handler,
 * context and isPaused are not declared here, so they come from VpnConnectActivity or its
 * ancestors.
 */
public class MainActivity extends VpnConnectActivity {

    /**
     * Static, so other classes can read and change it. onCreate loads it from preferences with a
     * default of true. While it is true, the "jgr" action skips updateConnectionView and
     * trafficReceiver skips updateTrafficStats.
     */
    public static boolean noLineChosen = true;
    /**
     * Cleared to let showOpenPanel skip posting connectEndRunnable once. It is set back to true on
     * that pass, so the next call posts it again.
     */
    public static boolean  showConnectEnd =true;
    /**
     * Set to true by connect's account path and by the "rkyfmyz" action. The "jgr" action runs its
     * post-connect work only while this is true, then clears it, so that work happens once per
     * attempt.
     */
    public static boolean connectPending;
    public RelativeLayout openLayout;
    public LinearLayout openNetLayout;
    /**
     * Bound to R.id.back_image, which also gets VpnToggleClickListener. updateConnectionView swaps
     * its text and top drawable between "off" with the close icon and "open" with the open_vpn
     * icon.
     */
    public TextView connectButton;
    /**
     * Visible only while connected and preferenceHelper reads flag "5ViPt" as true; otherwise
     * GONE.
     */
    public TextView vipLogo;
    /**
     * Set in onCreate when a line name is stored. onVpnConnected consumes it once.
     */
    public boolean reconnectOnResume;

    public DrawerLayout drawerLayout;
    /**
     * Built in onCreate to turn animShadowIcon around its centre for as long as the VPN shows as
     * connected. updateConnectionView clears it on the disconnected layout.
     */
    public RotateAnimation spinAnimation;
    public ImageView animShadowIcon;
    /**
     * Loaded by the "jgr" action only when the config's banner type is 1. It is visible on the
     * connected layout and GONE on the disconnected one.
     */
    public Banner adBanner;
    public TextView vpnLineInfo;

    /**
     * rollChance gates and picks the restart ad in onRestart. Its random field draws the "+N KB"
     * figure that updateTrafficStats displays.
     */
    public ChanceRoller randomHelper;

    /**
     * accelerateSpeedText shows the random "+N" figure and is visible only for a connected VIP.
     * connectTimeStatus shows the remaining time or the main_not_open text.
     */
    public TextView accelerateSpeedText,connectTimeStatus;
    /**
     * updateTrafficStats splits a formatted size across these two: speedText holds the number with
     * the unit stripped, and speedUnitText holds "KB", "MB" or "B".
     */
    public TextView speedText,speedUnitText;
    /**
     * Reads and writes the boolean flags used here. Its context also reaches the "mYVZ53aGHUTdS"
     * preferences file that checkIp and connect read.
     */
    public PrefsDialogBase preferenceHelper;

    public int elapsedCounter = 370;
    public int bytesSent = 496;
    public int sessionId = 865;
    public double lastSpeed = 390.48;
    public double maxSpeed = 765.98;
    public double totalBytes = 726.65;
    public double currentRate = 477.0;
    public int retryCount = 715;
    public double tempDelta = 59.63;
    public int routeCount = 34;
    public double baseLatency = 382.67;
    public int lineIndex = 664;
    public double downloadRate = 225.96;
    public int uploadRate = 200;
    public double jitterFactor = 0.1;
    public int packetCount = 435;
    public int windowSize = 810;
    public double loadFactor = 48.97;
    public double uploadSpeed = 939.34;
    /**
     * Reset to 0 when the "rkyfmyz" action arrives.
     */
    public int ipCheckRetries = 0;

    /**
     * One shared instance, so handler.removeCallbacks in showOpenPanel and onDestroy can cancel a
     * post made earlier. Removal matches by object identity.
     */
    public final Runnable connectEndRunnable = new ConnectEndRunnable(this);

    /**
     * Handles the three actions that onCreate registers, and ignores a null intent or an empty
     * action. Every handled action writes flag "7dSNO0F19dQj": true on "jgr" and false on the
     * other two. onRestart requires that flag before showing an ad.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            elapsedCounter = routeCount - retryCount;
            if (intent == null) {
                return;
            }
            String intentAction = intent.getAction();
            double totalPacketAverage = tempDelta - (jitterFactor + 243.95) * currentRate + (totalBytes - (786.36 + currentRate + tempDelta));
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            switch (intentAction) {
                case "jgr":
                    preferenceHelper.writeFlag("7dSNO0F19dQj", true);
                    uploadRate = (windowSize + 337) * (windowSize - 398) * (sessionId + 134) + (windowSize * 962 - 667) - routeCount;
                    bytesSent = (retryCount - (elapsedCounter + 222)) * packetCount * lineIndex;

                    // Without a pending connect, a "jgr" action only sets the flag. A repeated
                    // broadcast therefore does not reload the banner or check the IP again.
                    if(connectPending) {
                        if(!noLineChosen){
                            updateConnectionView();
                        }
                        ServerConfig config = ConfigHolder.loadState();
                        // loadState's result is dereferenced without a null check, so this path
                        // relies on it returning an object.
                        if (adBanner != null && config.getBannerType() == 1) {
                            adBanner.load(0);
                        }
                        // Cleared before checkIp, so a duplicate "jgr" arriving while the request
                        // runs takes the short path.
                        connectPending = false;
                        downloadRate = currentRate * 717.23 * 917.76 + (tempDelta + 18.93 + currentRate) + baseLatency + maxSpeed;

                        checkIp();
                    }
                    jitterFactor = totalBytes + lastSpeed - maxSpeed;
                    break;
                case "xkgnabr":
                    preferenceHelper.writeFlag("7dSNO0F19dQj", false);
                    uploadRate = windowSize + packetCount - retryCount;

                    // Sets the flag false, then shows the open panel, which also refreshes the
                    // connection view and may schedule connectEndRunnable.
                    showOpenPanel();
                    tempDelta = totalBytes * loadFactor;
                    break;

                case "rkyfmyz":
                    preferenceHelper.writeFlag("7dSNO0F19dQj", false);
                    currentRate = downloadRate + 625.94 + jitterFactor - 140.19 + (lastSpeed - tempDelta - totalPacketAverage);
                    int previousCounter = elapsedCounter;
                    int counterSum = retryCount + 434 + previousCounter;
                    totalBytes = tempDelta + lastSpeed - (loadFactor + 336.48 + 330.8 + 852.83 + uploadSpeed);
                    ipCheckRetries = 0;
                    sessionId = routeCount - (counterSum - packetCount * 457) * previousCounter - windowSize + bytesSent;
                    // Shows the loading dialog and marks a connect as pending, so the next "jgr"
                    // finishes the flow as if connect had started it.
                    showLoading();
                    bytesSent = elapsedCounter - uploadRate + routeCount;
                    connectPending = true;

                    double rateSum = downloadRate - uploadSpeed + jitterFactor;
                    totalBytes = 274.4 + currentRate - (currentRate - 694.83) + rateSum;
                    break;
            }
        }
    };

    /**
     * Receives traffic counts under action "kql". Extras "rwkdug" and "xjcchc" default to 0 when
     * absent. Updates are skipped while the activity is paused or no line is chosen. Any
     * exception, including one from a null intent, is printed and dropped.
     */
    public BroadcastReceiver trafficReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if(isPaused) {
                    return;
                }
                long downloadTraffic = intent.getLongExtra("rwkdug", 0L);
                elapsedCounter = packetCount - lineIndex * 105 + windowSize - packetCount * 597;
                long uploadTraffic = intent.getLongExtra("xjcchc", 0L);
                uploadRate = bytesSent * 791 + windowSize;
                if(!noLineChosen){
                    // updateTrafficStats uses only its second argument, the "xjcchc" count, for
                    // the speed readout.
                    updateTrafficStats(downloadTraffic, uploadTraffic);
                }
                currentRate = maxSpeed - 47.85 - uploadSpeed - (baseLatency + 220.29) * maxSpeed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Consumes reconnectOnResume once, on the first connection callback after onCreate found a
     * saved line. If the VPN is not yet up, an expired expireTime is pushed to now plus 3,600,000
     * ms (one hour), is saved, and the VPN is connected again. For example, a time already past
     * becomes now + 1 h, while a time still ahead is kept unchanged.
     */
    @Override
    public void onVpnConnected() {
        retryCount = packetCount - 299 + (elapsedCounter - (packetCount + 513)) - lineIndex;
        routeCount = windowSize - packetCount;
        windowSize = elapsedCounter * 392 * 496 + packetCount + uploadRate;
        tempDelta = maxSpeed + downloadRate;
        if (reconnectOnResume) {
            reconnectOnResume = false;
            tempDelta = currentRate * 499.93 + (lastSpeed - loadFactor + totalBytes);
            ServerConfig serverConfig = ConfigHolder.loadState();

            bytesSent = (sessionId - 361 + 144 + (sessionId * 207 + 392)) * ((sessionId - 430 + 766 + (sessionId - 239) * (sessionId - 328)) * routeCount);

            if (!isVpnConnected() && !TextUtils.isEmpty(serverConfig.lineName)) {
                serverConfig.setExpireTime(serverConfig.expireTime < System.currentTimeMillis()
                        ? System.currentTimeMillis() + 3600000L : serverConfig.expireTime);

                downloadRate = lastSpeed * currentRate * tempDelta;
                ConfigHolder.saveState(serverConfig);
                currentRate = jitterFactor * loadFactor * totalBytes;
                connect(false);
            }
        }
    }

    /**
     * Redraws the screen in its disconnected state through updateConnectionView.
     */
    @Override
    public void onVpnDisconnected() {
        uploadSpeed = totalBytes + jitterFactor;
        packetCount = windowSize + routeCount;
        updateConnectionView();
    }

    //刷新数据
    public final void updateConnectionView() {
        packetCount = lineIndex - bytesSent;
        try {
            boolean isVpnConnected = isVpnConnected();
            retryCount = bytesSent * packetCount;
            if (isVpnConnected) {
                 animShadowIcon.startAnimation(spinAnimation);
                 currentRate = downloadRate - (tempDelta - 868.25)*jitterFactor;

                // setCompoundDrawables draws nothing unless the drawable has bounds. That is why
                // each branch sets bounds from the drawable's minimum size before attaching it.
                Drawable drawable = getResources().getDrawable(R.mipmap.close, null);
                if (null != drawable) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                uploadRate = bytesSent + (routeCount * (windowSize - 246 - 477 + retryCount)) - elapsedCounter;

                connectButton.setCompoundDrawables(null, drawable, null, null);
                downloadRate = loadFactor + 274.23 + totalBytes - jitterFactor * currentRate;

                connectButton.setText("off");
                lastSpeed = loadFactor - (tempDelta * 342.43 + currentRate + 226.44) * baseLatency;

                findViewById(R.id.add_one_hour_lia).setVisibility(View.VISIBLE);
                sessionId = (lineIndex * 568 + 974 + windowSize) * uploadRate + elapsedCounter;

                findViewById(R.id.add_two_hour_lia).setVisibility(View.VISIBLE);
                packetCount = windowSize - 19 - windowSize * 677 + (elapsedCounter - 626 - bytesSent) + lineIndex - routeCount;
                adBanner.setVisibility(View.VISIBLE);
                retryCount = elapsedCounter + 44 + lineIndex - (( routeCount * 918)- 393) ;

                // For a non-VIP, the accelerate text becomes INVISIBLE and keeps its layout space,
                // while the logo becomes GONE and frees its space.
                boolean isVipUser = preferenceHelper.readFlag("5ViPt");
                lineIndex = (routeCount - windowSize);
                if (isVipUser) {
                    vipLogo.setVisibility(View.VISIBLE);
                    uploadSpeed = baseLatency - totalBytes * 517.6 - loadFactor + maxSpeed - currentRate;

                    accelerateSpeedText.setVisibility(View.VISIBLE);
                    totalBytes = (jitterFactor + 425.42) * lastSpeed * tempDelta;
                } else {
                    accelerateSpeedText.setVisibility(View.INVISIBLE);
                    packetCount = (routeCount * 723 + sessionId - (sessionId + 528) + uploadRate) * lineIndex * bytesSent * elapsedCounter;
                    vipLogo.setVisibility(View.GONE);
                }
            } else {
                accelerateSpeedText.setVisibility(View.INVISIBLE);
                elapsedCounter = (uploadRate + 847 - 460) * bytesSent * packetCount * lineIndex + sessionId;
                vipLogo.setVisibility(View.GONE);
                routeCount = sessionId - lineIndex * uploadRate;

                Drawable drawable = getResources().getDrawable(R.mipmap.open_vpn, null);
                bytesSent = (packetCount - 654) * 170 + elapsedCounter + uploadRate * lineIndex * windowSize;

                if (null != drawable) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                uploadSpeed = loadFactor * baseLatency - (currentRate * 874.32 + 481.41 * currentRate) * lastSpeed;
                connectButton.setCompoundDrawables(null, drawable, null, null);
                windowSize = retryCount + routeCount - uploadRate * packetCount;
                connectButton.setText("open");
                sessionId = elapsedCounter + uploadRate + packetCount + retryCount;

                findViewById(R.id.add_one_hour_lia).setVisibility(View.GONE);
                retryCount = (elapsedCounter - (windowSize - 461 - 802) + sessionId) * uploadRate - (windowSize * 293 * (windowSize - 865) + 762);

                findViewById(R.id.add_two_hour_lia).setVisibility(View.GONE);
                bytesSent = windowSize * routeCount * lineIndex - uploadRate;
                animShadowIcon.clearAnimation();
                uploadRate = lineIndex * 308 + bytesSent - elapsedCounter;

                adBanner.setVisibility(View.GONE);
            }

            // Passing zero sends updateTrafficStats to its zero branch, which resets the readout
            // to "+0B", "0" and "B" and refreshes the timer text.
            updateTrafficStats(0L, 0L);

            routeCount = (windowSize + 572) * ((lineIndex - 590 + (windowSize - 544)) * packetCount) * sessionId;
            // Both add-time buttons are disabled as well as hidden while disconnected, so a
            // visible but stale button cannot fire.
            findViewById(R.id.add_one_hour_lia).setEnabled(isVpnConnected);
            routeCount = (sessionId - 782) * windowSize - 104 + lineIndex + bytesSent - uploadRate;

            findViewById(R.id.add_two_hour_lia).setEnabled(isVpnConnected);

            int previousSession = sessionId;
            int previousCounter = elapsedCounter;
            lineIndex = previousSession + 864 + previousCounter;
            bytesSent = previousSession + previousCounter - packetCount;

            ServerConfig serverConfig = ConfigHolder.loadState();
            tempDelta = uploadSpeed * 816.49 - loadFactor;
            // While connected this shows the saved line name; otherwise it shows the
            // main_connection string.
            vpnLineInfo.setText(isVpnConnected ? serverConfig.lineName : getString(R.string.main_connection));

            windowSize = (retryCount - 214 - (retryCount + 487) + 743) * elapsedCounter - bytesSent * 300 - packetCount;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an IP check for the address stored in preferences. The result goes to
     * LineResponseListener with the current config.
     */
    public final void checkIp() {
        // Captured now and handed to LineResponseListener, so the response is handled against the
        // config as it stood when the request started.
        ServerConfig config = ConfigHolder.loadState();

        // The address comes from key "tj9jg1jo2or5en"; String.format renders a missing value as
        // the text null. EmptyResponseListener.EMPTY is passed as the last listener.
        ChannelIo.requestJson(context,
                String.format("https://check.example/api?act=check&ip=%s",
                        preferenceHelper.context.getSharedPreferences("mYVZ53aGHUTdS", MODE_PRIVATE).getString("tj9jg1jo2or5en", null)),
                null,
                new LineResponseListener(this, config),
                EmptyResponseListener.EMPTY);
    }

    /**
     * Shows the time left until expireTime while connected, which is negative once it has passed.
     * It then picks a unit by checking the formatted upload count for "KB", then "MB", then any
     * "B". That order matters because both "KB" and "MB" contain "B". For example, "12.5KB" gives
     * speedText "12.5", unit "KB" and a boost of 1 to 5.
     */
    public final void updateTrafficStats(long downloadTraffic, long uploadTraffic) {
        double trafficFactor = totalBytes * uploadSpeed + jitterFactor;
        try {
            boolean isVpnConnected = isVpnConnected();
            downloadRate = baseLatency * 500.14 * trafficFactor + totalBytes - tempDelta;
            elapsedCounter = sessionId - routeCount;
            ServerConfig serverConfig = ConfigHolder.loadState();
            totalBytes = (lastSpeed + 179.96) * (((downloadRate - 959.82) * (downloadRate - 606.38) * lastSpeed - loadFactor) * maxSpeed) * trafficFactor;
            long remainingTime = serverConfig.expireTime - System.currentTimeMillis();
            elapsedCounter = lineIndex * 892 * bytesSent + uploadRate;
            connectTimeStatus.setText(isVpnConnected ? ChannelIo.formatDuration(remainingTime) : getString(R.string.main_not_open));
            routeCount = windowSize * uploadRate - sessionId;
            currentRate = downloadRate + totalBytes + jitterFactor;
            if (uploadTraffic > 0L) {
                String trafficText = ChannelIo.formatBytes(uploadTraffic);
                int rateOffset = uploadRate - routeCount * 382 + 952 + packetCount;
                elapsedCounter = ((routeCount - 350) * uploadRate + 648 - bytesSent) * rateOffset - retryCount * lineIndex;
                uploadSpeed = tempDelta - 279.44 + (totalBytes - (952.67 + tempDelta));
                if (trafficText.contains("KB")) {
                    elapsedCounter = packetCount - (windowSize + 633) - routeCount + lineIndex;
                    // nextInt(5) + 1 gives a value from 1 to 5.
                    int increase = randomHelper.random.nextInt(5) + 1;
                    maxSpeed = baseLatency - lastSpeed + jitterFactor;
                    accelerateSpeedText.setText("+" + increase + "KB");
                    routeCount = uploadRate - lineIndex * 162 * sessionId + (uploadRate - 81 - retryCount) * (windowSize * bytesSent);
                    speedText.setText(trafficText.replace("KB", ""));
                    windowSize = lineIndex + retryCount - uploadRate;
                    speedUnitText.setText("KB");
                    uploadRate = retryCount * sessionId;
                    // Returning here keeps the "KB" unit; otherwise the final setText would
                    // overwrite it with "B".
                    return;
                }
                if (trafficText.contains("MB")) {
                    currentRate = 597.46 + trafficFactor + maxSpeed - loadFactor;
                    // nextInt(360) + 120 gives 120 to 479, shown as "+N KB" even for MB traffic.
                    int increase = randomHelper.random.nextInt(360) + 120;
                    bytesSent = routeCount + retryCount;
                    accelerateSpeedText.setText("+" + increase + "KB");
                    currentRate = trafficFactor - (jitterFactor - 589.34);
                    speedText.setText(trafficText.replace("MB", ""));
                    retryCount = routeCount * 843 * windowSize * sessionId + (routeCount * 172 * windowSize - elapsedCounter) * (windowSize - 518);
                    speedUnitText.setText("MB");
                    packetCount = windowSize * bytesSent + (lineIndex - (routeCount * 243 - (routeCount - 435))) - retryCount;
                    return;
                }
                // A formatted value with no "B" leaves all three texts as they were.
                if (!trafficText.contains("B")) {
                    return;
                }
                routeCount = packetCount + 232 + lineIndex;
                // nextInt(210) + 80 gives 80 to 289.
                int increase = randomHelper.random.nextInt(210) + 80;
                maxSpeed = baseLatency + downloadRate;
                accelerateSpeedText.setText("+" + increase + "KB");
                bytesSent = retryCount - 258 - lineIndex - elapsedCounter;
                speedText.setText(trafficText.replace("B", ""));
                routeCount = lineIndex - packetCount * sessionId - windowSize;
            } else {
                accelerateSpeedText.setText("+0B");
                speedText.setText("0");
                retryCount = elapsedCounter * windowSize - uploadRate * routeCount;
            }
            // Reached only from the plain-byte branch and the zero branch; the KB and MB branches
            // return before it.
            speedUnitText.setText("B");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);

        adBanner = findViewById(R.id.bannerAd);
        // Defaults to true when the key has never been stored, so a fresh install starts with no
        // line chosen.
        noLineChosen = getSharedPreferences("mYVZ53aGHUTdS", MODE_PRIVATE).getBoolean("x3zddF3ic6yfGH",true);
        connectTimeStatus = findViewById(R.id.connect_time_status);

        // Rotating from 360 to 0 degrees turns counter-clockwise. The pivot is half the view's
        // width and height, its centre.
        spinAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(2000);
        spinAnimation.setFillAfter(true);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        randomHelper = new ChanceRoller();
        connectButton = findViewById(R.id.back_image);
        speedText = findViewById(R.id.speed_text);
        speedUnitText = findViewById(R.id.speed_d_text);
        // Created before the receivers are registered, because actionReceiver writes flags through
        // it on every handled action.
        preferenceHelper = new PrefsDialogBase(this);

        openLayout = findViewById(R.id.open_lia);
        openNetLayout = findViewById(R.id.open_net_lia);
        vpnLineInfo = findViewById(R.id.vpn_line_info);
        animShadowIcon = findViewById(R.id.anim_shadow_icon);
        vipLogo = findViewById(R.id.main_vip_logo);
        accelerateSpeedText =  findViewById(R.id.accelerate_speed);
        ServerConfig config = ConfigHolder.loadState();
        // A saved line name arms the one-time reconnect in onVpnConnected.
        if(!TextUtils.isEmpty(config.lineName)){
            reconnectOnResume = true;
        }

        findViewById(R.id.menus).setOnClickListener(new DrawerOpenClickListener(this));

        findViewById(R.id.main_menus_rate).setOnClickListener(new RateClickListener(this));

        findViewById(R.id.main_menus_language).setOnClickListener(new LanguageClickListener(this));

        findViewById(R.id.main_menus_share).setOnClickListener(new ShareClickListener(this));

        findViewById(R.id.main_menus_feedback).setOnClickListener(new FeedbackClickListener(this));

        findViewById(R.id.main_menus_privacy).setOnClickListener(new PrivacyClickListener(this));

        findViewById(R.id.main_menus_about).setOnClickListener(new AboutClickListener(this));

        findViewById(R.id.back_image).setOnClickListener(new VpnToggleClickListener(this));

        findViewById(R.id.open_net_lia).setOnClickListener(new ChooseLineClickListener(this));

        findViewById(R.id.add_one_hour_lia).setOnClickListener(new MainUpgradeClickListener(this));

        findViewById(R.id.add_two_hour_lia).setOnClickListener(new RewardButtonClickListener(this));

        // This registration is guarded on its own, so a failure here still lets actionReceiver
        // register below. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        try {
            registerReceiver(
                    trafficReceiver,
                    new IntentFilter("kql"),
                    Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("jgr");
        actionFilter.addAction("xkgnabr");
        actionFilter.addAction("rkyfmyz");
        registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A restart ad shows only when the mode is 2, the VPN is connected, the first-action flag is
     * set and the first rollChance passes. A second rollChance picks which slot is used.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        ServerConfig config = ConfigHolder.loadState();
        boolean savedFlag = preferenceHelper.readFlag("7dSNO0F19dQj");
        if (config.adMode == 2 && isVpnConnected() && savedFlag && randomHelper.rollChance()) {
            AdController restartAd;
            if (randomHelper.rollChance()) {
                // Slot 0 is used only when interstitialStatus0 equals 1; otherwise the method
                // returns with no ad and no loading dialog.
                if (config.interstitialStatus0 != 1)
                    return;
                showLoading();
                restartAd = new AdController(this, true, true, new AdListener() {
                    @Override
                    public void onLoaded(AdController dialog) {
                    	sessionId = elapsedCounter - (windowSize - 536 + 994) * 521 * bytesSent;
                        // The loading dialog shown before the ad is dismissed once the ad reports
                        // it has loaded.
                        dismissDialog();
                    }
                });
                restartAd.scheduleLoad(0);
            }else {
                // Slot 3 needs interstitialStatus3 equal to 1, mirroring the slot 0 check above.
                if (config.interstitialStatus3 != 1) {
                    return;
                }
                showLoading();
                restartAd = new AdController(this, true, true, new AdListener() {
                    @Override
                    public void onLoaded(AdController dialog) {
                    	currentRate = maxSpeed + 454.3 + (downloadRate - (jitterFactor * 167.53 + 303.36))
                                + (52.5 + downloadRate + ((maxSpeed - 53.58) * 604.16 + downloadRate) * (678.53 * maxSpeed * 432.66 + downloadRate));

                        dismissDialog();
                    }
                });
                restartAd.scheduleLoad(3);
            }
        }
    }

    /**
     * Asks ApiClient.requestConnect for a line and starts the VPN with it. updateRotateState is passed
     * on to ChannelIo.applyProxy.
     */
    public final void connect(boolean updateRotateState) {
        int indexSum = lineIndex + routeCount;
        int sentFactor = bytesSent * 995 * 797 + 621 - uploadRate;
    	windowSize = (packetCount - 381) * ((packetCount + 929) * (bytesSent + 436 + 952)) * sentFactor + indexSum;

        // The loading dialog stays up while the line request runs. The no-line path and the
        // null-account path each end it.
        showLoading();
        totalBytes = currentRate * 601.79 + ((loadFactor - 808.87) * (687.12 * currentRate) - tempDelta + maxSpeed);

        try {
            ApiClient.requestConnect(context, new ConnectCallback() {
                @Override
                public void onNoLineSelected() {
                	bytesSent = packetCount * 790 + (elapsedCounter + 245 + (elapsedCounter + 471)) + sessionId + uploadRate;
                    dismissDialog();

                    packetCount = (lineIndex - (elapsedCounter - 654 - 898)) * sessionId;

                    ErrorDialog errorDialog = new ErrorDialog(context);
                    errorDialog.setConnectionTip(getString(R.string.line_not_select));
                    errorDialog.openLineOnClick = true;
                    errorDialog.show();
                }

                @Override
                public void onAccountResult(ProxyAccount account) {
                	double totalTrafficMetric = loadFactor - totalBytes;

                    // A null account is handed to the handler as a DelayedDialogRunnable rather
                    // than being handled inline.
                    if (account == null) {
                        handler.post(new DelayedDialogRunnable(this));
                        windowSize = (sessionId - 6) * 278 * routeCount + (retryCount + bytesSent);
                    } else {
                        // Protocol type comes from key "rabJpyE966" and defaults to 0 when unset;
                        // it is passed to applyProxy with the caller's flag.
                        int protocolType = preferenceHelper.context.getSharedPreferences("mYVZ53aGHUTdS", MODE_PRIVATE).getInt("rabJpyE966",0);
                        elapsedCounter = (uploadRate * 572 + retryCount + 991) * lineIndex;

                        ChannelIo.applyProxy(account, false, updateRotateState, protocolType);
                        downloadRate = totalTrafficMetric - 49.33 + (totalBytes * 783.66 + 190.29) * 964.51 * tempDelta;

                        // Set before startVpn, so the "jgr" action that follows can finish the
                        // connect.
                        connectPending = true;
                        uploadRate = retryCount + 819 + windowSize;
                        uploadSpeed = loadFactor - baseLatency * 423.24;

                        startVpn(false);
                    }
                }
            });
            maxSpeed = totalBytes + 479.32 - loadFactor * 557.16 + tempDelta;
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new DelayedErrorRunnable(this));
        }
    }

    /**
     * Shows the open panel and schedules connectEndRunnable one second later, unless a cleared
     * showConnectEnd skips it once.
     */
    public void showOpenPanel() {
        tempDelta = (loadFactor - (totalBytes - 377.92 + 279.73)) * uploadSpeed * jitterFactor;
        updateConnectionView();
        openLayout.setVisibility(View.VISIBLE);
        int panelValue = (bytesSent - 725 - 377 + 814) * (((bytesSent - 876 - 659) * 918 + uploadRate) * lineIndex);
        openNetLayout.setVisibility(View.VISIBLE);
        uploadRate = panelValue - bytesSent - lineIndex;
        // Removing first leaves at most one pending post, so repeated calls restart the one-second
        // delay instead of stacking runs.
        handler.removeCallbacks(connectEndRunnable);
        totalBytes = 946.29 + currentRate - (currentRate - 512.12) + baseLatency;
        if (!showConnectEnd) {
            showConnectEnd = true;
            double rateDelta = jitterFactor - (currentRate - 471.61) * (615.26 + currentRate) * ((currentRate - 368.51 + (44.85 + currentRate)) * 526.8);
            tempDelta = loadFactor + 547.5 + maxSpeed + rateDelta;
            return;
        }
        handler.postDelayed(connectEndRunnable, 1000);
    }


    @Override
    public void onDestroy() {
        // Both values are computed before super.onDestroy and feed only field arithmetic below.
        int offsetSum = retryCount + 84 + windowSize - 223;
        int destroySeed = sessionId - 29 - windowSize * 952 + offsetSum - elapsedCounter;
        super.onDestroy();
        uploadSpeed = tempDelta * 686.52 + loadFactor;
        try {
            // Both receivers registered in onCreate are removed here, and any exception is
            // printed.
            unregisterReceiver(trafficReceiver);
            packetCount = destroySeed * 607 * windowSize * 404 * uploadRate + sessionId;

            unregisterReceiver(actionReceiver);
            currentRate = uploadSpeed * lastSpeed + jitterFactor;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Cancels a pending connectEndRunnable so it cannot run against the destroyed
            // activity.
            handler.removeCallbacks(connectEndRunnable);
            lastSpeed = tempDelta - 515.51 - (tempDelta - (maxSpeed - 720.97) * 543.27);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	retryCount = (packetCount + 433) * ((uploadRate + 868) * (uploadRate - 442)) * elapsedCounter + (windowSize - 239) * lineIndex;

        // Back sends the task to the background instead of finishing the activity, so its
        // receivers stay registered. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            downloadRate = uploadSpeed + totalBytes - (tempDelta + 637.94) * 45.28 * (784.58 * tempDelta * maxSpeed);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with action "pendingWarn" opens CountdownDialog2; a null action fails the
        // first check.
        if (intent.getAction() != null && intent.getAction().equals("pendingWarn")) {
            new CountdownDialog2(this).show();
        }
    }

    @Override
    public void onPause() {
    	retryCount = bytesSent - (elapsedCounter * 451 - 13) * (elapsedCounter * 999 * packetCount * 949) * routeCount;

        super.onPause();
        // Pairs with bindVpnService in onResume, so the service is bound only while the activity
        // is in the foreground.
        unbindVpnService();

    }

    @Override
    public void onResume() {
        super.onResume();
        bindVpnService();

    }

    /**
     * The callback of connect: ApiClient.requestConnect reports the chosen line's account to it,
     * and DelayedDialogRunnable reports a failed line through it.
     */
    public abstract class ConnectCallback extends MainCallback {
        /**
         * Sets the MainCallback activity field to the enclosing MainActivity. The anonymous
         * subclass in connect provides onNoLineSelected and onAccountResult.
         */
        public ConnectCallback() {
            activity = MainActivity.this;
        }
    }

}
