package com.evtalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evtalin.activity.MainActivity;
import com.evtalin.activity.MineLoginActivity;
import com.evtalin.backend.BackendServer;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.network.VolleyRequestQueue;
import com.evtalin.fragment.MineFragment;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.SPData;
import com.evtalin.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The host's part under Robolectric: the backend stand-in, the looper, the screen's text and picture. */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the backend stand-in on a free loopback port and points the app's server_url setting at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("server_url", "http://127.0.0.1:" + server.getPort() + "/").commit();
        requestsInFlight();
        return server;
    }

    /**
     * Runs the main looper (Volley delivers there) until the condition holds. It waits as long as
     * a request of the app is in flight, however slow the machine; it gives up once none has been
     * for 10 s (time for the app's other threads).
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 10_000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (requestsInFlight()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Whether every request the app has sent is answered and its answer handled. */
    public static boolean answered() {
        return !requestsInFlight();
    }

    private static RequestQueue watchedQueue;
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    /** Whether a request of the app's queue is queued, running or waiting for its delivery. */
    private static boolean requestsInFlight() {
        RequestQueue queue = VolleyRequestQueue.getRequestQueue();
        if (queue != watchedQueue) {
            watchedQueue = queue;
            inFlight.clear();
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        inFlight.add(request);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        inFlight.remove(request);
                    }
                }
            });
        }
        return !inFlight.isEmpty();
    }

    /** Lets pending requests answer: runs the looper for the given milliseconds. */
    public static void idleFor(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /**
     * Logs in through the app's own code: a guest resource token first (GetToken, as a screen does
     * on 400007), then the login screen with the phone and password.
     */
    public static void login(String phone, String password) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        GetToken.refereshToken(app, new GetToken.RefreshTokenCallBack() {
            @Override
            public void afterToken(String code) {
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SPData.getResourceToken(app) != null;
            }
        });
        MineLoginActivity login = Robolectric.buildActivity(MineLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_account)).setText(phone);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Utils.isLogined(app);
            }
        })) {
            throw new AssertionError("login failed for " + phone);
        }
    }

    /** Puts goods in the logged-in user's server cart through the app's own call, as the goods detail does. */
    public static void addToCart(String goodsId, String productId, String num) throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final String[] reply = new String[1];
        NetWorkVolley.postAddGoodsPurchaseCar(app, goodsId, productId, num, "goods", new OnNetListener<String>(app, "", false) {
            @Override
            public void onResponse(String result) {
                reply[0] = result;
            }
        });
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        }) || !reply[0].contains("\"code\":\"0\"")) {
            throw new AssertionError("add to cart failed: " + reply[0]);
        }
    }

    /** Runs the looper until the view's text (see screenText) contains the given text. */
    public static boolean shows(final View view, final String text) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screenText(view).contains(text);
            }
        });
    }

    /** Runs the looper until the latest toast reads the given text. */
    public static boolean toasted(final String text) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Runs the looper until the activity is finishing. */
    public static boolean finishes(final Activity activity) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** The Mine tab of the main screen. */
    public static MineFragment mineFragment(MainActivity main) {
        return (MineFragment) fragment(main, MineFragment.class);
    }

    /** The activity's added fragment of the given class. */
    public static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen of the given class the activity starts, once the server has answered. */
    public static Intent started(final Activity activity, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        })) {
            throw new AssertionError(screen.getSimpleName() + " not started");
        }
        return found[0];
    }

    /** The launcher activity's intent, as the manifest declares it. */
    public static Intent launchIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File savePng(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(path);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /**
     * Waits as idleUntil does, playing the host's frames meanwhile: the looper's clock runs
     * (layout passes, delayed posts) and the window of the view is drawn (which runs drawer animations).
     */
    public static boolean waitWithFrames(final View shown, final Callable<Boolean> condition) throws Exception {
        final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                shown.getRootView().draw(canvas);
                return condition.call();
            }
        });
    }

    /** The shown TextView under the view whose text is exactly the given one, or null. */
    public static TextView textView(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
