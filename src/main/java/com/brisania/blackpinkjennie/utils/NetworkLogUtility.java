/*
 * Logs a failed Retrofit call at error level, with its request URL and the throwable's stack
 * trace.
 */
package com.brisania.blackpinkjennie.utils;

import android.util.Log;

import retrofit2.Call;

public class NetworkLogUtility {
    private static final String TAG = NetworkLogUtility.class.getSimpleName();

    public static void logFailure(Call<?> call, Throwable t) {
        Log.e(TAG, "request " + call.request().url() + " failed", t);
    }
}
