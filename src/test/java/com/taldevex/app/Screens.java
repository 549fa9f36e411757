package com.taldevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.taldevex.app.http.RestClient;
import com.taldevex.app.ui.customer.User;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.app.util.DefaultGson;
import com.taldevex.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Runs the app's screens under Robolectric against the backend stand-in, as the host does. */
public final class Screens {
    private Screens() {
    }

    /** Starts the backend stand-in on this machine and points the app's server and upload settings at it. */
    public static BackendServer startBackend() throws IOException {
        http().cancelAllRequests(true); // what an earlier test's screens still ask of its stopped stand-in
        if (!(http().getThreadPool() instanceof CountingPool)) {
            http().setThreadPool(new CountingPool());
        }
        BackendServer server = new BackendServer().start();
        System.setProperty(RestClient.SERVER_SETTING, server.baseUrl());
        System.setProperty(RestClient.UPLOAD_SETTING, server.uploadHost());
        return server;
    }

    /**
     * A user kept by the backend stand-in, as registration and shop or market setup would leave it
     * (usertype "1" seller with a shop, "2" buyer), for tests that start past the sign-in screens.
     */
    public static JsonObject seedUser(BackendServer server, String phone, String password, String usertype) {
        synchronized (server.store) {
            JsonObject user = new JsonObject();
            user.addProperty("id", server.store.newId());
            user.addProperty("regid", user.get("id").getAsString());
            user.addProperty("regPhoneno", phone);
            user.addProperty("phoneno", phone);
            user.addProperty("password", password);
            user.addProperty("usertype", usertype);
            user.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
            user.add("createDate", new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create().toJsonTree(new Date()));
            if ("1".equals(usertype)) {
                user.addProperty("shopname", "档口" + phone.substring(phone.length() - 4));
                user.addProperty("shopno", "2015");
                user.addProperty("marketId", "1");
                user.addProperty("market", "四季青服装市场");
            }
            return server.store.insert("users", user);
        }
    }

    /** Makes the stand-in's user the app's signed-in user, as a login leaves it. */
    public static User signIn(JsonObject user) {
        User signedIn = DefaultGson.get().fromJson(user, User.class);
        DemoApplication.sUser = signedIn;
        return signedIn;
    }

    /** Runs the main looper until done holds (HTTP answers arrive on it) or the time is up. */
    public static void idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app has no HTTP request under way and has handled every answer. */
    public static void idleUntilAnswered(long timeoutMs) {
        CountingPool pool = (CountingPool) http().getThreadPool();
        BooleanSupplier answered = () -> pool.pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && !parsing();
        idleUntil(answered, timeoutMs);
        try {
            Thread.sleep(20); // a parser thread that was only just started shows no frames yet
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idleUntil(answered, timeoutMs);
    }

    /** The HTTP client's pool, counting each request from its hand-over until its answer is posted. */
    private static final class CountingPool extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>());
        }

        @Override
        public void execute(Runnable request) {
            pending.incrementAndGet();
            try {
                super.execute(request);
            } catch (RuntimeException e) {
                pending.decrementAndGet();
                throw e;
            }
        }

        @Override
        protected void afterExecute(Runnable request, Throwable failure) {
            pending.decrementAndGet();
        }
    }

    /** Whether an answer is still being parsed: the JSON handler parses on a thread of its own. */
    private static boolean parsing() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.loopj.android.http.BaseJsonHttpResponseHandler")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app's one HTTP client (RestClient's). */
    private static AsyncHttpClient http() {
        try {
            Field client = RestClient.class.getDeclaredField("client");
            client.setAccessible(true);
            return (AsyncHttpClient) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen, then creates, starts and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(long timeoutMs) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null, timeoutMs);
        if (next[0] == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons and inputs included), top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen (activity and visible texts) and saves a screenshot under target/screenshots. */
    public static void show(Activity activity, String name) {
        System.out.println("[screen] " + activity.getClass().getName() + " " + texts(activity));
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            System.out.println("[screen] no screenshot: " + e);
        }
    }
}
