/*
 * Keeps the screen on while this activity runs. When the activity is created it stores the
 * application context and the device ID, then logs storage details. Its static helpers report
 * device model, Wi-Fi gateway address, Android ID and movie-folder storage, and can launch a
 * package install. The helpers that use the stored context or ID need onCreate to have run first.
 */
package org.qtproject.qt.android.bindings;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

public class PlayerActivity extends QtActivity {

    /**
     * Set in onCreate and read by installUpdate and getGatewayIP; while it is still null, those
     * calls fail with a NullPointerException.
     */
    private static Context context;
    private static String deviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read once here and cached, so getAndroidID returns null until onCreate has run.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d("PlayerActivity", "AndroidID " + deviceId);
        Log.d("PlayerActivity", "isSdCardPresent() " + isSdCardPresent());
        Log.d("PlayerActivity", "Environment.DIRECTORY_MOVIES " + getMovieFolderPath());
        Log.d("PlayerActivity", "getUsableSpaceMovies()       " + getUsableSpaceMovies() + " MB");

        Log.d("PlayerActivity", "PlayerActivity onCreate did run");
    }

    static public void installUpdate(String url) {
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Log.d("PlayerActivity", "installUpdate() - url " + url);
        intent.setDataAndType(Uri.fromFile(new File(url)), "application/vnd.android.package-archive");
        // The intent is started from the application context rather than from an activity, so
        // Android needs NEW_TASK for the launch to be allowed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the package file that the URI points to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    static public void test() {
        Log.d("PlayerActivity", "Static Test OK!");
    }

    public void test2() {
        Log.d("PlayerActivity", "Test 2 OK!");
    }

    /**
     * The code argument is not used; the four build fields are joined with " - ".
     */
    static public String getModel(int code) {
        return android.os.Build.MANUFACTURER + " - " + android.os.Build.BRAND + " - " +  android.os.Build.PRODUCT + " - " + android.os.Build.MODEL;
    }

    static public String getGatewayIP() {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        // DhcpInfo holds the gateway as an int, which formatIpAddress turns into dotted-decimal
        // text.
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    static public String getAndroidID() {
        return deviceId;
    }

    static public boolean isSdCardPresent() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    static public int getUsableSpaceMovies() {
        long res = -1;
        File path = null;
        try {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            res = path.getUsableSpace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the lookup throws, res stays -1 and is returned as is.
        // Example: 5368709120 bytes / 1048576 = 5120 MB.
        return res < 0 ? -1 : (int)(res / (1024 * 1024)); // MB
    }

    static public String getMovieFolderPath() {
        // The public Movies directory is looked up again on each call.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    }

}
