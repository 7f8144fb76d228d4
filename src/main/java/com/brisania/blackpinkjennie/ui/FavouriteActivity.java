/*
 * Shows the wallpapers saved as favourites in a three-column grid and opens the details screen
 * when one is tapped. On creation it opens the database and builds the toolbar and grid. With a
 * connection it also installs the adapter, loads database rows into arrayList and requests an
 * interstitial; the banner loads in any case. A tap records its position and goes through
 * showInterstitial, which either opens the details at once or holds the step back until the ad
 * closes. The list, the adapter and the pending position are shared by the click, ad and load
 * paths.
 */
package com.brisania.blackpinkjennie.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.APIs.APIClient;
import com.brisania.blackpinkjennie.APIs.APIInterface;
import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.adapters.AdapterFavourites;
import com.brisania.blackpinkjennie.adapters.DbHelper;
import com.brisania.blackpinkjennie.interfaces.FavouriteRecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.Methods;
import com.brisania.blackpinkjennie.utils.SharedPrefs;
import com.brisania.blackpinkjennie.utils.Utility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FavouriteActivity extends AppCompatActivity {
    APIInterface apiInterface;
    TextView tvError;
    Activity activity;
    private GridLayoutManager grid;
    private RecyclerView rv_all;
    private AdapterFavourites adapterWallpaper;
    /**
     * Filled by getFavourites, which clears and refills this same instance; goNext hands the whole
     * list to the details screen.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    private String parentUrl;
    private Methods methods;
    DbHelper db;
    private AdView adView;
    /**
     * The last tapped adapter position, kept so that goNext can still use it after an interstitial
     * closes.
     */
    int position = 0;

    /**
     * Null when no ad is ready or after one has appeared; showInterstitial then navigates without
     * an ad.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        initControls();
    }

    private void initControls() {
        activity = this;
        db = new DbHelper(activity);
        db.OpenDataBase();
        db.getReadableDatabase();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        grid = new GridLayoutManager(activity, 3);
        rv_all = findViewById(R.id.rv_favourite);
        arrayList = new ArrayList<>();
        apiInterface = APIClient.getClient().create(APIInterface.class);
        // A cell whose view type is 1000 or more, or a header, spans all three columns, and every
        // other cell takes one. For example, type 1000 gets span 3 and type 0 gets span 1.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapterWallpaper.getItemViewType(position) >= 1000 || adapterWallpaper.isHeader(position) ? grid.getSpanCount() : 1;
            }
        });
        tvError = findViewById(R.id.tvError);
        rv_all.setLayoutManager(grid);
        SharedPrefs sharedPrefs = new SharedPrefs(activity);
        parentUrl = sharedPrefs.getParentUrl();
        // Without a connection the grid gets no adapter and no ad here; onResume checks again.
        if (Utility.hasConnection(activity)) {
            setAdapter();
            getFavourites();
            loadInterstitial();
        }
        loadBanner();
    }

    /**
     * Passes the stored position and the list to the adapter's getRealPos and sends that result as
     * "position". It also sends the whole list, Constants.invalidPage as the current page and
     * parentUrl to WallPaperDetailsActivity.
     */
    void goNext() {
        int realPos = adapterWallpaper.getRealPos(position, arrayList);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("walls_list", arrayList);
        bundle.putInt("position", realPos);
        bundle.putInt("current_page", Constants.invalidPage);
        bundle.putString("parentUrl", parentUrl);

        Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Counts every tap, and only a tap whose count is a multiple of Constants.adShow tries the ad.
     * With adShow 3, taps 1 and 2 navigate at once, and tap 3 shows the ad if one is loaded.
     * adShow must not be 0, since it is the divisor.
     */
    void showInterstitial() {
        Constants.adCount += 1;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                // Navigation waits for the dismiss or show-failure callback, which calls goNext.
                mInterstitialAd.show(activity);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
    }

    /**
     * Loads asynchronously. On success it stores the ad and gives it callbacks that clear it,
     * request the next one and continue to the details screen.
     */
    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, getString(R.string.ad_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // A shown interstitial can't be reused, so the slot is emptied and a new
                        // ad is requested before moving on.
                        mInterstitialAd = null;
                        loadInterstitial();
                        goNext();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        mInterstitialAd = null;
                        // The held-back action still runs when the ad can't show.
                        loadInterstitial();
                        goNext();

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Cleared as soon as the ad appears, so no later tap tries to show it
                        // again.
                        mInterstitialAd = null;
                    }

                });

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With no ad loaded, showInterstitial falls back to goNext on every tap.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Rebuilds arrayList from all favourite rows, shows tvError when there are none and refreshes
     * the grid. It also runs after a favourite is toggled and on each resume.
     */
    void getFavourites() {
        arrayList.clear();
        Cursor cursor = db.getAllFavourites();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is the row id. Columns 1–6 are id, image URL, thumb, downloads,
                    // views and date.
                    String wallpaperID = cursor.getString(1);
                    String wallpaper_url = cursor.getString(2);
                    String wallpaper_thumb = cursor.getString(3);
                    String wallpaper_downloads = cursor.getString(4);
                    String wallpaper_views = cursor.getString(5);
                    String wallpaper_date = cursor.getString(6);

                    // The bean constructor takes the date fourth, so columns 6, 4 and 5 go in as
                    // date, downloads and views.
                    ImageModel.WallpapersBean bean = new ImageModel.WallpapersBean(wallpaperID, wallpaper_url, wallpaper_thumb, wallpaper_date, wallpaper_downloads, wallpaper_views);
                    arrayList.add(bean);

                }

                while (cursor.moveToNext());

            }
            cursor.close();
            if (arrayList != null && arrayList.size() > 0) {
                tvError.setVisibility(View.GONE);

            } else {
                tvError.setVisibility(View.VISIBLE);
            }
            // rv_all's adapter is the animation wrapper around adapterWallpaper.
            rv_all.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Wraps the favourites adapter in a scale-in animation that lasts 500 ms, uses an overshoot
     * tension of 0.5 and plays only on an item's first appearance. A tap records the position and
     * goes through the ad gate, and toggling a favourite reloads the list from the database.
     */
    public void setAdapter() {
        adapterWallpaper = new AdapterFavourites(activity, getString(R.string.portrait), arrayList, parentUrl, new FavouriteRecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                position = pos;
                showInterstitial();
            }

            @Override
            public void onFavouriteClick(int position) {
                getFavourites();
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.5f));
        rv_all.setAdapter(animationAdapter);
    }

    void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner together with the activity.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads on every return to this screen, so changes made elsewhere appear. On first start
        // this runs right after the onCreate load. A screen opened offline gets its adapter here.
        if (Utility.hasConnection(activity)) {
            if (adapterWallpaper == null) setAdapter();
            getFavourites();
        }
        super.onResume();
    }
}
