/*
 * Shows a three-column grid of trending wallpapers fetched from the API, with a banner ad and an
 * interstitial ad paced by a shared tap counter. onCreateView calls init, which builds the grid,
 * reads the stored aid and starts the asynchronous fetch; the response fills arrayList and
 * arrayListTemp and then builds the adapter. A tap stores its position and goes through
 * showInterstitial, which either shows the preloaded interstitial or calls goNext at once to open
 * WallPaperDetailsActivity with the list. When the ad is shown, goNext runs from its dismiss or
 * failed-to-show callback instead, so navigation waits for the ad.
 */
package com.brisania.blackpinkjennie.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.APIs.APIClient;
import com.brisania.blackpinkjennie.APIs.APIInterface;
import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.adapters.AdapterPopular;
import com.brisania.blackpinkjennie.interfaces.RecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.ui.WallPaperDetailsActivity;
import com.brisania.blackpinkjennie.utils.Constants;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment {

    /**
     * Banner view looked up in loadBanner; the inflated layout must contain R.id.adView.
     */
    private AdView adView;

    private RecyclerView rv_all, rv_cat;
    private AdapterPopular adapterWallpaper;
    private GridLayoutManager grid;
    APIInterface apiInterface;
    /**
     * Replaced in init by the stored AID value, or "def" when none is stored, and sent with the
     * trending request.
     */
    private String aid = "";
    /**
     * List handed to the adapter for display.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList;
    /**
     * Same items as arrayList; this list is what goNext passes to the details screen.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListTemp;
    /**
     * Wallpaper list from the latest successful response.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayListWall;
    private String appUrl;
    private String parentUrl;

    /**
     * Set in init from getActivity(); the ads, preferences, adapter and intent all use it, so init
     * must run before them.
     */
    Activity context;
    private SharedPreferences sharedPreferences;
    /**
     * Non-null only while a loaded ad is waiting to be shown; cleared on show, dismiss, show
     * failure and load failure.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Adapter position of the last tap, stored before the ad so that goNext can read it
     * afterwards.
     */
    int position = 0;

    public static PopularFragment newInstance(int index) {
        PopularFragment fragment = new PopularFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    void loadBanner(View view) {
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        init(view);

        loadBanner(view);

        // Without a connection no ad is preloaded, so mInterstitialAd stays null and every tap
        // goes straight to goNext.
        if (Utility.hasConnection(context))
            loadInterstitial();

        return view;
    }

    /**
     * context is set first because the grid and preferences need it; getWallpapers comes last
     * because it needs apiInterface and aid.
     */
    void init(View view) {
        context = getActivity();
        grid = new GridLayoutManager(context, 3);
        rv_all = view.findViewById(R.id.rv_popular);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences(Constants.FOLDER_NAME, Context.MODE_PRIVATE);
        aid = sharedPreferences.getString(Constants.AID, "def");
        apiInterface = APIClient.getClient().create(APIInterface.class);

        // ad rows (view type >= 1000) and headers take the full row width
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, a normal wallpaper takes one column, so three fit in a
                // row, and an ad row or header takes all three columns.
                return adapterWallpaper.getItemViewType(position) >= 1000 || adapterWallpaper.isHeader(position)
                        ? grid.getSpanCount()
                        : 1;
            }
        });

        rv_all.setLayoutManager(grid);

        getWallpapers();
    }

    void goNext() {
        // The adapter's getRealPos maps the tapped adapter position to an index in arrayListTemp.
        int pos = adapterWallpaper.getRealPos(position, arrayListTemp);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(Constants.WALLS_LIST, arrayListTemp);
        bundle.putInt(Constants.POSITION, pos);
        // Constants.invalidPage (99999) is sent as the current page.
        bundle.putInt(Constants.CURRENT_PAGE, Constants.invalidPage);
        bundle.putString(Constants.PARENT_URL, parentUrl);

        Intent intent = new Intent(context, WallPaperDetailsActivity.class);
        intent.putExtra(Constants.BUNDLE, bundle);

        startActivity(intent);
    }

    /**
     * adCount is static and shared, so with adShow 3 the 1st and 2nd taps open details directly
     * and the 3rd shows an ad if one is loaded. If none is loaded on the 3rd tap, navigation still
     * happens and the next chance for an ad is the 6th tap.
     */
    void showInterstitial() {
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                // goNext is not called here; the full-screen callbacks below call it once the ad
                // closes or fails to show.
                mInterstitialAd.show(context);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
    }

    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                mInterstitialAd = interstitialAd;
                // Callbacks are attached as soon as the ad loads, so they are in place before any
                // show.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Clearing and reloading prepares a fresh ad for the next counted tap, and
                        // then the held-back navigation runs.
                        mInterstitialAd = null;
                        loadInterstitial();
                        goNext();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);

                        mInterstitialAd = null;
                        // The held-back action still runs when the ad can't show.
                        loadInterstitial();
                        goNext();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Cleared once shown so the same instance is not shown again; the reload
                        // waits until dismissal.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                // No retry happens here, so taps skip the ad until loadInterstitial runs again.
                mInterstitialAd = null;
            }
        });
    }

    private void getWallpapers() {
        // Asynchronous fetch: only a successful body with a non-empty list builds the adapter. A
        // null body shows a toast, and an unsuccessful or empty result leaves the grid empty.
        Call<ImageModel> call = apiInterface.getTrending(aid);
        call.enqueue(new Callback<ImageModel>() {
            @Override
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                ImageModel imageList = response.body();

                if (imageList != null) {
                    if (imageList.isSuccess()) {
                        parentUrl = imageList.getParentUrl();

                        if (imageList.getWallpapers() != null) {
                            arrayListWall = imageList.getWallpapers();
                            if (arrayListWall.size() != 0) {
                                // Both lists receive the same items, one for display and one for
                                // the details screen.
                                arrayListTemp.addAll(arrayListWall);
                                for (int i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));

                                }

                                setAdapter();
                            }
                        }

                    }
                } else {
                    // getString throws if the fragment is no longer attached when the response
                    // arrives; the catch keeps that from crashing.
                    try {

                        Utility.toast(context, getString(R.string.error_fail_loading));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ImageModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    public void setAdapter() {
        // Each call builds a new adapter, wrapped in a scale-in animation that runs only the first
        // time a position appears, over 500 ms with an overshoot tension of 0.5.
        adapterWallpaper = new AdapterPopular(context, context.getString(R.string.portrait), arrayList, parentUrl, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                position = pos;
                showInterstitial();

            }
        });


        AnimationAdapter animationAdapterAll = new ScaleInAnimationAdapter(adapterWallpaper);
        animationAdapterAll.setFirstOnly(true);
        animationAdapterAll.setDuration(500);
        animationAdapterAll.setInterpolator(new OvershootInterpolator(.5f));
        rv_all.setAdapter(animationAdapterAll);

    }

    @Override
    public void onResume() {
        // Redraws the rows on return, for example from the details screen; the adapter is null
        // until the first response.
        if (adapterWallpaper != null)
            adapterWallpaper.notifyDataSetChanged();

        super.onResume();
    }


}
