/*
 * Shows a single, unpaged three-column grid of wallpapers from the API's getLatest call and opens
 * the details screen for a tapped one, sometimes after an interstitial ad. onCreateView calls
 * init, which sets up the grid and makes the one request. A successful non-empty response fills
 * arrayList and arrayListTemp with the same wallpapers and builds the adapter. A tap stores its
 * position, showInterstitial decides whether to show a loaded ad, and goNext runs either directly
 * or from the ad's dismiss or show-failure callback. No page offset is kept, so
 * Constants.invalidPage goes to the details screen as the current page.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.APIs.APIClient;
import com.brisania.blackpinkjennie.APIs.APIInterface;
import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.adapters.AdapterMostViewed;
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

public class MostViewedFragment extends Fragment {
    private RecyclerView rv_all;
    Activity context;
    private AdapterMostViewed adapterWallpaper;
    /**
     * arrayList feeds the adapter, and arrayListTemp is what goNext hands on. Both receive the
     * same wallpapers in the same order, with no null slots. arrayListWall is the list from the
     * latest response.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList, arrayListWall, arrayListTemp;
    private String aid = "";
    private GridLayoutManager grid;
    private AdView adView;
    /**
     * parentUrl comes from the response and is given both to the adapter and to the details
     * screen.
     */
    private String appUrl, parentUrl;
    private SharedPreferences sharedPreferences;

    APIInterface apiInterface;
    InterstitialAd mInterstitialAd;

    public static MostViewedFragment newInstance(int index) {
        MostViewedFragment fragment = new MostViewedFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The banner request is independent of the wallpaper request and of the interstitial.
     */
    void loadBanner(View view) {
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        init(view);
        loadBanner(view);
        // Without a connection no interstitial is requested, so every tap goes straight to goNext.
        if (Utility.hasConnection(context))
            loadInterstitial();
        return view;
    }

    /**
     * context must be assigned first, since the layout manager, preferences and callbacks use it.
     * No scroll listener is added, so each view creation makes exactly one wallpaper request.
     */
    void init(View view) {
        context = getActivity();
        grid = new GridLayoutManager(context, 3);
        rv_all = view.findViewById(R.id.rv_latest);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("JennieWallpapers", Context.MODE_PRIVATE);
        aid = sharedPreferences.getString("aid", "def");

        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Items whose view type is below 1000 and that are not the header take one column; all
        // others span the full row. The lookup reads adapterWallpaper, so the adapter must exist
        // before any item is measured.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return adapterWallpaper.getItemViewType(i) < 1000 && !adapterWallpaper.isHeader(i) ? 1 : grid.getSpanCount();
            }
        });
        rv_all.setLayoutManager(grid);
        getWallpapers();
    }

    /**
     * The adapter maps the tapped position to an index in arrayListTemp, and the whole list goes
     * to the details screen with Constants.invalidPage in place of a page number.
     */
    void goNext() {
        int pos = adapterWallpaper.getRealPos(position, arrayListTemp);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("walls_list", arrayListTemp);
        bundle.putInt("position", pos);
        bundle.putInt("current_page", Constants.invalidPage);
        bundle.putString("parentUrl", parentUrl);
        Intent intent = new Intent(context, WallPaperDetailsActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Constants.adCount is static, so taps here and in AllFragment advance the same counter. An ad
     * is tried only on multiples of Constants.adShow.
     */
    void showInterstitial() {
        Constants.adCount = Constants.adCount + 1;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(context);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
    }

    /**
     * Loading is asynchronous. Each callback clears the reference, since an interstitial shows
     * once, and the dismiss and show-failure paths request the next one.
     */
    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                mInterstitialAd = null;
                                loadInterstitial();
                                // The tap that triggered the ad finishes here, using the stored
                                // position.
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
                                // Once shown, the ad counts as unavailable until a new one loads.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load the reference stays null and taps go straight to
                        // goNext.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Makes one request. An unsuccessful response, a missing list or an empty list leaves the grid
     * without an adapter and shows nothing.
     */
    private void getWallpapers() {
        Call<ImageModel> call = apiInterface.getLatest(aid);
        call.enqueue(new Callback<ImageModel>() {
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                ImageModel model = response.body();
                if (model != null) {
                    if (model.isSuccess()) {
                        // parentUrl is taken from any successful response, even when it carries no
                        // wallpapers.
                        parentUrl = model.getParentUrl();
                        if (model.getWallpapers() != null) {
                            arrayListWall = model.getWallpapers();
                            if (arrayListWall.size() != 0) {
                                arrayListTemp.addAll(arrayListWall);
                                for (int i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                }
                                setAdapter();
                            }
                        }
                    }
                } else {
                    // Only a null body produces the toast. getString throws if the fragment is
                    // detached, and the catch absorbs that.
                    try {
                        Utility.toast(context, getString(R.string.error_fail_loading));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A network failure is not retried and produces no message.
            public void onFailure(Call<ImageModel> call, Throwable th) {
                call.cancel();
            }
        });
    }

    /**
     * Last tapped adapter position, read by goNext, possibly only after the ad closes.
     */
    int position = 0;

    /**
     * Each call builds a fresh adapter over arrayList and wraps it in a scale-in animation that
     * plays only on each item's first appearance.
     */
    public void setAdapter() {
        adapterWallpaper = new AdapterMostViewed(context, context.getString(R.string.portrait), arrayList, parentUrl, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                position = pos;
                showInterstitial();
            }
        });
        AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(500);
        animationAdapter.setInterpolator(new OvershootInterpolator(.5f));
        rv_all.setAdapter(animationAdapter);
    }

    /**
     * Rebinds all rows whenever the fragment resumes, such as after returning from the details
     * screen.
     */
    @Override
    public void onResume() {
        if (adapterWallpaper != null)
            adapterWallpaper.notifyDataSetChanged();
        super.onResume();
    }
}
