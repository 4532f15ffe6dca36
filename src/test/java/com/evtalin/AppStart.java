package com.evtalin;

import android.app.Activity;
import android.content.Intent;

import com.evtalin.backend.BackendServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the backend stand-in on loopback, launches the manifest's
 * launcher activity as Android would, prints the text on the screen and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer server = AppHost.startBackend();
        try {
            Intent launch = AppHost.launchIntent();
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            AppHost.idleFor(1000);
            System.out.println("== " + launcher.getSimpleName() + " (backend on port " + server.getPort() + ")");
            System.out.println(AppHost.screenText(activity.getWindow().getDecorView()));
            File png = AppHost.savePng(activity, "target/start/" + launcher.getSimpleName() + ".png");
            System.out.println("== screen saved to " + png.getPath());
        } finally {
            server.stop();
        }
    }
}
