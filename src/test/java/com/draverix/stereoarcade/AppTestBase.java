/*
 * Runs each test in a freshly reset app. Before every test it starts and resets StubServers, nulls
 * the static state of the listed classes through reflection, and logs out of Facebook. It then
 * binds SoundCloudMusicService to an instance the test can reach and gives the app package a
 * signature. The static helpers sign in, install apps, open screens and follow started activities,
 * and each screen-opening helper idles the main looper before returning. await polls a condition
 * while pumping the looper, and text and view read views by id.
 */
package com.draverix.stereoarcade;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.draverix.stereoarcade.async.SoundCloudMusicService;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.stubs.StubServers;
import com.draverix.stereoarcade.stubs.VenueService;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement servers, with the app's singletons and the
 * Facebook session reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The service instance that bindService hands to the app; tests call its methods, such as
     * onStartCommand, on this same object.
     */
    protected SoundCloudMusicService musicService;
    /**
     * Class names relative to com.draverix.stereoarcade. Class.forName throws for a name that no
     * longer matches a class, which fails every test in resetApp.
     */
    private static final String[] SINGLETONS = {"bl.PrefManager", "bl.SoundCloudManager", "ui.PagesActivity",
            "ui.fragment.AboutUsFragment", "ui.fragment.ArcadeFragment", "ui.fragment.EventsDetailFragment",
            "ui.fragment.EventsFragment", "ui.fragment.LoginFragment", "ui.fragment.MainFragment",
            "ui.fragment.MyCouponFragment", "ui.fragment.MyProfileFragment", "ui.fragment.ReserveTableFragment",
            "ui.fragment.SocialWallDetailFragment", "ui.fragment.SocialWallFragment", "ui.fragment.TheClubFragment",
            "ui.fragment.TheClubPlayerFragment", "ui.fragment.ThePubFragment", "ui.fragment.TutorialPageFragment",
            "ui.fragment.VipPassFragment"};

    @Before
    public void resetApp() throws Exception {
        StubServers.start();
        StubServers.reset();
        // For each listed class, the static fields are cleared before the test body runs.
        for (String name : SINGLETONS) {
            for (Field field : Class.forName("com.draverix.stereoarcade." + name).getDeclaredFields()) {
                // Final fields are skipped, and so are primitive fields, because Field.set with
                // null on a primitive throws IllegalArgumentException.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // A String field named CURRENT_MONTH gets an empty string; every other
                    // matching field gets null.
                    field.set(null, field.getType() == String.class && field.getName().equals("CURRENT_MONTH") ? "" : null);
                }
            }
        }
        // The logout callback is empty, so its result is not waited for or checked.
        if (SimpleFacebook.getInstance().isLogin()) {
            SimpleFacebook.getInstance().logout(new OnLogoutListener() {
                @Override
                public void onLogout() {
                }
            });
        }
        // Robolectric runs no services: the music service is set up here and handed to those binding it.
        musicService = Robolectric.setupService(SoundCloudMusicService.class);
        // Any bindService call for SoundCloudMusicService receives this service's binder, so
        // activities talk to the instance stored in musicService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SoundCloudMusicService.class), musicService.onBind(null));
        // A device's installed package carries its signing certificate; the login screen reads it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.draverix.stereoarcade").signatures = new Signature[] {new Signature("0102")};
    }

    /** Signs a user in at the venue service and stores its token, as the login screen does. */
    protected static String signIn(String fbToken) {
        // The token from VenueService is stored in PrefManager, so connector calls made afterwards
        // in the test send it.
        String token = VenueService.signIn(fbToken);
        PrefManager.getInstance().setToken(token);
        return token;
    }

    /**
     * Every callback is empty, so the test neither waits for nor checks the outcome; later
     * assertions show the effect.
     */
    protected static void logInToFacebook() {
        SimpleFacebook.getInstance().login(new OnLoginListener() {
            public void onLogin(String token, List<Permission> accepted, List<Permission> declined) {
            }

            public void onCancel() {
            }

            public void onFail(String reason) {
            }

            public void onException(Throwable throwable) {
            }
        });
    }

    /** Installs an app with a launcher activity and returns that activity. */
    protected static ComponentName installApp(String packageName) {
        // Registers a package, an activity named packageName + ".Main", and a MAIN/LAUNCHER
        // filter, so launcher queries find it; "com.example" yields the component
        // "com.example.Main".
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        pm.installPackage(app);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        return launcher;
    }

    protected static PagesActivity openPage(EPages page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagesActivity.class);
        page.attachTo(intent);
        // setup drives create, start and resume; the idle call then runs the work those steps
        // posted.
        PagesActivity activity = Robolectric.buildActivity(PagesActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails when no activity was started or the last one started is of another class; the
        // message includes the actual intent.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // The activity is built from the very intent that was started, so its extras reach the new
        // screen.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Gives up after ten seconds. The condition is checked before each sleep, so one that
        // already holds returns at once; each round sleeps 10 ms and then runs callbacks that
        // background threads posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    protected static String text(View parent, int id) {
        // Throws if the id is not found or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, int id) {
        // The cast is unchecked, so a wrong type surfaces only where the caller assigns the
        // result.
        return (T) activity.findViewById(id);
    }
}
