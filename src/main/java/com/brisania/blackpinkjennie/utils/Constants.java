/*
 * Holds the string keys shared by bundles, intents, preferences and the database, plus static
 * values read across screens. These include the interstitial pacing counter and its interval, and
 * ad unit fields.
 */
package com.brisania.blackpinkjennie.utils;

import android.net.Uri;

import java.io.File;

public class Constants {

    public static final String AID = "aid";
    public static final String CID = "cid";
    public static final String C_TITLE = "c_title";
    /**
     * Also used by PopularFragment as the SharedPreferences file name for reading AID.
     */
    public static final String FOLDER_NAME = "JennieWallpapers";
    public static final String PREFERENCE = "jennie_wall_pref";
    public static final String WALLS_LIST = "walls_list";
    public static final String DATA = "data";
    public static final String BUNDLE = "bundle";
    public static final String PARENT_URL = "parentUrl";
    public static final String POSITION = "position";
    public static final String CURRENT_PAGE = "current_page";
    public static final String APP_SHARE_URL = "app_share_url";
    public static final String STATUS_SHARE_URL = "status_share_url";
    public static final String APP_RATE_URL = "app_rate_url";
    public static final String PRIVACY_POLICY_LINK = "privacy_policy";
    public static File file;
    public static final String APP_FONT = "fonts/appfont.ttf";
    /**
     * Incremented on each wallpaper tap in showInterstitial; being static, it keeps counting
     * across fragments for the life of the process.
     */
    public static int adCount = 0;

    public static Uri uri_setwall;
    public static final String WALLS_URL = "walls_url";
    /**
     * Sent as CURRENT_PAGE by PopularFragment.
     */
    public static int invalidPage = 99999;


    /**
     * An interstitial is due when adCount is a multiple of this, so every 3rd tap.
     */
    public static int adShow = 3;

    public static String ad_banner_id = "";
    public static String ad_inter_id = "";
    public static String ad_native_id = "";
    public static String fb_ad_banner_id = "";
    public static String fb_ad_inter_id = "";
    public static String fb_ad_native_id = "";
    public static int adShowFB = 5;

}
