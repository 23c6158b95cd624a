package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorrafen.network.communication.vpn.S5VPNService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import app.util.ChannelIo;
import stubs.host.BackendServer;
import stubs.host.ShadowVpnServiceBuilder;

/**
 * Runs each test under Robolectric as the app's host: the backend stand-in answers on the port that
 * the s5.backend setting names, VPN permission is granted, and the screens bind to the app's own
 * service, which deliverServiceIntents hands their start and stop intents to.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    public BackendServer backend;
    public Application app;
    public S5VPNService service;

    @Before
    public void startHost() throws Exception {
        // s5.backend must be set for the test JVM. With it unset, URI.create gets null and throws.
        backend = BackendServer.start(URI.create(ChannelIo.BACKEND).getPort(), new File("stubs/backend.json"));
        app = RuntimeEnvironment.getApplication();
        // A null prepare result means VPN permission is already granted, so no consent screen is
        // shown.
        ShadowVpnService.setPrepareResult(null);
        // Robolectric resets only its own shadows between tests
        ShadowVpnServiceBuilder.reset();
        // A fresh service for each test. Every screen that binds gets this instance.
        service = Robolectric.buildService(S5VPNService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, S5VPNService.class),
                service.onBind(null));
    }

    @After
    public void stopHost() {
        // Stopped before the queue and the backend, so no tunnel work outlives the test.
        service.stopVpn();
        if (ChannelIo.queue != null) {
            // The static queue outlives a test. It is stopped and cleared so the next test builds
            // a fresh one.
            ChannelIo.queue.stop();
            ChannelIo.queue = null;
        }
        backend.stop();
    }

    /** Hands the intents the screens started S5VPNService with to the service, as the platform would. */
    public void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each, about ten seconds plus idle time.
        for (int i = 0; i < 200; i++) {
            // Idling runs posted main-thread work, such as Volley's responses, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
