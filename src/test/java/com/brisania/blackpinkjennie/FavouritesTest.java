package com.brisania.blackpinkjennie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.ui.FavouriteActivity;
import com.brisania.blackpinkjennie.ui.MainActivity;
import com.brisania.blackpinkjennie.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

public class FavouritesTest extends AppTest {

    @Test
    public void withNoFavouritesTheErrorTextShows_alsoWhenOpenedOfflineAndResumedOnline() {
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tvError).getVisibility());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        ActivityController<FavouriteActivity> offline = Robolectric.buildActivity(FavouriteActivity.class).setup();
        network.setActiveNetworkInfo(online);
        offline.pause().resume();
        assertEquals(View.VISIBLE, offline.get().findViewById(R.id.tvError).getVisibility());
    }

    @Test
    public void heartsFromTheGridsAreListed_aHeartTapRemovesOne_aTapOpensUnpagedDetails() {
        MainActivity main = launch();
        RecyclerView all = main.findViewById(R.id.rv_all);
        tap(item(all, 0).findViewById(R.id.btnFav));
        tap(item(all, 1).findViewById(R.id.btnFav));
        shadowOf(main).clickMenuItem(R.id.action_favourites);
        FavouriteActivity favourites = next(main, FavouriteActivity.class);

        RecyclerView grid = favourites.findViewById(R.id.rv_favourite);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.tvError).getVisibility());
        // thumbs come from the parentUrl that the launcher stored
        assertNotNull(((ImageView) item(grid, 0).findViewById(R.id.my_image_view)).getDrawable());

        tap(item(grid, 1).findViewById(R.id.my_image_view));
        Bundle bundle = shadowOf(favourites).getNextStartedActivity().getBundleExtra(Constants.BUNDLE);
        assertEquals(1, bundle.getInt(Constants.POSITION));
        assertEquals(2, bundle.getParcelableArrayList(Constants.WALLS_LIST).size());
        assertEquals(Constants.invalidPage, bundle.getInt(Constants.CURRENT_PAGE));

        tap(item(grid, 0).findViewById(R.id.btnFav));
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(item(grid, 0).findViewById(R.id.btnFav));
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tvError).getVisibility());
    }
}
