/*
 * Shows proxy lines grouped under string keys, lets the user switch between a common and a
 * dedicated view, and connects the VPN to the line picked. onCreate wires the buttons and a
 * RecyclerView whose VpnProfileAdapter gets the same lineGroups and checkedStates this activity
 * holds. It may show one interstitial, then asks the server for lines through loadLines(false).
 * loadLines lets only one request run at a time, guarded by readyToLoad, and refreshLines reuses
 * cached groups or falls back to the network. selectLine stores the position, applies the proxy
 * through ChannelIo and starts the VPN, while onResume and onPause bind and unbind the VPN
 * service.
 */
package com.dorrafen.network.communication.act;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.network.communication.R;

import app.ads.flow.AdController;
import app.ads.flow.AdListener;
import d.f.a.a.net.ConfigHolder;
import d.f.a.a.net.ErrorForwarder;
import d.f.a.a.net.ListMapResponseListener;
import d.f.a.a.net.PrefsDialogBase;
import app.proxy.model.ProxyAccount;
import app.proxy.model.ServerConfig;
import app.ui.listeners.ChooseLineCallback;
import app.ui.listeners.LineListLoader;
import app.ui.listeners.LineSelectClickListener;
import app.ui.listeners.LineToggleClickListener;
import app.ui.listeners.VpnConnectActivity;
import app.util.ChannelIo;
import app.vpn.profile.VpnProfileAdapter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ChooseLineActivity extends VpnConnectActivity {

    /**
     * Restyled by the dedicated handler: the selected button gets white text and
     * line_checkbox_background, and the other gets text_color and no background.
     */
    public TextView commonLineButton, dedicatedLineButton;
    public ImageView refreshButton;
    /**
     * Loaded once in onCreate and read later by the dedicated-button handler for its
     * interstitialStatus6 check.
     */
    public ServerConfig appConfig;
    /**
     * Created in onCreate; selectLine reads its context to open the preferences where the chosen
     * position is stored.
     */
    public PrefsDialogBase preferenceHelper;
    /**
     * Keeps keys in insertion order, so the adapter gets groups in the order they were put in. The
     * same instance is passed to the adapter in onCreate and again in refreshLines, and an empty
     * map makes refreshLines load from the network.
     */
    public LinkedHashMap<String, List<ProxyAccount>> lineGroups = new LinkedHashMap<String, List<ProxyAccount>>();
    /**
     * Handed to the adapter in onCreate together with lineGroups.
     */
    public Map<String, Boolean> checkedStates = new HashMap<>();
    public VpnProfileAdapter lineAdapter;
    /**
     * True while the dedicated-line view is shown. The dedicated button sets it and
     * LineToggleClickListener clears it, so taps on the dedicated button while it is set do nothing.
     */
    public boolean secondTabSelected = false;
    /**
     * True when no line-list request is in flight. loadLines sets it to false, and in this file
     * only a failure to send the request sets it back. The dedicated button also checks it before
     * switching.
     */
    public boolean readyToLoad = true;
    /**
     * Set to true in onCreate and cleared only when the dedicated-button ad loads, so after one
     * successful load later taps request no further ad.
     */
    public boolean dedicatedAdPending = false;

    public int countA = 328;
    public int countB = 54;
    public int countC = 125;
    public double scaleA = 142.2;
    public int countD = 847;
    public int countE = 154;
    public double scaleB = 669.25;
    public double scaleC = 432.77;
    public int countF = 75;
    public int countG = 837;
    public double scaleD = 774.84;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int snapG = this.countG;
        int snapB = this.countB;
        int seed = snapB + 884 + (snapB + 757 + snapG) - this.countD * this.countC;
        super.onCreate(savedInstanceState);
        int laterG = this.countG;
        int laterB = this.countB;
        int mix = laterB * 109 + seed + (laterB - (this.countF - 147) + laterG + this.countD);
        setContentView(R.layout.activity_choose_line);
        this.scaleD = this.scaleC * 902.26 * this.scaleA - this.scaleB - 505.33;
        // Read here so the dedicated-button handler can check interstitialStatus6 without loading
        // the config again.
        this.appConfig = ConfigHolder.loadState();
        double snapScaleB = this.scaleB;
        double weighted = this.scaleC * 731.84 + snapScaleB;
        double snapScaleD = this.scaleD;
        double product = (snapScaleB + 561.49 + this.scaleA)
                * ((819.14 * snapScaleD - snapScaleD * 65.7 + snapScaleB) * weighted) - 984.32;
        this.refreshButton = findViewById(R.id.refresh_btn);
        int snapC = this.countC;
        int mixWithC = mix + snapC;
        // Arms the one-time ad for the first tap on the dedicated button.
        this.dedicatedAdPending = true;
        this.countE = mix * 892 + snapC * 899 - this.countB;

        this.commonLineButton = findViewById(R.id.common_line_btn);
        this.countG = mix * seed + (this.countC + this.countF);
        this.dedicatedLineButton = findViewById(R.id.dedicated_line_btn);
        // This listener gets the activity itself, so it can reach the button fields and
        // secondTabSelected directly.
        this.commonLineButton.setOnClickListener(new LineToggleClickListener(this));

        // Switching to dedicated lines is refused while a load is in flight. On first use, when
        // interstitialStatus6 is 1, a loading dialog stays up until the ad loads. The handler then
        // restyles both buttons so dedicated looks selected and refreshes the list with counts
        // shown.
        this.dedicatedLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int product = countD * countG;
                int offset = countF - 508 - 33;
                countB = countC + 551 + offset - countA + product;
                // Taps while the dedicated view is already selected fall through and do nothing.
                if (!secondTabSelected) {
                    if (!readyToLoad) {
                        Toast.makeText(context, "loading data please wait", Toast.LENGTH_SHORT).show();
                        countD = countA + countE - countG * countC;
                        return;
                    }
                    if (appConfig.interstitialStatus6 == 1) {
                        if (dedicatedAdPending) {
                            showLoading();
                            AdController adController = new AdController((Activity) context, true, true, new AdListener() {
                                @Override
                                public void onLoaded(AdController controller) {
                                    int snapD = countD;
                                    int snapB = countB;
                                    int snapC = countC;
                                    int adjusted = snapD - (snapB + 567 - (snapB - 502))
                                            - (snapC + 334 + 378) * countF;
                                    double readC = scaleC;
                                    double readD = scaleD;
                                    double readB = scaleB;
                                    double readA = scaleA;
                                    // Cleared only on a successful load, so a tap after an ad that
                                    // never loaded requests the ad again.
                                    dedicatedAdPending = false;
                                    countD = (snapC + 365) * adjusted;
                                    dismissDialog();
                                }
                            });
                            // The slot number 6 matches the interstitialStatus6 flag checked
                            // above.
                            adController.scheduleLoad(6);
                        }
                    }
                    // Set whether or not an ad was requested, so the view switches at once and
                    // does not wait for the ad.
                    secondTabSelected = true;
                    ChooseLineActivity.this.commonLineButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color,
                            null));
                    scaleD = scaleC - (scaleA - 301.79) * scaleB * 802.96;
                    ChooseLineActivity.this.commonLineButton.setBackground(null);
                    ChooseLineActivity.this.dedicatedLineButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white,
                            null));
                    ChooseLineActivity.this.dedicatedLineButton.setBackground(getResources().getDrawable(R.drawable.line_checkbox_background, null));
                    countB = (countG * 333 * 818 * countF + countC) * countD - countA * countE;
                    // With lines cached this only redraws. With an empty cache it calls
                    // loadLines(true), which the readyToLoad check above allowed.
                    refreshLines(true);
                }

            }
        });

        refreshButton.setOnClickListener(new LineSelectClickListener(this));

        int snapF = this.countF;
        this.countE = seed * 737 - (mix + 926 - 185) * snapF + this.countC;
        int snapB2 = this.countB;
        // Must exist before a line can be selected, because selectLine dereferences it without a
        // null check.
        this.preferenceHelper = new PrefsDialogBase(this);
        this.countE = mixWithC - 303 - snapB2 + this.countD - mix + snapF;
        // Built before the first load, so results can be pushed into an adapter that is already
        // attached.
        this.lineAdapter = new VpnProfileAdapter(this.context, this.lineGroups, this.checkedStates);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        this.scaleD = this.scaleB * this.scaleC - this.scaleA;
        // Vertical list with reverseLayout false, so the first group is drawn at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(this.lineAdapter);
        int sumDB = this.countD + this.countB;
        int laterF = this.countF;
        this.countE = (this.countC * 784 * mixWithC * this.countA + mixWithC * 99) * laterF + sumDB;
        ServerConfig config = ConfigHolder.loadState();
        this.countC = this.countF - mixWithC;
        // nextInt(100) gives 0 to 99, and "<= 50" is true for 51 of those 100 values. About 51% of
        // launches take the interstitialStatus4 branch and about 49% the interstitialStatus12
        // branch. At most one of the two ads is requested.
        if (new Random().nextInt(100) <= 50) {
            if (config.interstitialStatus4 == 1) {
                // The loading dialog is shown before the ad is requested, and onLoaded below
                // dismisses it.
                showLoading();
                AdController adController = new AdController((Activity) this.context, true, true, new AdListener() {
                    @Override
                    public void onLoaded(AdController controller) {
                        int offset = countE + 391 - countG;
                        countC = (countF * 251 - 681) * countB + offset;
                        dismissDialog();
                    }
                });
                // The slot number matches the interstitialStatus4 flag checked above, just as 12
                // does in the other branch.
                adController.scheduleLoad(4);
            }
        } else {
            if (config.interstitialStatus12 == 1) {
                showLoading();
                AdController adController = new AdController((Activity) this.context, true, true, new AdListener() {
                    @Override
                    public void onLoaded(AdController controller) {
                        int snapC = countC;
                        int snapF = countF;
                        int snapB = countB;
                        int snapD = countD;
                        int snapA = countA;
                        int snapG = countG;
                        dismissDialog();
                    }
                });
                adController.scheduleLoad(12);
            }
        }
        // load the banner ad
        loadBanner(1);

        // pass the adaptor implementation of the callback
        lineAdapter.listener = new ChooseLineCallback(this);

        double snapScaleC = this.scaleC;
        this.scaleB = product + 100.41
                + (snapScaleC + 694.78 + (snapScaleC - 434.99) + 858.2 - product - (product - 178.48)) - this.scaleA;

        // request the channel category list of the server
        loadLines(false);
    }

    /**
     * Sends at most one line-list request at a time. LineListLoader handles both the response and
     * the error and receives showFirstLabel.
     */
    public final void loadLines(boolean showFirstLabel) {
        this.countF = this.countD * 554 * this.countA * this.countE + (this.countE * 873 + this.countB * this.countG);
        // A second call while a request is in flight only shows a toast and sends nothing.
        if (!readyToLoad) {
            Toast.makeText(context, "loading data please wait", Toast.LENGTH_SHORT).show();
            double factor = this.scaleD * 2.12 + 511.49 - 170.85;
            this.scaleB = (this.scaleC + 348.74) * factor;
            return;
        }
        // Cleared before the request is built, so a tap on refresh or dedicated during the request
        // is refused by the guard above.
        readyToLoad = false;
        // request the channel and line list of the server
        try {
            // One loader backs both the success and the error listener, so showFirstLabel reaches
            // whichever one fires.
            LineListLoader loader = new LineListLoader(this, showFirstLabel);
            ListMapResponseListener responseListener = new ListMapResponseListener(
                    loader);
            ErrorForwarder errorListener = new ErrorForwarder(
                    loader);
            String url = "https://backend.example/api?act=get";
            // The request body is an empty JSON object, and the act=get query in the URL selects
            // the operation.
            JSONObject object = new JSONObject();
            ChannelIo.requestJson(context, url, object, responseListener, errorListener);
            this.countD = this.countG * 112 * this.countA * this.countE;
        } catch (Exception e) {
            e.printStackTrace();
            this.countG = this.countC - this.countF;
            Toast.makeText(this.context, "loading line load data fail", Toast.LENGTH_SHORT).show();
            this.scaleC = this.scaleD * this.scaleA;
            // Restored only here, because the request never went out. Without it every later load
            // would be refused with the waiting toast.
            this.readyToLoad = true;
        }
    }

    /**
     * Uses the cached lineGroups when they are non-empty. An empty map always triggers a network
     * load with the first label shown, whatever showFirstLabel was passed.
     */
    public final void refreshLines(boolean showFirstLabel) {
        this.countC = this.countD * this.countB + this.countA;
        // size() > 0 counts groups, not lines, so a map holding one group with an empty list still
        // counts as cached.
        if (this.lineGroups.size() > 0) {
            this.lineAdapter.loadCountries(this.lineGroups, showFirstLabel);
            this.scaleC = (this.scaleA * this.scaleD * this.scaleB + 66.52);
            // loadCountries hands over the data and notifyDataSetChanged makes the RecyclerView
            // redraw every row.
            this.lineAdapter.notifyDataSetChanged();
            this.scaleA = ((this.scaleD - 674.67) * 973.56 * this.scaleB + this.scaleC);
        } else {
            loadLines(true);
        }
    }

    @Override
    public void onResume() {
        // Binds when the screen becomes visible. This pairs with the unbind in onPause, so the
        // binding lasts only while the activity is in the foreground.
        super.onResume();
        this.bindVpnService();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unbindVpnService();
    }

    /**
     * Stores position, applies the proxy and starts the VPN. Any exception is printed and
     * swallowed, so the remaining steps are skipped and the user gets no message.
     */
    public final void selectLine(ProxyAccount line, int position) {
        try {
            // This relies on preferenceHelper, which is set in onCreate.
            SharedPreferences prefs = preferenceHelper.context.getSharedPreferences("mYVZ53aGHUTdS",
                    Context.MODE_PRIVATE);
            // apply() writes to disk in the background and does not block the click that triggered
            // selection.
            prefs.edit().putInt("rabJpyE966", position).apply();

            this.scaleB = this.scaleA * this.scaleC + this.scaleD - 360.69;

            // Runs before startVpn. If it throws, startVpn is skipped and the saved position stays
            // written.
            ChannelIo.applyProxy(line, true, true, position);

            this.scaleD = this.scaleC - 317.32 + this.scaleB;
            this.startVpn(true);
            this.countB = this.countF + this.countE * this.countA;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
