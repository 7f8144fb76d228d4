/*
 * Wraps the "jennie_wall_pref" preferences file with setter and getter pairs for the app share,
 * rate, status share, privacy policy and parent URL strings. Every setter writes through the
 * single editor made in the constructor and commits at once. Every getter returns an empty string
 * when nothing is stored under its key.
 */
package com.brisania.blackpinkjennie.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private SharedPreferences appSharedPrefs;
    /**
     * One editor is reused by every setter; each commit writes whatever has been put so far.
     */
    private SharedPreferences.Editor prefsEditor;

    public SharedPrefs(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(Constants.PREFERENCE, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public void setAppShareLink(String responce) {
        prefsEditor.putString(Constants.APP_SHARE_URL, responce);
        // commit writes to disk synchronously on the calling thread, and its boolean result is not
        // used.
        prefsEditor.commit();
    }

    public String getAppShareLink() {
        return appSharedPrefs.getString(Constants.APP_SHARE_URL, "");
    }
    public void setAppRateLink(String responce) {
        prefsEditor.putString(Constants.APP_RATE_URL, responce);
        prefsEditor.commit();
    }

    public String getAppRateLink() {
        return appSharedPrefs.getString(Constants.APP_RATE_URL, "");
    }


    public void setStatusShareLink(String responce) {
        prefsEditor.putString(Constants.STATUS_SHARE_URL, responce);
        prefsEditor.commit();
    }

    public String getStatusShareLink() {
        return appSharedPrefs.getString(Constants.STATUS_SHARE_URL, "");
    }
    public void setPrivacyPolicy(String responce) {
        prefsEditor.putString(Constants.PRIVACY_POLICY_LINK, responce);
        prefsEditor.commit();
    }

    public String getPrivacyPolicy() {
        return appSharedPrefs.getString(Constants.PRIVACY_POLICY_LINK, "");
    }

    public void setParentUrl(String responce) {
        prefsEditor.putString(Constants.PARENT_URL, responce);
        prefsEditor.commit();
    }

    public String getParentUrl() {
        return appSharedPrefs.getString(Constants.PARENT_URL, "");
    }


}
