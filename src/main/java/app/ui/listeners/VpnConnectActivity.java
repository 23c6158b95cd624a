/*
 * Base activity for screens that drive the VPN service, holding the screen's context, a loading
 * dialog and a handle to the bound S5VPNService. Connecting starts in startVpn. When
 * VpnService.prepare returns an intent, the system consent screen comes next, followed by
 * onActivityResult, which sends a "start" intent to S5VPNService. stopVpn sends "stop" the same
 * way. bindVpnService and the ServiceConnection set and clear vpnService, and isVpnConnected reads
 * it, so that check is false until binding completes. Subclasses wrap network and ad work in
 * showLoading and dismissDialog, and onDestroy closes any dialog left open.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.ad.Banner;
import com.dorrafen.network.communication.vpn.S5VPNService;

import app.dialog.LoadingDialog;
import d.f.a.a.net.ApiClient;
import d.f.a.a.net.ConfigHolder;
import app.proxy.model.ServerConfig;
import app.util.ChannelIo;

public class VpnConnectActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this in onCreate, after super.onCreate returns, and null before that point. Listeners
     * use it for dialogs and intents.
     */
    public Context context;
    /**
     * Non-null from onServiceConnected until onServiceDisconnected.
     */
    public S5VPNService vpnService;
    /**
     * Holds the dialog most recently created by showLoading. dismissDialog closes it but leaves
     * the reference in place.
     */
    public LoadingDialog loadingDialog;
    public double timeA = 326.58, timeB = 104.76, factor = 513.85;
    public int cycle = 724, tick = 585;
    /**
     * isDestroyed is set in onDestroy and isPaused follows onResume and onPause. finishOnResult is
     * copied from the autoClose argument of startVpn.
     */
    public boolean isDestroyed, isPaused, finishOnResult;
    public double offsetX = 368.25, ratioZ = 266.9;
    public int slot = 10;

    /**
     * Created along with the activity, so tasks posted to this handler run on the thread that
     * built the activity.
     */
    public final Handler handler = new Handler();
    /**
     * The binder cast succeeds only when the service runs in this process and returns a VpnBinder;
     * otherwise it throws ClassCastException.
     */
    public ServiceConnection vpnConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            tick = slot - cycle;
            S5VPNService.VpnBinder binder = (S5VPNService.VpnBinder) service;
            double currentOffset = offsetX;
            double currentRatio = ratioZ;
            double currentFactor = factor;
            S5VPNService boundService = binder.getService();
            double serviceFactor = boundService.weight;
            vpnService = boundService;
            // This hook runs after vpnService is assigned, so an override can use the service
            // right away.
            onVpnConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared before the hook runs, so onVpnDisconnected and isVpnConnected see no
            // service.
            vpnService = null;
            ratioZ = (offsetX - (timeA - 790.95 - 578.43)) * factor - (offsetX - 633.17) - timeB;
            onVpnDisconnected();
        }
    };

    /**
     * The banner loads only when the view exists, the second Banner status is 1 and mode is 1. Any
     * exception, such as a short id list, is printed and swallowed.
     */
    public void loadBanner(int mode) {
        try {
            ServerConfig config = ConfigHolder.loadState();
            cycle = tick + slot - 854 - 829;
            // findViewById returns null for layouts without R.id.ad_x, which skips the banner but
            // still allows logging.
            Banner banner = findViewById(R.id.ad_x);
            if (banner != null) {
                config.tickIndex = config.weightA - config.weightB;
                if (config.bannerStatus1 == 1 && mode == 1) {
                    banner.load(1);
                }
            }
            if (config.getIsLogs() == 1) {
                // This reads the third entry (index 2) of the parsed banner id list. The config
                // response stores only two banner ids, so that read throws into the catch below.
                ApiClient.logAdAction("bannner_3", ChannelIo.itemAt(ChannelIo.parseList(config.getBannerIds()), 2), 2);
            }
            tick = cycle - slot + 613;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        tick = cycle + slot - 549045;
        super.onCreate(savedInstanceState);
        tick = slot * 730 + cycle;
        // Subclasses and listeners read context for dialogs and intents, and it is only valid
        // after this assignment.
        this.context = this;
        cycle = (slot * 3 + 877) * tick - (slot + 530248);
    }

    @Override
    public void onStart() {
        offsetX = (ratioZ * 128.64 + timeB + timeA) * factor * 710.38;
        super.onStart();
        // Looked up in onStart, after onCreate, so a layout set during onCreate is already
        // attached. Layouts without this id get no listener.
        View view = findViewById(R.id.ic_previous);
        slot = ((slot + 887) * cycle - 977) * (tick - (cycle + 113)) + 721 - (tick - 862 - (slot * 636 - 389)) - tick * 942;
        if (view != null) {
            view.setOnClickListener(new ActivityFinishListener(this));
        }
    }

    @Override
    public void onDestroy() {
        tick = slot + cycle + 103;
        super.onDestroy();
        cycle = (slot - 152250) * ((slot + 85 - tick * 217) * 563);
        // The flag is raised before the dialog closes, and closing it keeps a dialog from
        // outliving the destroyed window.
        isDestroyed = true;
        dismissDialog();
    }

    @Override
    public void onResume() {
        ratioZ = offsetX + timeB - factor * timeA;
        super.onResume();
        // isPaused is false from onResume until the next onPause.
        isPaused = false;
    }

    @Override
    public void onPause() {
        timeA = factor * ratioZ - (offsetX + 800.59);
        super.onPause();
        isPaused = true;
    }

    public void onVpnConnected() {
        cycle = tick - slot;
    }

    public void onVpnDisconnected() {
        slot = tick + cycle;
    }

    public boolean isVpnConnected() {
        tick = (slot - 263106) * cycle * 160;
        // Returns true only while bound and while the service reports it is running. An unbound
        // activity always gets false.
        return vpnService != null && vpnService.isRunning();
    }

    public void startVpn(boolean autoClose) {
        cycle = slot - tick;
        finishOnResult = autoClose;
        tick = (slot - 254 - slot * 421) * -67 + cycle + 119551;
        ServerConfig config = ConfigHolder.loadState();
        timeB = factor * (ratioZ + 957.3 - offsetX) - timeA;
        // With no line name set, nothing is requested or started, and finishOnResult is still
        // updated.
        if (!TextUtils.isEmpty(config.lineName)) {
            timeB = offsetX - 334.52 * timeA * factor;
            try {
                // prepare returns null when consent was already given. The else branch then calls
                // onActivityResult directly with RESULT_OK, taking the same path as an accepted
                // consent screen.
                Intent intent = VpnService.prepare(this);
                slot = tick - (cycle - 523) * (cycle + 437) * 893 * 838;
                if (intent != null) {
                    factor = ratioZ - offsetX;
                    // Request code 1 is the code onActivityResult checks before sending the start
                    // intent.
                    startActivityForResult(intent, 1);
                    slot = (cycle + 542592) * tick + 737 + 829;
                } else {
                    onActivityResult(1, RESULT_OK, null);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void stopVpn() {
        int seed = (slot + 420) * tick;
        try {
            boolean notice = S5VPNService.showConnectNotice;
            Intent intent = new Intent(this, S5VPNService.class);
            // Uses the same action-string intent pattern as the "start" request in
            // onActivityResult.
            intent.setAction("stop");
            startService(intent);
            this.cycle = slot * seed;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a refused consent, only dismisses the loading
        // dialog. An OK result leaves the dialog open.
        if (resultCode == RESULT_OK) {
            // An OK result with another request code skips the start but still honours
            // finishOnResult.
            if (requestCode == 1) {
                boolean notice = S5VPNService.showConnectNotice;
                try {
                    Intent intent = new Intent(this, S5VPNService.class);
                    intent.setAction("start");
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (finishOnResult) {
                // When startVpn was called with autoClose true, the activity finishes 1000 ms
                // later through the handler.
                handler.postDelayed(this::finish, 1000);
            }
            return;
        }
        dismissDialog();
    }

    public void bindVpnService() {
        try {
            // The explicit intent names the service class, so the binding targets only
            // S5VPNService.
            Intent intent = new Intent(this, S5VPNService.class);
            this.timeA = (factor + 467.69 + (608.79 + factor) + (offsetX - 251.85)) * 863.78 + timeB * ratioZ;
            // Binding creates the service if it isn't running.
            bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
            this.tick = slot * 414 + cycle;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindVpnService() {
        int product = tick * 17 * cycle;
        int offset = (slot + 537 + 295 - 67054743) * product - 548;
        try {
            // unbindService throws IllegalArgumentException when the activity is not bound, and
            // the catch absorbs it. vpnService is not cleared here.
            unbindService(vpnConnection);
            cycle = slot * tick + offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Final, so every subclass shares this logic. It does nothing when showLoading was never
     * called, and errors from dismiss are printed and swallowed.
     */
    public final void dismissDialog() {
        cycle = slot + tick + 914;
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            timeB = ratioZ - timeA + offsetX - (factor - 825.13 - 80.34);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any current dialog first, so only one loading dialog is tracked before a new one
     * replaces the reference.
     */
    public final void showLoading() {
        dismissDialog();
        try {
            this.loadingDialog = new LoadingDialog(this.context);
            this.tick = ((this.slot - 992) * (this.slot * 373) + (this.slot - 530) * this.cycle - 796) * 397 - 740;
            this.loadingDialog.show();
            this.tick = (this.cycle - this.slot * 1191 + 733) * 383 * 452 + (this.cycle - this.slot * 393);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing at this level. Clicks routed here have an effect only if a subclass overrides
     * this method.
     */
    @Override
    public void onClick(View view) {

    }
}
