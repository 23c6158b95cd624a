/*
 * Checks that ConfigHolder persists a ServerConfig in the app database and reads it back. One test
 * shows that a fresh store creates a userId and keeps it across loads. The other fills every field
 * in NAMED through reflection, saves, reloads and compares them. It then reads the single stored
 * row to check that its Base64 JSON has exactly one key per named field.
 */
package d.f.a.a.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.util.Base64;

import com.dorrafen.network.communication.LeapApplication;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import app.AppTestSupport;
import app.proxy.model.ServerConfig;

public class ConfigHolderTest extends AppTestSupport {
    /** The settings the stored config keeps (everything toJson writes). */
    static final String[] NAMED = {"lineName", "label", "address", "provider", "proxySelf", "expireTime",
            "retryCount", "adMode", "sessionStartedAt", "lastShownAt", "rewardedShownAt", "gapTime",
            "incentiveGapTime", "interstitialShowCount", "rewardedShowCount", "adMode2", "sentBytes",
            "receivedBytes", "maxSpeed", "host", "bannerIds", "interstitialIds", "rewardedIds", "userId",
            "minSpeed", "isLogs", "lineId", "interstitialStatus0", "interstitialStatus1",
            "interstitialStatus2", "interstitialStatus3", "interstitialStatus4", "interstitialStatus5",
            "interstitialStatus6", "interstitialStatus7", "interstitialStatus8", "interstitialStatus9",
            "interstitialStatus10", "interstitialStatus11", "interstitialStatus12", "bannerStatus0",
            "bannerStatus1", "rewardedStatus0", "rewardedStatus1"};

    @Test
    public void newStoreCreatesAndKeepsAConfigWithAProviderName() {
        String provider = ConfigHolder.loadState().userId;
        // A fresh load already has a non-empty userId.
        assertFalse(provider == null || provider.isEmpty());
        // A second load returns the same id, so it was stored rather than made anew on each load.
        assertEquals(provider, ConfigHolder.loadState().userId);
    }

    @Test
    public void savedConfigLoadsBackWithTheSameNamedFields() throws Exception {
        ServerConfig config = ConfigHolder.loadState();
        for (int i = 0; i < NAMED.length; i++) {
            Field f = ServerConfig.class.getField(NAMED[i]);
            // Each field gets a value tied to its index; for example, lineName at 0 gets "v0". Two
            // fields swapped in storage would therefore not compare equal. A field that is neither
            // String nor int must accept a long here.
            Object value = f.getType() == String.class ? "v" + i : f.getType() == int.class ? (Object) (i + 1)
                    : (Object) (1_700_000_000_000L + i);
            f.set(config, value);
        }
        ConfigHolder.saveState(config);

        ServerConfig back = ConfigHolder.loadState();
        for (String name : NAMED) {
            Field f = ServerConfig.class.getField(name);
            // The field name as the message tells which field failed.
            assertEquals(name, f.get(config), f.get(back));
        }
        // Stored Base64-encoded in the single row of "gcw"
        try (Cursor row = LeapApplication.getDatabase().query("gcw", null, null, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            String stored = row.getString(row.getColumnIndexOrThrow("xmlorpb"));
            // A key count equal to NAMED.length means NAMED lists exactly what is stored, no more
            // and no fewer.
            assertEquals(NAMED.length, new JSONObject(new String(Base64.decode(stored, Base64.NO_WRAP))).length());
        }
    }
}
