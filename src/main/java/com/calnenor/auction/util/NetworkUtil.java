package com.calnenor.auction.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetworkUtil {

    /** The server every request goes to, over TLS; the system property auction.server points it elsewhere. */
    public static final String HOST = System.getProperty("auction.server", "https://203.0.113.10:7001");

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void log(String message) {
        Log.d("auction", message);
    }

    /** Milliseconds from one yyyy-MM-dd HH:mm:ss time to another; 0 when either can't be read. */
    public static long getTimeDiff(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return format.parse(to).getTime() - format.parse(from).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A span as X天X小时X分; a negative span counts as none. */
    public static String formatDuration(long ms) {
        long minutes = Math.max(ms, 0) / 60000;
        return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分";
    }

    /** A yyyy-MM-dd HH:mm:ss time shortened to MM-dd HH:mm for a row. */
    public static String formatTime(String time) {
        return time.length() >= 16 ? time.substring(5, 16) : time;
    }
}
