/*
 * Sets up the app at startup: it writes default values into several SharedPreferences files only
 * where a key is still missing, loads the "infa-lib" native library, and reads a persisted crash
 * counter. While that counter is zero or below, it makes a native call and marks the app type as
 * "live". infaLogCrash increments the same static counter and persists it to the "logs" file that
 * onCreate reads, so a logged crash changes the next startup. Static helpers provide a debug
 * logger and conversion between byte arrays and hex strings.
 */
package com.gardario;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InfaApplication extends Application {
    /**
     * Shared in memory with infaLogCrash; onCreate seeds it from the "logs" preference
     * "crash_count", which defaults to 0 when absent.
     */
    public static int infaCrashes = 0;
    public static String INFA_APP_TYPE = "Unknown";

    public InfaApplication() {
    }

    public InfaApplication(int i) {
    }

    private native byte[] ddd(int[] values, int offset, int mode);

    @Override
    public void onCreate() {
        super.onCreate();
        // serDefSett runs before the library load and setDefaultSettings after it; loadLibrary is
        // not wrapped in a try, so an UnsatisfiedLinkError there would end onCreate before
        // setDefaultSettings runs.
        serDefSett();
        System.loadLibrary("infa-lib");
        setDefaultSettings();

        infaCrashes = getSharedPreferences("logs", MODE_PRIVATE).getInt("crash_count", 0);
        // Any logged crash (count of 1 or more) skips this block, so onCreate leaves INFA_APP_TYPE
        // at "Unknown".
        if(infaCrashes<=0){
            // native call with encoded data, made only while no crash has been logged
            try{
                // The returned bytes are discarded; catching UnsatisfiedLinkError lets
                // infaSetAppType still run when the native method cannot be linked.
                ddd(new int[]{146, 156, 140, 130, 144, 130, 166, 144, 92, 164, 166, 130}, 0, 1);
            }catch (UnsatisfiedLinkError ignored){
            }
            infaSetAppType(this);
        }


    }

    public static native Object IVLT(Object obj);

    public static void infaSetAppType(Context context) {
        // Sets the static field whatever context is passed.
        INFA_APP_TYPE = "live";
    }

    public static native byte[] aes(int[] values, int offset, int mode);

    @SuppressLint({"ApplySharedPref"})
    void serDefSett() {
        SharedPreferences prfs = getSharedPreferences("auto_start", MODE_PRIVATE);
        // Each default is written only when its key is missing, so values already stored survive
        // restarts; commit writes synchronously.
        if (!prfs.contains("full_epg")) {
            prfs.edit().putBoolean("full_epg", true).commit();
        }
        prfs = getSharedPreferences("automation_channels", MODE_PRIVATE);
        if (!prfs.contains("automation_channels")) {
            prfs.edit().putString("automation_channels", "checked").commit();
        }
        prfs = getSharedPreferences("automation_epg", MODE_PRIVATE);
        if (!prfs.contains("automation_epg")) {
            prfs.edit().putString("automation_epg", "checked").commit();
        }
        prfs = getSharedPreferences("epgchannelupdate", MODE_PRIVATE);
        if (!prfs.contains("epgchannelupdate")) {
            prfs.edit().putString("epgchannelupdate", "all").commit();
        }

    }

    public static void infaLogCrash(Context context) {
        // The in-memory counter is incremented first and then saved with apply, which writes
        // asynchronously; e.g. a stored 2 becomes 3.
        infaCrashes++;
        context.getSharedPreferences("logs", Context.MODE_PRIVATE).edit().putInt("crash_count", infaCrashes).apply();
    }

    @SuppressLint({"ApplySharedPref"})
    void setDefaultSettings() {
        SharedPreferences prefs = getSharedPreferences("showhidemoviename", MODE_PRIVATE);
        if (!prefs.contains("series")) {
            prefs.edit().putInt("series", 0).apply();
        }
        if (!prefs.contains("vod")) {
            prefs.edit().putInt("vod", 0).apply();
        }
        prefs = getSharedPreferences("IPTVSort", MODE_PRIVATE);
        if (!prefs.contains("VODSort")) {
            prefs.edit().putString("VODSort", "1").apply();
        }
        if (!prefs.contains("SeriesSort")) {
            prefs.edit().putString("SeriesSort", "1").apply();
        }
        prefs = getSharedPreferences("auto_start", MODE_PRIVATE);
        if (!prefs.contains("auto_play_channel_in_live")) {
            prefs.edit().putBoolean("auto_play_channel_in_live", true).apply();
        }
    }

    public static void infaLog(String str) {
        // Null and empty strings are both logged as "NO DATA".
        Log.d("InfaLog-default", (str == null || str.isEmpty()) ? "NO DATA" : str);
    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits; masking with 255 removes sign extension, so byte
     * -1 gives 255, which becomes "FF", and 10 gives "0A".
     */
    public static String b2h(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            int index = i * 2;
            hexChars[index] = hexArray[value >>> 4];
            hexChars[index + 1] = hexArray[value & 15];
        }
        return new String(hexChars);
    }

    /**
     * Expects an even count of hex digits: "0aff" gives {10, -1}, since 255 cast to byte is -1.
     * With an odd length the final charAt(i + 1) throws StringIndexOutOfBoundsException.
     */
    public static byte[] h2b(String str) {
        int length = str.length();
        byte[] data = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            data[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return data;
    }
}
