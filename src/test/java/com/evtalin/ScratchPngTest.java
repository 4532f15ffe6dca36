package com.evtalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evtalin.activity.MainActivity;
import com.evtalin.activity.NoSaleContentActivity;
import com.evtalin.activity.VplazaListActivity;
import com.evtalin.activity.VplazaSaleActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.views.ButtomMenu;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchPngTest {
    @Test
    public void shots() throws Exception {
        BackendServer server = AppHost.startBackend();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppHost.idleFor(2000);
        AppHost.savePng(main, "/tmp/j1/png/home.png");
        ((ButtomMenu) main.findViewById(R.id.menu_buttom)).getChildAt(1).performClick();
        AppHost.idleFor(2000);
        AppHost.savePng(main, "/tmp/j1/png/classify.png");
        ((ButtomMenu) main.findViewById(R.id.menu_buttom)).getChildAt(2).performClick();
        AppHost.idleFor(2000);
        AppHost.savePng(main, "/tmp/j1/png/today.png");
        shot(new Intent(RuntimeEnvironment.getApplication(), VplazaListActivity.class).putExtra("extra_sale_open_id_actibity", "hair"), VplazaListActivity.class, "vlist");
        shot(new Intent(RuntimeEnvironment.getApplication(), VplazaSaleActivity.class).putExtra("vplaza_sale_activity_id", "1"), VplazaSaleActivity.class, "vsale");
        shot(new Intent(RuntimeEnvironment.getApplication(), NoSaleContentActivity.class).putExtra("no_sale_content_sale_id_activity", "3"), NoSaleContentActivity.class, "nosale");
        server.stop();
    }

    private void shot(Intent i, Class<? extends Activity> c, String name) throws Exception {
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        AppHost.idleFor(2000);
        AppHost.savePng(a, "/tmp/j1/png/" + name + ".png");
    }
}
