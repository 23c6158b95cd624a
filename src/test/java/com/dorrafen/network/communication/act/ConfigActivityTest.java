/*
 * Runs ConfigActivity against backend and checks what it stores from the init reply and where it
 * goes next. On success it saves the config, starts MainActivity and finishes. An update marker in
 * app_name stops it at UpdateDialog with nothing saved. A 404 shows ErrorTipDialog, and no answer
 * at all shows ErrorDialog. Each test edits backend.data, the reply bodies keyed by endpoint,
 * before building the activity.
 */
package com.dorrafen.network.communication.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.AppTestSupport;
import app.dialog.ErrorDialog;
import app.dialog.ErrorTipDialog;
import app.dialog.UpdateDialog;
import app.proxy.model.ServerConfig;
import d.f.a.a.net.ConfigHolder;

public class ConfigActivityTest extends AppTestSupport {

    @Test
    public void savesTheConfigAndOpensTheMainScreen() throws Exception {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ServerConfig config = ConfigHolder.loadState();
        // The banner ids are stored as a JSON array string.
        assertEquals("[\"banner-0\",\"banner-1\"]", config.getBannerIds());
        // Starting from the default end time, which the update-marker test shows is 0, the saved
        // config gets one in the future.
        assertTrue(config.expireTime > System.currentTimeMillis());
    }

    @Test
    public void serverAdSettingsLandInTheFieldsTheirReadersRead() throws Exception {
        JSONObject result = backend.data.getJSONObject("init").getJSONObject("result");
        JSONObject ads = result.getJSONObject("admob").getJSONObject("ads");
        JSONArray inters = ads.getJSONArray("Interstitial");
        JSONArray interIds = new JSONArray();
        for (int i = 0; i < inters.length(); i++) {
            inters.getJSONObject(i).put("status", 10 + i); // a distinct switch per slot
            // interIds collects the pub ids in reply order. The stored interstitialIds must equal
            // this array's JSON text.
            interIds.put(inters.getJSONObject(i).getString("pub"));
        }
        // An unexpired end time is kept, not replaced by the default duration
        ServerConfig stored = ConfigHolder.loadState();
        // Five hours ahead is unexpired, so the run below must leave this exact value in place.
        long end = System.currentTimeMillis() + 5 * 3600_000L;
        stored.setExpireTime(end);
        ConfigHolder.saveState(stored);

        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        waitFor(activity::isFinishing);
        ServerConfig c = ConfigHolder.loadState();
        assertEquals(end, c.expireTime);
        // The loop below checks that slot n holds 10 + n. Slots 7, 9 and 11 are read through
        // getters, the rest as fields.
        int[] slots = {c.interstitialStatus0, c.interstitialStatus1, c.interstitialStatus2, c.interstitialStatus3,
                c.interstitialStatus4, c.interstitialStatus5, c.interstitialStatus6, c.getInterstitialStatus7(),
                c.interstitialStatus8, c.getInterstitialStatus9(), c.interstitialStatus10, c.getInterstitialStatus11(),
                c.interstitialStatus12};
        for (int n = 0; n < slots.length; n++) {
            assertEquals("slot " + n, 10 + n, slots[n]);
            // toJson writes slot n under the key cy_(n+1), so slot 0 is cy_1 and slot 12 is cy_13.
            assertEquals("cy_" + (n + 1), 10 + n, c.toJson().getInt("cy_" + (n + 1)));
        }
        assertEquals(interIds.toString(), c.interstitialIds);
        assertEquals("[\"rewarded-0\",\"rewarded-1\"]", c.getRewardedIds());
        assertEquals(result.getLong("gap_time"), c.gapTime);
        assertEquals(result.getLong("incentive_gap_time"), c.incentiveGapTime);
        // The reply's client_ip lands in the preferences under the key that MainActivityTest
        // writes before checkIp.
        assertEquals(result.getString("client_ip"),
                app.getSharedPreferences("mYVZ53aGHUTdS", 0).getString("tj9jg1jo2or5en", null));
    }

    @Test
    public void updateMarkerInAppNameShowsUpdateDialogOnly() throws Exception {
        // With #2 in app_name, UpdateDialog shows, the activity neither finishes nor starts
        // anything, the end time stays 0 and no client IP is stored.
        backend.data.getJSONObject("init").getJSONObject("result").put("app_name", "Communication#2");
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ConfigHolder.loadState().expireTime);
        assertNull(app.getSharedPreferences("mYVZ53aGHUTdS", 0).getString("tj9jg1jo2or5en", null));
    }

    @Test
    public void initErrorsShowTheirDialogs() throws Exception {
        backend.data.remove("init"); // the backend answers 404
        ConfigActivity first = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // The 404 leads to ErrorTipDialog, and no next screen is started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorTipDialog);
        assertNull(shadowOf(first).getNextStartedActivity());

        backend.stop(); // no answer at all
        // The first dialog is kept so the wait can tell when a newer dialog has appeared.
        Dialog tip = ShadowDialog.getLatestDialog();
        ConfigActivity second = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != tip);
        // With no answer at all, the second activity shows ErrorDialog rather than the tip dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog);
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
