package com.taldevex.app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taldevex.app.R;
import com.taldevex.app.Screens;
import com.taldevex.app.db.Dao;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the sign-in tests share: the backend stand-in per test, and a person's taps and typing. */
public abstract class Ui {
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Screens.startBackend();
        // a fresh install: the Dao keeps the first test's database, and statics outlive a test
        Dao.getInstance(RuntimeEnvironment.getApplication()).delUser();
        DemoApplication.sUser = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** A tap: only an enabled, visible view takes it. */
    static void tap(Activity a, int id) {
        assertTrue("enabled " + a.getResources().getResourceEntryName(id), a.findViewById(id).isEnabled());
        assertTrue(a.findViewById(id).isShown());
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the toast with this text (answers arrive on the main looper). */
    static void toastSays(String text) {
        Screens.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next screen the app starts, checks which it is, and opens it. */
    static <T extends Activity> T next(Class<T> expected) {
        Activity next = Screens.follow(10000);
        assertNotNull("no screen started, expected " + expected.getSimpleName(), next);
        assertEquals(expected, next.getClass());
        return expected.cast(next);
    }

    /** Waits for the next started screen's intent (without opening it). */
    static Intent started(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        Screens.idleUntil(() -> (next[0] = Screens.nextStarted()) != null, 10000);
        assertNotNull("no screen started, expected " + expected.getSimpleName(), next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for the image view to show a loaded picture (not a blank one) in place of its layout's drawing. */
    static void showsPicture(Activity a, int id) {
        ImageView image = a.findViewById(id);
        Screens.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 10000);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertTrue("a blank picture", Color.alpha(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0)) > 0);
    }

    static String field(JsonObject o, String name) {
        return o.get(name) == null || o.get(name).isJsonNull() ? null : o.get(name).getAsString();
    }
}
