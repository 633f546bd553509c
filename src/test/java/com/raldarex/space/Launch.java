/*
 * Drives one launch of the app under Robolectric and prints each step. startControl runs a local
 * ControlServer and puts its address in the control.host system property. start plays the launcher
 * and the user's permission answer, and await steps the main looper while it polls a condition.
 * The launch test chains these: it answers the privacy dialog if one shows, waits for the ad or
 * the next page, follows the splash to MainActivity and then calls Event.SendEventToNative for
 * three event ids.
 */
package com.raldarex.space;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldarex.space.adv.AdvEvent;

import control.ControlServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// The app's start in Robolectric, its host here: the launcher's, the user's and the game's part.
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Shared with SplashActivityTest, which reads its recorded requests; it is set by
     * startControl.
     */
    static ControlServer control;

    static void startControl(File settings) throws IOException {
        // Port 0 takes any free port, which is read back from the bound address into the
        // property's URL.
        control = new ControlServer(0, settings);
        System.setProperty("control.host", "http://127.0.0.1:" + control.server.getAddress().getPort());
    }

    static SplashActivity start(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device0001"); // Robolectric's device has none
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        step("launcher starts " + launcher.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so any permission request it
        // makes is recorded before the next line.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            // Taking this intent off the queue keeps it from later being taken for the splash's
            // next page, which the callers detect by a queued started activity.
            shadowOf(splash).getNextStartedActivity(); // the system's permission screen
            step((grant ? "user grants " : "user denies ") + Arrays.toString(request.requestedPermissions));
            int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Gives the same answer for the first two requested permissions.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
        }
        return splash;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each 50 ms of real sleep so the posting threads can answer, plus 100
        // ms of looper time: about 5 s of wall time and 10 s of looper time in all.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so only a dialog that is showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        // The launch.deny and launch.refuse system properties choose the user's answers; the
        // settings file can be swapped through control.settings.
        startControl(new File(System.getProperty("control.settings", "stubs/control.properties")));
        SplashActivity splash = start(!Boolean.getBoolean("launch.deny"));
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // Either an ad view in the container or a queued started activity means the splash has
        // gone past the dialog.
        BooleanSupplier adOrNext = () -> container.getChildCount() > 0 || shadowOf(splash).peekNextStartedActivity() != null;
        await(() -> dialog() != null || adOrNext.getAsBoolean());
        // The dialog doesn't show on every launch; the control answer's switches decide.
        if (dialog() != null) {
            boolean refuse = Boolean.getBoolean("launch.refuse");
            step("privacy dialog shows; user taps " + (refuse ? "refuse" : "agree"));
            dialog().getButton(refuse ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            await(adOrNext);
        }
        step("splash_container holds " + container.getChildCount() + " view(s): " + text(container));
        // Waits for the next page whether or not an ad came first.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        step("SplashActivity starts " + next.getComponent().getClassName() + "; splash_container holds " + container.getChildCount());
        // Robolectric doesn't open a started activity by itself, so MainActivity is built from the
        // very intent the splash started.
        step("MainActivity shows " + text(Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(android.R.id.content)));
        // Five seconds of looper time lets a delayed finish of the splash run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        step("5 s later SplashActivity is finishing: " + splash.isFinishing());

        // Registered only here, so the listener sees just the showBanner call below, while
        // unregisteredEvent shows the answer for an id that has no listener.
        AdvEvent.getInstance().registerEvent("showBanner", eventData -> step("game's showBanner listener gets " + eventData));
        for (String eventId : new String[]{"getChannelId", "showBanner", "unregisteredEvent"}) {
            step("SendEventToNative(" + eventId + ") answers \"" + Event.SendEventToNative(eventId, "{}") + "\"");
        }
    }

    private static CharSequence text(ViewGroup group) {
        // Reads only the first child, taken to be a TextView; an empty group gives empty text.
        return group.getChildCount() > 0 ? ((TextView) group.getChildAt(0)).getText() : "";
    }

    private static void step(String line) {
        System.out.println("==> " + line);
    }
}
