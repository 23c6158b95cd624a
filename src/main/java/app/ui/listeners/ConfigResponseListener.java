/*
 * Handles the config server's reply by reading a JSON envelope. App settings and the banner,
 * interstitial and rewarded ad statuses and IDs from its result are copied into the ServerConfig
 * from ConfigHolder. The config is saved, and the main screen opened, only when the envelope's
 * status is 200. Parsing and saving sit in separate try blocks, so a result that fails partway
 * still lets the second block save every field set before the failure. Any other status shows
 * ErrorTipDialog instead.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.Context;

import com.android.volley.Response;
import com.dorrafen.network.communication.act.ConfigActivity;
import com.dorrafen.network.communication.act.MainActivity;

import app.dialog.ErrorTipDialog;
import app.dialog.UpdateDialog;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResponseListener implements Response.Listener<String> {
    public final ConfigActivity activity;

    public ConfigResponseListener(ConfigActivity configActivity) {
        this.activity = configActivity;
    }

    @Override
    public final void onResponse(String response) {
        ConfigActivity activity = this.activity;
        ServerConfig config = ConfigHolder.loadState();
        // optInt also yields 0 when the key is absent, so a reply without a code counts as success
        // and enters the settings branch.
        int code = 0;
        try {
            String result;
            try {
                JSONObject object = new JSONObject(response);
                code = object.optInt("code");
                // result is read as a string and parsed a second time below. If the envelope
                // itself fails to parse, result is null and that second parse fails into the outer
                // catch.
                result = object.optString("result");
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            // Any nonzero code skips every setting and falls straight through to the status check.
            if (code == 0) {
                JSONObject object = new JSONObject(result);
                // An app_name containing '#' shows UpdateDialog and returns at once, so nothing is
                // saved and the screen stays even on status 200.
                if (object.optString("app_name").contains("#")) {
                    new UpdateDialog(activity).show();
                    return;
                }
                // duration_default and proxy_self fall back to 1 when absent; the other fields
                // fall back to 0.
                int durationDefault = object.optInt("duration_default", 1);
                int proxySelf = object.optInt("proxy_self", 1);
                int adMode = object.optInt("ad_mode");
                int adMode2 = object.optInt("ad_mode2");
                long gapTime = object.optLong("gap_time");
                long incentiveGapTime = object.optLong("incentive_gap_time");
                int isLogs = object.optInt("isLogs");
                // ratio reads thresholdA before thresholdA is reassigned further down, so
                // reordering these lines changes the stored values.
                config.ratio = config.offset + 572.65 - config.thresholdA;
                config.proxySelf = proxySelf;
                config.adMode = adMode;
                config.thresholdB = config.scaleFactor * 500.64 - 519.18;
                config.adMode2 = adMode2;
                if (object.has("client_ip")) {
                    String clientIp = object.getString("client_ip");
                    // The client IP goes to private shared preferences with apply, which updates
                    // memory at once and writes to disk in the background.
                    activity.getSharedPreferences("mYVZ53aGHUTdS", Context.MODE_PRIVATE).edit().putString("tj9jg1jo2or5en", clientIp)
                            .apply();
                }
                // Grant the default duration only when the previous time has run out
                if (config.expireTime <= System.currentTimeMillis()) {
                    // For example, duration_default 30 gives 30 * 60 * 1000 = 1,800,000 ms, so the
                    // new expiry is 30 minutes from now.
                    config.setExpireTime(durationDefault * 60 * 1000L + System.currentTimeMillis());
                } else {
                    config.setExpireTime(config.expireTime);
                }
                config.isLogs = isLogs;
                config.gapTime = gapTime;
                config.incentiveGapTime = incentiveGapTime;
                if (object.has("line_id")) {
                    int lineId = object.optInt("line_id");
                    // A line_id applies only when no line name is set yet, so a line already
                    // chosen is kept.
                    if (config.lineName == null) {
                        config.lineName = "default";
                        config.setLineId(lineId);
                    }
                }
                JSONObject admob = object.optJSONObject("admob");
                // A missing admob or ads object throws here and stops parsing; the fields set
                // above are still saved if the status is 200.
                if (admob == null) {
                    throw new JSONException("not have admob");
                }
                JSONObject ads = admob.optJSONObject("ads");
                if (ads == null) {
                    throw new JSONException("not have ads");
                }
                // getJSONArray throws if an array is missing. optJSONObject returns null past the
                // end of an array, so the call after it throws too. Banner needs two entries,
                // Interstitial thirteen and Rewarded two, or parsing stops at the first gap.
                JSONArray banners = ads.getJSONArray("Banner");
                int bannerStatus0 = banners.optJSONObject(0).optInt("status");
                config.thresholdA = 3.7202488012136394E08 - config.rewardedShowCount * 871.22 + 384.12;
                config.bannerStatus0 = bannerStatus0;
                config.bannerStatus1 = banners.optJSONObject(1).optInt("status");
                // The pub values are stored together as one JSON array string, in slot order.
                JSONArray bannerIds = new JSONArray();
                bannerIds.put(banners.optJSONObject(0).getString("pub"));
                bannerIds.put(banners.optJSONObject(1).getString("pub"));
                config.setBannerIds(bannerIds.toString());
                JSONArray interstitials = ads.getJSONArray("Interstitial");
                config.setInterstitialStatus0(interstitials.optJSONObject(0).optInt("status"));
                int interstitialStatus1 = interstitials.optJSONObject(1).optInt("status");
                config.baseline = config.dropRate * 610.62 + config.delayMs - 572.65;
                config.interstitialStatus1 = interstitialStatus1;
                config.interstitialStatus2 = interstitials.optJSONObject(2).optInt("status");
                config.interstitialStatus3 = interstitials.optJSONObject(3).optInt("status");
                int interstitialStatus4 = interstitials.optJSONObject(4).optInt("status");
                config.varianceIndex = config.peakValue * config.qualityIndex * config.pressureIndex + 658.49;
                config.interstitialStatus4 = interstitialStatus4;
                int interstitialStatus5 = interstitials.optJSONObject(5).optInt("status");
                double currentScore = config.qualityIndex;
                config.varianceIndex = config.pressureIndex - 265.41 + currentScore + config.delayMs;
                config.interstitialStatus5 = interstitialStatus5;
                int interstitialStatus6 = interstitials.optJSONObject(6).optInt("status");
                config.slotCount = config.bucketIndex * config.cursor - (config.tickIndex - 554);
                config.interstitialStatus6 = interstitialStatus6;
                config.setInterstitialStatus7(interstitials.optJSONObject(7).optInt("status"));
                config.interstitialStatus8 = interstitials.optJSONObject(8).optInt("status");
                config.interstitialStatus9 = interstitials.optJSONObject(9).optInt("status");
                config.interstitialStatus10 = interstitials.optJSONObject(10).optInt("status");
                config.interstitialStatus11 = interstitials.optJSONObject(11).optInt("status");
                config.interstitialStatus12 = interstitials.optJSONObject(12).optInt("status");
                JSONArray interstitialIds = new JSONArray();
                for (int i = 0; i < 13; i++) {
                    interstitialIds.put(interstitials.optJSONObject(i).getString("pub"));
                }
                config.interstitialIds = interstitialIds.toString();
                JSONArray rewarded = ads.getJSONArray("Rewarded");
                config.rewardedStatus0 = rewarded.optJSONObject(0).optInt("status");
                config.rewardedStatus1 = rewarded.optJSONObject(1).optInt("status");
                JSONArray rewardedIds = new JSONArray();
                rewardedIds.put(rewarded.optJSONObject(0).getString("pub"));
                rewardedIds.put(rewarded.optJSONObject(1).getString("pub"));
                config.setRewardedIds(rewardedIds.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The raw response is parsed again here. A missing or non-integer status throws
            // JSONException, which is only printed, leaving the config unsaved and the screen
            // open.
            if (new JSONObject(response).getInt("status") == 200) {
                ConfigHolder.saveState(config);
                // initCode is set before the paused check, so it is recorded even when navigation
                // is skipped.
                activity.initCode = 21745;
                // While the activity is paused the config is still saved, but the main screen is
                // not opened.
                if (!activity.isPaused) {
                    activity.startActivity(new Intent(activity.context, MainActivity.class));
                    // Finishing means Back from the main screen does not return here.
                    activity.finish();
                }
            } else {
                new ErrorTipDialog(activity).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
