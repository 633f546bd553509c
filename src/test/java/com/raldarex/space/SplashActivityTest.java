/*
 * Checks SplashActivity's start against the local ControlServer, with the switches written to a
 * settings file that the server reads again on every request. reset runs before each test: it
 * writes Splash=100 and PrivacyDialog=1, empties the recorded requests and clears the ad SDK's
 * hasAd field on its singleton. Each test then starts the splash through Launch and uses
 * Launch.await to wait for requests, the privacy dialog, the ad view or the next activity.
 */
package com.raldarex.space;

import static com.raldarex.space.Launch.await;
import static com.raldarex.space.Launch.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ad.adcoresdk.manager.AdManager;
import com.raldarex.space.adv.AdvEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Written by these tests, apart from the stubs/control.properties that Launch.launch reads by
     * default.
     */
    private static final File settings = new File("target/test-control.properties");

    @BeforeClass
    public static void startControl() throws Exception {
        // One server for the whole class; between tests only its settings file and request list
        // change.
        Launch.startControl(settings);
    }

    @Before
    public void reset() throws Exception {
        switches("100", "1");
        Launch.control.requests.clear();
        Field hasAd = AdManager.class.getDeclaredField("hasAd"); // the SDK outlives each test's app
        hasAd.setAccessible(true);
        hasAd.set(AdManager.getInstance(), false);
    }

    private static void switches(String splash, String privacyDialog) throws Exception {
        // The server looks up idg.ch.Name, so this prefix must match the idg and ch the app posts;
        // Banner, Interstitial and RewardVideo stay at 30, 40 and 50.
        String game = "20200708.vivo_space.";
        Files.writeString(settings.toPath(), game + "Splash=" + splash + "\n" + game + "Banner=30\n" + game
                + "Interstitial=40\n" + game + "RewardVideo=50\n" + game + "PrivacyDialog=" + privacyDialog);
    }

    private static long requests(String text) {
        // The server records each request as path?body, so statis_prd.php? matches every
        // statistics post and deviceId=device0001 only the login one.
        return Launch.control.requests.stream().filter(request -> request.contains(text)).count();
    }

    private static void awaitMainActivity(SplashActivity splash) throws Exception {
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherStartsFullScreenSplashAndSendsLogin() throws Exception {
        SplashActivity splash = Launch.start(true);
        assertEquals(SplashActivity.class, Class.forName(splash.getIntent().getComponent().getClassName()));
        assertTrue(splash.getApplication() instanceof MyApplication && splash.findViewById(R.id.splash_container) instanceof FrameLayout);
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // Exactly one statistics post, the login carrying the id that Launch sets.
        await(() -> requests("statis_prd.php?") == 1 && requests("deviceId=device0001") == 1);
    }

    @Test
    public void deniedPermissionToastsAndStillRequestsControlOnce() throws Exception {
        SplashActivity splash = Launch.start(false);
        assertEquals(10000, shadowOf(splash).getLastRequestedPermission().requestCode);
        // A denial shows this toast and still leads on to the control request and the privacy
        // dialog.
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        await(() -> dialog() != null);
        // Exactly one control request after a denial.
        assertEquals(1, requests("getcontrol_prd.php?"));
    }

    @Test
    public void switchesPrivacyDialogSplashAdAndNextPage() throws Exception {
        SplashActivity splash = Launch.start(true);
        await(() -> dialog() != null);
        // These come from the Splash, Banner, Interstitial and RewardVideo switches that reset
        // writes.
        assertArrayEquals(new int[]{100, 30, 40, 50}, new int[]{SplashActivity.splashProbability, SplashActivity.bannerProbability,
                SplashActivity.interstitialProbability, SplashActivity.rewardVideoProbability});
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FrameLayout container = splash.findViewById(R.id.splash_container);
        // Agreeing shows one ad view and posts exactly one REQUEST and one SHOW statistic.
        await(() -> container.getChildCount() == 1 && requests("advEventType=REQUEST") == 1 && requests("advEventType=SHOW") == 1);
        container.getChildAt(0).performClick();
        // Tapping the ad view posts one CLICK statistic.
        await(() -> requests("advEventType=CLICK") == 1);
        awaitMainActivity(splash); // the ad's countdown closes it
        assertEquals(R.anim.alpha_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.alpha_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
        assertEquals(0, container.getChildCount());
        // Starting MainActivity doesn't finish the splash; only 5 s of looper time later does it
        // finish.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());

        // reset rewrites only the switches, the requests and hasAd, so the agreement stored above
        // still holds in this test.
        reset(); // agreed once: the next start goes straight to the ad
        FrameLayout next = Launch.start(true).findViewById(R.id.splash_container);
        await(() -> next.getChildCount() == 1);
        assertNull(dialog());
    }

    @Test
    public void otherControlResultOpensMainActivity() throws Exception {
        Files.writeString(settings.toPath(), ""); // the server holds neither this game nor this channel
        // The server answers result 1 here, and the splash goes to MainActivity with no dialog.
        awaitMainActivity(Launch.start(true));
        assertNull(dialog());
    }

    @Test
    public void noUsableControlAnswerShowsPrivacyDialog() throws Exception {
        // A Splash value that isn't a whole number, with the dialog switch off, is expected to
        // still lead to the dialog.
        switches("0.5", "0");
        Launch.start(true);
        await(() -> dialog() != null);
        // Dismissing it makes dialog() null again, so the next await sees only the second start's
        // dialog.
        dialog().dismiss();
        Files.delete(settings.toPath()); // the server fails, so the body isn't JSON
        Launch.start(true);
        await(() -> dialog() != null);
    }

    @Test
    public void privacySwitchOffAndZeroSplashProbabilityOpenMainActivity() throws Exception {
        // Both switches at 0: no dialog and no ad request, straight to MainActivity.
        switches("0", "0");
        awaitMainActivity(Launch.start(true));
        assertEquals(0, requests("advEventType=REQUEST"));
    }

    @Test
    public void gameBridgeAnswersChannelAndDispatchesRegisteredEvents() {
        List<String> received = new ArrayList<>();
        // Needs no launch, since registration lives on the AdvEvent singleton.
        AdvEvent.getInstance().registerEvent("showBanner", received::add);
        // Expects 431 as this build's channel id.
        assertEquals("431", Event.SendEventToNative("getChannelId", ""));
        assertEquals("", Event.SendEventToNative("showBanner", "top"));
        // An id with no listener answers empty text, as a registered one does, and calls nothing.
        assertEquals("", Event.SendEventToNative("nobodyRegistered", "x"));
        // Only the registered showBanner call reached the listener, with its data.
        assertEquals(List.of("top"), received);
    }
}
