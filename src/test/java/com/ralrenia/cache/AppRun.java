package com.ralrenia.cache;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.mm.momo2.R;
import com.ralrenia.cache.common.AppSPUtils;
import com.ralrenia.cache.tools.ClickUtils;
import com.ralrenia.cache.ui.page.login.LoginKmActivity;
import com.ralrenia.cache.ui.page.main.MainActivity;
import com.ralrenia.cache.ui.page.main.WelComeActivity;
import com.renmetor.frame.common.Constants;
import com.renmetor.frame.utils.SpUtil;
import com.renmetor.frame.widget.ClickUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the host does: the stand-in server in-process on a free loopback port, the app's
 * host setting pointed at it, activities started from the launcher and followed through their intents.
 */
public final class AppRun {
    private static StubServer server;
    /** The application of the test that last used the server. */
    private static Object app;

    static {
        // No test reaches past this machine: HTTPS (the analytics SDK calling home) fails at once, before a
        // TLS socket is made (each one holds native descriptors until collected, and retries ran them out).
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
            @Override public Socket createSocket() throws IOException { throw new SocketException("no network in tests"); }
            @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { throw new SocketException("no network in tests"); }
            @Override public Socket createSocket(String host, int port) throws IOException { throw new SocketException("no network in tests"); }
            @Override public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { throw new SocketException("no network in tests"); }
            @Override public Socket createSocket(InetAddress host, int port) throws IOException { throw new SocketException("no network in tests"); }
            @Override public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { throw new SocketException("no network in tests"); }
            @Override public String[] getDefaultCipherSuites() { return new String[0]; }
            @Override public String[] getSupportedCipherSuites() { return new String[0]; }
        });
    }

    private AppRun() {
    }

    /**
     * The shared stand-in server (started once per JVM). Each test (and each try of it) has an application of
     * its own: at its first use in a test the server forgets what earlier tests did.
     */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(0).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            server.store.reset();
        }
        return server;
    }

    /**
     * Points the app's host setting at the stand-in server. Each test is a new start of the app: SpUtil's
     * process-wide preferences are taken again from this test's application, and the app's guards against
     * double taps forget the last tap (its time is from an earlier test's clock, which starts again).
     */
    public static StubServer pointAppAtServer() {
        StubServer s = server();
        SpUtil.Companion.setSp(null);
        SpUtil.getSp(RuntimeEnvironment.getApplication());
        AppSPUtils.putHostUrl(s.url());
        for (Class<?> guard : new Class<?>[] {ClickUtil.class, ClickUtils.class}) {
            try {
                Field last = guard.getDeclaredField("lastClickTime");
                last.setAccessible(true);
                last.setLong(null, 0L);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return s;
    }

    /**
     * Runs the main looper (and with it RxJava's main-thread work) until the condition holds; the looper's
     * clock moves 50 ms a turn, so the app's timers (advert countdowns) run too.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(condition)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits out the app's guard against double taps (half a second of the real clock since the last tap). */
    public static void pastTapGuard() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The condition; false while the server's threads change the data it reads. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (ConcurrentModificationException e) {
            return false;
        }
    }

    /** A start after the first one: launcher, then straight into MainActivity (returned). */
    public static MainActivity startMain() {
        pointAppAtServer();
        SpUtil.put(Constants.INSTANCE.getIS_FIRST_COME_APP(), false);
        return (MainActivity) follow(start(WelComeActivity.class).get());
    }

    /** Logs in through the app's own login screen, as a user would. */
    public static void login(String account, String password) {
        LoginKmActivity login = start(LoginKmActivity.class).get();
        ((EditText) login.findViewById(R.id.et_number)).setText(account);
        ((EditText) login.findViewById(R.id.et_activity_login_km_pwd)).setText(password);
        pastTapGuard();
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", login::isFinishing);
        assertTrue(!PlayerApplication.appContext.isVisitor());
        pastTapGuard();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup();
    }

    /** Recreates the screen as the system does on a rotation; returns the new one once it is resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T screen) {
        screen.recreate();
        waitFor("the screen recreated", screen::isDestroyed);
        for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (a.getClass() == screen.getClass()) return (T) a;
        }
        throw new AssertionError("no new " + screen.getClass().getSimpleName());
    }

    /** Waits for the activity to start another one, and starts that one as the host would. */
    public static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            return next[0] != null;
        });
        try {
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a screen shows, in view order (for the start walk and for assertions). */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
