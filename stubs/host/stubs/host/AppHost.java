// Runs the app in its host, Robolectric, for the README's start command: it starts the backend
// stand-in and microsocks, launches the launcher activity, lets it fetch the config and open the
// main screen, prints what that screen shows and saves a picture of it. Not a test.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.network.communication.R;
import com.dorrafen.network.communication.act.ConfigActivity;
import com.dorrafen.network.communication.act.MainActivity;
import com.dorrafen.network.communication.vpn.S5VPNService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

public final class AppHost {

    public static void main(String[] args) throws Exception {
        Process socks = new ProcessBuilder("microsocks", "-i", "127.0.0.1", "-p", "1080", "-u", "s5user", "-P", "s5pass")
                .inheritIO().start();
        BackendServer backend = BackendServer.start(8089, new File("stubs/backend.json"));
        Result result;
        try {
            result = JUnitCore.runClasses(Launch.class);
            result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        } finally {
            backend.stop();
            socks.destroy();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            // The host binds the screens to the app's own service, as the platform would.
            Application app = RuntimeEnvironment.getApplication();
            S5VPNService service = Robolectric.buildService(S5VPNService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, S5VPNService.class),
                    service.onBind(null));
            ConfigActivity launcher = Robolectric.buildActivity(ConfigActivity.class).setup().get();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(launcher).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("the launcher did not open the main screen");
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Main screen: " + ((TextView) main.findViewById(R.id.vpn_line_info)).getText()
                    + " | " + ((TextView) main.findViewById(R.id.connect_time_status)).getText());
            View root = main.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file.getAbsolutePath());
        }
    }
}
