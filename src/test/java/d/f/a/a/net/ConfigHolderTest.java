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
    static final String[] NAMED = {"name", "label", "address", "provider", "statusCode", "totalBytes",
            "retryCount", "maxConnections", "createdAt", "updatedAt", "lastUsedAt", "bytesSent", "bytesReceived",
            "connectionCount", "weight", "maxRetries", "expiresAt", "startedAt", "maxSpeed", "host", "region",
            "username", "zone", "providerName", "minSpeed", "rank", "errorCode", "active", "idle", "alive",
            "maxConn", "maxFail", "pingTimeout", "maxPingFailures", "bandwidth", "jitter", "latency", "packetLoss",
            "speed", "uptime", "bannerWidth", "bannerHeight", "rateLimit", "rateWindow"};

    @Test
    public void newStoreCreatesAndKeepsAConfigWithAProviderName() {
        String provider = ConfigHolder.loadState().providerName;
        assertFalse(provider == null || provider.isEmpty());
        assertEquals(provider, ConfigHolder.loadState().providerName);
    }

    @Test
    public void savedConfigLoadsBackWithTheSameNamedFields() throws Exception {
        ServerConfig config = ConfigHolder.loadState();
        for (int i = 0; i < NAMED.length; i++) {
            Field f = ServerConfig.class.getField(NAMED[i]);
            Object value = f.getType() == String.class ? "v" + i : f.getType() == int.class ? (Object) (i + 1)
                    : (Object) (1_700_000_000_000L + i);
            f.set(config, value);
        }
        ConfigHolder.saveState(config);

        ServerConfig back = ConfigHolder.loadState();
        for (String name : NAMED) {
            Field f = ServerConfig.class.getField(name);
            assertEquals(name, f.get(config), f.get(back));
        }
        // Stored Base64-encoded in the single row of "gcw"
        try (Cursor row = LeapApplication.getDatabase().query("gcw", null, null, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            String stored = row.getString(row.getColumnIndexOrThrow("xmlorpb"));
            assertEquals(NAMED.length, new JSONObject(new String(Base64.decode(stored, Base64.NO_WRAP))).length());
        }
    }
}
