/*
 * Shows a paged three-column grid of wallpapers from the API and opens the details screen for a
 * tapped one, sometimes after an interstitial ad. onCreateView calls init, which sets up the grid
 * and an endless-scroll listener and requests the first page. Each non-empty response appends the
 * wallpapers to arrayList, with null ad slots mixed in, and to arrayListTemp, without them, then
 * builds or refreshes the adapter. A tap stores its position and goes through showInterstitial,
 * which either shows a loaded ad, whose dismiss or show-failure callback then calls goNext, or
 * calls goNext directly.
 */
package com.brisania.blackpinkjennie.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisania.blackpinkjennie.APIs.APIClient;
import com.brisania.blackpinkjennie.APIs.APIInterface;
import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.adapters.AdapterWallpaper;
import com.brisania.blackpinkjennie.interfaces.RecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.ui.WallPaperDetailsActivity;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.EndlessRecyclerViewScrollListener;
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

public class AllFragment extends Fragment implements View.OnClickListener {
    private RecyclerView rv_all;
    Activity context;
    private AdapterWallpaper adapterWallpaper;
    private String parentUrl;
    /**
     * arrayList is what the adapter displays: wallpapers plus null entries for ad slots.
     * arrayListTemp holds only the wallpapers, in the same order, and is what goNext hands on.
     * arrayListWall is the most recent page from the server.
     */
    private ArrayList<ImageModel.WallpapersBean> arrayList, arrayListWall, arrayListTemp;
    private String aid = "";
    /**
     * isOver makes onLoadMore skip further requests. isScroll makes setAdapter refresh the
     * installed adapter instead of building a new one.
     */
    private Boolean isOver = false, isScroll = false;
    private GridLayoutManager grid;
    /**
     * Offset sent to the server, advanced by PAGE_SIZE after each non-empty page, so requests go
     * out with 0, 12, 24 and so on.
     */
    private int page = 0;
    private AdView adView;
    private String appUrl;
    private SharedPreferences sharedPreferences;
    private Button bLoadAgain;
    private ProgressBar pLoadAgain;
    private int nativeAdPos = 12, PAGE_SIZE = 12;
    /**
     * retry counts automatic retries after network failures and is reset by any response.
     * loadAgain counts presses of the load-again button.
     */
    int retry = 0;
    int loadAgain = 0;
    long diff = 0L;
    TextView tvError;

    APIInterface apiInterface;
    InterstitialAd mInterstitialAd;

