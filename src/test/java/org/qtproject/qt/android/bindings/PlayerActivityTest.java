/*
 * Runs Robolectric tests on PlayerActivity: each test builds a fresh activity, then checks either
 * what its startup left behind or what one of its static helpers returns. The @Before method seeds
 * the storage state and ANDROID_ID before the activity is built, so anything read during startup
 * sees those values. Tests that need other device data set it through shadows just before the
 * call. Log output is checked through the logged helper.
 */
package org.qtproject.qt.android.bindings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * Shared application context; shadowOf(app) records the activities started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PlayerActivity activity;

    @Before
    public void start() {
        // Must come before the build, since sdCardPresentOnlyWhenMounted's first assertion relies
        // on this mounted default.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Seeded before setup so getAndroidID can return "a1b2".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // setup() drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    @Test
    public void startKeepsScreenOnAndReadsAndroidId() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("a1b2", PlayerActivity.getAndroidID());
        assertTrue(logged("PlayerActivity onCreate did run"));
    }

    @Test
    public void installUpdateStartsInstaller() {
        PlayerActivity.installUpdate("/sdcard/update.apk");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, intent.getAction());
        assertEquals("file:///sdcard/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Flags are compared exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void bridgeChecksLog() {
        PlayerActivity.test();
        activity.test2();
        assertTrue(logged("Static Test OK!") && logged("Test 2 OK!"));
    }

    @Test
    public void getModelJoinsBuildFields() {
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setBrand("Brand");
        ShadowBuild.setProduct("Product");
        ShadowBuild.setModel("Model");
        assertEquals("Maker - Brand - Product - Model", PlayerActivity.getModel(0));
    }

    @Test
    public void getGatewayIPFormatsDhcpGateway() {
        DhcpInfo info = new DhcpInfo();
        info.gateway = 0x0100007f;
        shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(info);
        assertEquals("127.0.0.1", PlayerActivity.getGatewayIP());
    }

    @Test
    public void sdCardPresentOnlyWhenMounted() {
        assertTrue(PlayerActivity.isSdCardPresent());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(PlayerActivity.isSdCardPresent());
    }

    @Test
    public void moviesFolderAndUsableSpace() {
        File movies = new File(PlayerActivity.getMovieFolderPath());
        assertEquals(Environment.DIRECTORY_MOVIES, movies.getName());
        // Expected MiB uses integer division, e.g. 5 MiB plus 1 byte still gives 5.
        assertEquals(movies.getUsableSpace() / (1024 * 1024), PlayerActivity.getUsableSpaceMovies());
        // Any non-mounted state should make the helper report -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        assertEquals(-1, PlayerActivity.getUsableSpaceMovies());
    }

    /**
     * Matches only whole messages logged under the "PlayerActivity" tag.
     */
    private static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("PlayerActivity").stream().anyMatch(l -> l.msg.equals(msg));
    }
}
