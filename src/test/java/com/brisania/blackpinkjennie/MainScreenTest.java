package com.brisania.blackpinkjennie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisania.blackpinkjennie.ui.MainActivity;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.SharedPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

public class MainScreenTest extends AppTest {

    @Test
    public void showsTheThreeTabsAndTheServersTiles_aTileOpensItsLink() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        assertEquals("Trending", pager.getAdapter().getPageTitle(1));
        assertEquals("Most viewed", pager.getAdapter().getPageTitle(2));

        RecyclerView tiles = main.findViewById(R.id.rv_categories);
        assertEquals(3, tiles.getAdapter().getItemCount());
        assertEquals("Studio", ((TextView) item(tiles, 1).findViewById(R.id.tv_cat_title)).getText().toString());
        tap(item(tiles, 1).findViewById(R.id.iv_cat));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/apps/studio-wallpapers", open.getDataString());
    }

    @Test
    public void leavingBeforeTheListsArriveIsHarmless() {
        // the server's replacement answers one request at a time, none while the test holds it
        synchronized (server) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(2);
            main.pause().stop().destroy();
        }
        AppHost.settle();
    }

    @Test
    public void theAppDataLandsInSharedPrefsAndAdShow() {
        Constants.adShow = 7;
        launch();
        SharedPrefs prefs = new SharedPrefs(app);
        assertEquals("https://example.com/jennie-wallpapers/share", prefs.getAppShareLink());
        assertEquals("https://example.com/jennie-wallpapers/rate", prefs.getAppRateLink());
        assertEquals("https://example.com/jennie-wallpapers/status", prefs.getStatusShareLink());
        assertEquals("https://example.com/jennie-wallpapers/privacy", prefs.getPrivacyPolicy());
        assertEquals(server.getBaseUrl() + "brisania/jennie_wallpapers/images/", prefs.getParentUrl());
        assertEquals(3, Constants.adShow);
    }

    @Test
    public void moreAppsListsTheServersApps_aTapOpensTheAppsLink() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        AppHost.settle();
        RecyclerView apps = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(3, apps.getAdapter().getItemCount());
        assertEquals("Neon Wallpapers", ((TextView) item(apps, 1).findViewById(R.id.tvAppName)).getText().toString());
        tap(item(apps, 1).findViewById(R.id.parent));
        assertEquals("https://example.com/apps/neon-wallpapers", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareRateAndPrivacyOpenTheStoredLinks() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.action_share_app);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.com/jennie-wallpapers/share"));

        shadowOf(main).clickMenuItem(R.id.action_rate_app);
        assertEquals("https://example.com/jennie-wallpapers/rate", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.action_privacy_policy);
        assertEquals("https://example.com/jennie-wallpapers/privacy", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
