package app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.util.function.BooleanSupplier;

import app.util.ChannelIo;
import stubs.host.BackendServer;

/**
 * Runs each test under Robolectric with the backend stand-in answering on the port that the
 * s5.backend setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    public BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(URI.create(ChannelIo.BACKEND).getPort(), new File("stubs/backend.json"));
    }

    @After
    public void stopBackend() {
        if (ChannelIo.queue != null) {
            ChannelIo.queue.stop();
            ChannelIo.queue = null;
        }
        backend.stop();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
