package com.brisania.blackpinkjennie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisania.blackpinkjennie.adapters.DbHelper;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.ui.MainActivity;
import com.brisania.blackpinkjennie.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import host.AppHost;
import host.WallpaperServer;

public class GridsTest extends AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Bundle details(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getBundleExtra(Constants.BUNDLE);
    }

    private static String tappedId(Bundle bundle) {
        ArrayList<ImageModel.WallpapersBean> list = bundle.getParcelableArrayList(Constants.WALLS_LIST);
        return list.get(bundle.getInt(Constants.POSITION)).getId();
    }

    @Test
    public void allShowsTwelveThenAnAdSlot_scrollingToTheEndLoadsTheNextPageUntilOneIsEmpty() {
        MainActivity main = launch();
        RecyclerView all = main.findViewById(R.id.rv_all);
        GridLayoutManager grid = (GridLayoutManager) all.getLayoutManager();
        // 12 wallpapers, the ad slot, the footer
        assertEquals(14, all.getAdapter().getItemCount());
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(11));
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(12));

        item(all, 13);
        // the last 3 wallpapers and the footer
        assertEquals(17, all.getAdapter().getItemCount());
        all.scrollToPosition(16);
        AppHost.settle();
        // an empty page: the footer goes
        assertEquals(16, all.getAdapter().getItemCount());

        // a tap past the ad slot opens that wallpaper, the slot not counted
        tap(item(all, 13).findViewById(R.id.my_image_view));
        Bundle bundle = details(main);
        assertEquals(12, bundle.getInt(Constants.POSITION));
        assertEquals("3", tappedId(bundle));
        assertEquals(24, bundle.getInt(Constants.CURRENT_PAGE));
    }

    @Test
    public void noAdSlotFollowsTheLastWallpaperOfTheLastPage() throws Exception {
        JsonObject catalogue = new Gson().fromJson(new String(Files.readAllBytes(new File("stubs/data/catalogue.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray twelve = new JsonArray();
        for (int i = 0; i < 12; i++) {
            twelve.add(catalogue.getAsJsonArray("wallpapers").get(i));
        }
        catalogue.add("wallpapers", twelve);
        Files.write(new File(folder.getRoot(), "catalogue.json").toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = new WallpaperServer(folder.getRoot());
        System.setProperty("wallpaper.server.url", server.getBaseUrl());

        RecyclerView all = launch().findViewById(R.id.rv_all);
        // 12 wallpapers and the footer
        assertEquals(13, all.getAdapter().getItemCount());
        assertTrue(all.getAdapter().getItemViewType(11) < 1000);
    }

    @Test
    public void aFailedFirstPageShowsLoadAgain_whichShowsThePageOnceTheServerAnswers() {
        server.setFailing(true);
        MainActivity main = launch();
        Button again = main.findViewById(R.id.btnLoadAgain);
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals(app.getString(R.string.error_fail_loading), ShadowToast.getTextOfLatestToast());

        server.setFailing(false);
        tap(again);
        assertEquals(View.GONE, again.getVisibility());
        RecyclerView all = main.findViewById(R.id.rv_all);
        assertEquals(14, all.getAdapter().getItemCount());
        // scrolling still loads the next page
        item(all, 13);
        assertEquals(17, all.getAdapter().getItemCount());
    }

    @Test
    public void loadAgainGivesUpOnTheFourthTap() {
        server.setFailing(true);
        MainActivity main = launch();
        Button again = main.findViewById(R.id.btnLoadAgain);
        TextView error = main.findViewById(R.id.tvError);
        for (int i = 0; i < 3; i++) {
            tap(again);
            assertEquals(View.VISIBLE, again.getVisibility());
        }
        assertEquals(View.GONE, error.getVisibility());
        tap(again);
        assertFalse(again.isEnabled());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void trendingAndMostViewedShowTheServersOrderWithShortCounts_aTapOpensDetails() {
        MainActivity main = launch();
        RecyclerView trending = main.findViewById(R.id.rv_popular);
        assertEquals("8.9k", ((TextView) item(trending, 0).findViewById(R.id.tvDownloads)).getText().toString());
        assertEquals("6.7k", ((TextView) item(trending, 1).findViewById(R.id.tvDownloads)).getText().toString());
        tap(item(trending, 1).findViewById(R.id.my_image_view));
        Bundle bundle = details(main);
        assertEquals("11", tappedId(bundle));
        assertEquals(Constants.invalidPage, bundle.getInt(Constants.CURRENT_PAGE));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppHost.settle();
        RecyclerView mostViewed = main.findViewById(R.id.rv_latest);
        assertEquals("1.3M", ((TextView) item(mostViewed, 0).findViewById(R.id.tvViews)).getText().toString());
        assertEquals("88.0k", ((TextView) item(mostViewed, 1).findViewById(R.id.tvViews)).getText().toString());
        tap(item(mostViewed, 0).findViewById(R.id.my_image_view));
        assertEquals("6", tappedId(details(main)));
    }

    @Test
    public void everyThirdTapTriesAnInterstitial_withNoAdLoadedItGoesStraightOn() {
        MainActivity main = launch();
        RecyclerView all = main.findViewById(R.id.rv_all);
        for (int i = 1; i <= 3; i++) {
            tap(item(all, i).findViewById(R.id.my_image_view));
            assertEquals(String.valueOf(15 - i), tappedId(details(main)));
        }
        assertEquals(3, Constants.adCount);
    }

    @Test
    public void aHeartStoresOrRemovesTheFavourite_andARebindShowsTheStoredState() {
        MainActivity main = launch();
        RecyclerView trending = main.findViewById(R.id.rv_popular);
        ImageView heart = item(trending, 0).findViewById(R.id.btnFav);
        int unchecked = ((GradientDrawable) heart.getDrawable()).getColor().getDefaultColor();
        tap(heart);
        DbHelper db = new DbHelper(app);
        db.OpenDataBase();
        assertEquals(1, db.getFavourite("6").getCount());

        trending.getAdapter().notifyDataSetChanged();
        AppHost.settle();
        heart = item(trending, 0).findViewById(R.id.btnFav);
        assertNotEquals(unchecked, ((GradientDrawable) heart.getDrawable()).getColor().getDefaultColor());

        tap(heart);
        assertEquals(0, db.getFavourite("6").getCount());
    }
}
