package com.taldevex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.taldevex.app.ui.WelcomeActivity;
import com.taldevex.app.ui.login.LoginTopActivity;
import com.taldevex.app.ui.navigation.NavigationActivity;
import com.taldevex.app.ui.negotiate.DemoApplication;
import com.taldevex.stub.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The app's start, as the host does it: the Application from the manifest, then the launcher
 * activity resolved from the manifest, following the screens it opens (welcome, first-run guide,
 * login), each printed with its texts and saved as a screenshot. Run alone with
 * `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startsAtTheGuideThenTheLoginScreen() throws Exception {
        server = Screens.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DemoApplication);

        // setPackage limits the query to this app's own activities, so exactly one match is
        // expected.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        String launcher = launchers.get(0).activityInfo.name;
        assertEquals(WelcomeActivity.class.getName(), launcher);

        // setClassName makes the launcher intent explicit, so the built activity receives the same
        // intent the query resolved.
        Activity welcome = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class),
                main.setClassName(app, launcher)).setup().visible().get();
        Screens.show(welcome, "1-welcome");

        // follow runs the main looper for up to 5 s until a started screen appears, and returns
        // null if none does.
        Activity guide = Screens.follow(5000);
        assertNotNull(guide);
        assertTrue(guide instanceof NavigationActivity);
        Screens.show(guide, "2-guide");

        guide.findViewById(R.id.navigation_start).performClick();
        // The default false makes a missing key fail this check.
        assertTrue(DemoApplication.sp.getBoolean("isFirst", false));
        Activity login = Screens.follow(5000);
        assertTrue(login instanceof LoginTopActivity);
        Screens.show(login, "3-login");
    }
}
