/*
 * Static helpers for blank checks, short count labels, connectivity, the store link and short
 * toasts.
 */
package com.brisania.blackpinkjennie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Locale;

public class Utility {

    /**
     * Because of trim, a string of only spaces also counts as null.
     */
    public static boolean isNull(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Shortens a count for display: 999 stays "999", 1500 gives "1.5k", 2000000 gives "2.0M".
     */
    public static String coolNumberFormat(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        // exp is the floor of the base-1000 logarithm and indexes "kMGTPE" at exp - 1: 8900 gives
        // exp 1, 8.9 and "8.9k"; 1300000 gives exp 2, 1.3 and "1.3M".
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's own store page, shared when no other link is known.
     */
    public static String getAppUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