    public static AllFragment newInstance(int index) {
        AllFragment fragment = new AllFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The banner request is independent of the wallpaper loading and of the interstitial.
     */
    void loadBanner(View view) {
        adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_poses, container, false);
        init(view);
        loadBanner(view);
        // Without a connection no interstitial is requested, so mInterstitialAd stays null and
        // every tap goes straight to goNext.
        if (Utility.hasConnection(context))
            loadInterstitial();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * context must be assigned first, because the layout manager, preferences and later callbacks
     * all use it.
     */
    void init(View view) {
        context = getActivity();
        pLoadAgain = view.findViewById(R.id.pbLoadAgain);
        bLoadAgain = view.findViewById(R.id.btnLoadAgain);
        tvError = view.findViewById(R.id.tvError);
        bLoadAgain.setOnClickListener(this);
        grid = new GridLayoutManager(context, 3);
        rv_all = view.findViewById(R.id.rv_all);
        arrayList = new ArrayList<>();
        arrayListTemp = new ArrayList<>();
        arrayListWall = new ArrayList<>();
        sharedPreferences = context.getSharedPreferences("JennieWallpapers", Context.MODE_PRIVATE);
        // "def" is sent when no aid has been stored.
        aid = sharedPreferences.getString("aid", "def");

        apiInterface = APIClient.getClient().create(APIInterface.class);

        // Items whose view type is below 1000 and that are not the header take one of the three
        // columns; every other item spans the whole row. The lookup reads adapterWallpaper, so it
        // needs the adapter to exist before the grid measures any item.
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return adapterWallpaper.getItemViewType(i) < 1000 && !adapterWallpaper.isHeader(i) ? 1 : grid.getSpanCount();
            }
        });
        rv_all.setLayoutManager(grid);
        // The page argument passed to onLoadMore is ignored; getWallpapers uses the page field.
        // Setting isScroll before the fetch makes the resulting setAdapter call only notify.
        // Posting the fetch moves it out of the scroll callback into a later message on the same
        // thread.
        rv_all.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isScroll = true;
                            getWallpapers();
                        }
                    }, 0);
                } else {
                    hideLoader();
                }
            }
        });
        // First request, at offset 0 with isScroll false, so its response builds the adapter.
        getWallpapers();
    }

    /**
     * Asks the adapter to turn the tapped adapter position, which counts ad slots, into an index
     * in arrayListTemp. It then opens the details screen with the whole wallpaper list, that
     * index, the current offset and parentUrl.
     */
    void goNext() {
        int pos = adapterWallpaper.getRealPos(position, arrayListTemp);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("walls_list", arrayListTemp);
        bundle.putInt("position", pos);
        bundle.putInt("current_page", page);
        bundle.putString("parentUrl", parentUrl);
        Intent intent = new Intent(context, WallPaperDetailsActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Constants.adCount is a static counter that every tap advances. An ad is tried only when the
     * counter is a multiple of Constants.adShow. When an ad is shown, navigation waits for its
     * callbacks.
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
     * Loading is asynchronous. Each callback below clears the reference, because an interstitial
     * is shown at most once, and the dismiss and show-failure paths immediately request the next
     * one.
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
                                // Once the ad is closed, the tap that triggered it completes with
                                // goNext, which uses the stored position.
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
                                // Clearing the reference here makes showInterstitial treat the ad
                                // as unavailable until the next load completes.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load nothing reloads from here, so taps skip the ad until
                        // loadInterstitial runs again from a dismiss or show-failure.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Requests the wallpapers at the current offset. Only a successful response with a non-empty
     * list advances page and updates the grid; every other outcome ends in hideLoader.
     */
    private void getWallpapers() {
        Call<ImageModel> call = apiInterface.doGetWallpapers(page, aid);
        call.enqueue(new Callback<ImageModel>() {
            public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
                pLoadAgain.setVisibility(View.GONE);
                retry = 0;
                ImageModel model = response.body();
                if (model != null) {
                    if (model.isSuccess()) {
                        if (model.getWallpapers() != null) {
                            bLoadAgain.setVisibility(View.GONE);
                            // Total count reported by the server, used below to tell when the
                            // final wallpaper is reached. parseInt throws if the value isn't
                            // numeric.
                            int max = Integer.parseInt(model.getTotalNumber());
                            parentUrl = model.getParentUrl();
                            arrayListWall = model.getWallpapers();
                            diff = model.getDiff();
                            // An empty page means the end was reached, so paging stops and the
                            // header is hidden.
                            if (arrayListWall.size() == 0) {
                                isOver = true;
                                try {
                                    hideLoader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                arrayListTemp.addAll(arrayListWall);
                                for (int i = 0; i < arrayListWall.size(); i++) {
                                    arrayList.add(arrayListWall.get(i));
                                    // sinceLastSlot is the number of wallpapers since the last
                                    // null slot, or all of them while none exists, since
                                    // lastIndexOf returns -1. For example, with a total of 30 the
                                    // 12th wallpaper makes sinceLastSlot 12, so a null goes at
                                    // index 12. Twelve more wallpapers bring sinceLastSlot back to
                                    // 12 and add another.
                                    int pos = arrayList.lastIndexOf(null);
                                    int sinceLastSlot = arrayList.size() - (pos + 1);
                                    // The second part skips the slot after the final wallpaper of
                                    // the whole set. arrayListTemp already holds this page, so
                                    // with max 24 the 24th wallpaper is the last of its page and
                                    // the size equals max, and no null follows it.
                                    if (sinceLastSlot % nativeAdPos == 0 && (arrayListWall.size() - 1 != i || arrayListTemp.size() != max))
                                        arrayList.add(null);
                                }
                                // The offset only moves after a non-empty page, so a failed or
                                // empty response repeats the same offset next time.
                                page = page + PAGE_SIZE;
                                // A page with wallpapers reopens paging that an earlier failed
                                // first load closed.
                                isOver = false;
                                setAdapter();
                            }
                        } else {
                            hideLoader();
                        }
                    } else {
                        hideLoader();
                    }
                } else {
                    // A null body also runs hideLoader, and it offers the load-again button only
                    // when nothing has loaded yet. getString throws if the fragment is no longer
                    // attached, and the catch absorbs that.
                    hideLoader();
                    try {
                        if (page == 0) {
                            Utility.toast(context, getString(R.string.error_fail_loading));
                            pLoadAgain.setVisibility(View.GONE);
                            bLoadAgain.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Retries right away, up to three times in a row. After the third consecutive failure
            // no further request is made here.
            public void onFailure(Call<ImageModel> call, Throwable th) {
                call.cancel();
                pLoadAgain.setVisibility(View.GONE);
                if (retry < 3) {
                    retry++;
                    getWallpapers();
                }
            }
        });
    }

    /**
     * Decides by arrayListWall, which is replaced only when a response carries a wallpaper list.
     * After an unsuccessful or null response it still holds the previous page, so paging stops
     * only when nothing was loaded yet or the last page was empty.
     */
    public void hideLoader() {
        if (arrayListWall.size() == 0) {
            isOver = true;
            try {
                if (adapterWallpaper != null)
                    adapterWallpaper.hideHeader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last tapped adapter position. goNext reads it, possibly only after an interstitial is
     * dismissed.
     */
    int position = 0;

    /**
     * The first load builds the adapter and wraps it in a scale-in animation that plays only the
     * first time each item appears. Pages fetched with isScroll set only call notifyDataSetChanged
     * on the installed wrapper.
     */
    public void setAdapter() {
        if (!isScroll) {
            adapterWallpaper = new AdapterWallpaper(context, context.getString(R.string.portrait), arrayList, diff, parentUrl, new RecyclerViewClickListener() {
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
        } else {
            rv_all.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Each press with a connection retries the first page, up to three presses. A fourth press
     * disables the button and shows the error text. Without a connection only a toast appears, and
     * the press is not counted.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLoadAgain:
                if (Utility.hasConnection(context)) {
                    if (loadAgain < 3) {
                        loadAgain = loadAgain + 1;
                        pLoadAgain.setVisibility(View.VISIBLE);
                        bLoadAgain.setVisibility(View.GONE);
                        getWallpapers();
                    } else {
                        bLoadAgain.setEnabled(false);
                        tvError.setVisibility(View.VISIBLE);
                    }
                } else
                    Utility.toast(context, context.getString(R.string.error_internet));
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds every row whenever the fragment resumes, for example after returning from the
     * details screen.
     */
    @Override
    public void onResume() {
        if (adapterWallpaper != null)
            adapterWallpaper.notifyDataSetChanged();
        super.onResume();
    }
}
