/*
 * Shows a swipeable pager of wallpapers that arrives in an Intent bundle and lets the user
 * favourite, set, save or share the current one, while fetching its view and download counters
 * from the API. A tap on set, save or share passes checkPer, stores the action in type and goes
 * through showInterstitial, which either shows an interstitial or calls goNext at once. goNext
 * builds the url field, and download looks for an existing MediaStore row, then either fetches the
 * bytes (callApi, saveFile) or reuses the row before postDownload or postAlreadyDownload acts.
 * Fields such as url, file, downloadFileName and downloadFileUri are written by one step and read
 * by later ones, so the steps must run in that order. Reaching the last page fetches the next
 * batch with loadMoreItems.
 */
package com.brisania.blackpinkjennie.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brisania.blackpinkjennie.APIs.APIClient;
import com.brisania.blackpinkjennie.APIs.APIInterface;
import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.adapters.DbHelper;
import com.brisania.blackpinkjennie.models.ImageDetailsModel;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.DialogAsync;
import com.brisania.blackpinkjennie.utils.Methods;
import com.brisania.blackpinkjennie.utils.NetworkLogUtility;
import com.brisania.blackpinkjennie.utils.NetworkUtility;
import com.brisania.blackpinkjennie.utils.SharedPrefs;
import com.brisania.blackpinkjennie.utils.Utility;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallPaperDetailsActivity extends AppCompatActivity implements View.OnClickListener, SparkEventListener {

    /**
     * Expected batch size of the paged wallpaper API: currentPage advances by this much per reply,
     * and a reply with fewer walls marks the last page.
     */
    public static final int PAGE_SIZE = 12;
    private static final String TAG = WallPaperDetailsActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only delegates to
     * super and does not read it.
     */
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;
    Intent intent;
    ViewPager viewpager;
    ImagePagerAdapter pagerAdapter;
    DbHelper db;
    RelativeLayout coordinatorLayout;
    SparkButton bFav;
    ImageView ivShare, ivDownload, ivSet, ivFs, ivActionBar;
    Activity activity;
    ArrayList<ImageModel.WallpapersBean> statusBean;
    LinearLayout llFsParent, llBackParent, llActionBar;
    Methods methods;
    private ProgressDialog pDialog;
    private boolean isFullScreen = false;
    int position;
    int pos;
    int currentPage = 0;
    private LinearLayout llBottomButtons;
    private ArrayList<ImageModel.WallpapersBean> arrayListWall;
    /**
     * aid comes from shared preferences, with "def" when absent, and is sent with the paging, view
     * and download calls; statusShareUrl is the link appended to the share text.
     */
    private String aid = "", statusShareUrl = "";
    String saveImage;
    Uri fileUri;
    InterstitialAd mInterstitialAd;
    int AD_CODE_SET_WALLPAPER = 0;
    int AD_CODE_DOWNLOAD = 1;
    int AD_CODE_SHARE = 2;
    int AD_CODE = AD_CODE_SET_WALLPAPER;
    APIInterface apiInterface;
    private String parentUrl;
    private AdView adView;
    /**
     * isLoading is set while a next-page fetch is in flight; isLastPage stops onPageSelected from
     * asking for more.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Action chosen in onClick ("set", "download" or "share") and read later by goNext, possibly
     * only after an interstitial is dismissed.
     */
    private String type;
    /**
     * Image URL built by goNext; callApi, getFileUri, saveFile and the share intent read this
     * field, not a parameter.
     */
    private URL url;
    private TextView tvDownloads, tvViews;
    /**
     * Target file in pictureDir named after the URL; below Q its absolute path is the MediaStore
     * DATA value and the source of Uri.fromFile for set-wallpaper.
     */
    private File file;
    private SharedPreferences sharedPreferences;
    private File pictureDir;
    private String urlFileName;
    private String downloadFileName;
    /**
     * Content Uri of the saved or already present image, set by saveFile or download and used as
     * the share stream and, from Q on, as the wallpaper Uri.
     */
    private Uri downloadFileUri;
    /**
     * Handles a next-page reply. Example: with currentPage 24, a reply of 12 walls is appended and
     * currentPage becomes 36; a reply of 5 walls also marks the last page. An HTTP 400 marks the
     * last page; any other error code leaves the state so that reaching the last item again
     * retries.
     */
    private Callback<ImageModel> findWallsNextFetchCallback = new Callback<ImageModel>() {
        @Override
        public void onResponse(Call<ImageModel> call, Response<ImageModel> response) {
            isLoading = false;
            // Closes the dialog that loadMoreItems opened before the call.
            DialogAsync.getInstance(activity).dismiss();
            //response is not success
            if (!response.isSuccessful()) {
                if (response.code() == 400)
                    isLastPage = true;
            } else {
                ImageModel result = response.body();
                if (result != null) {
                    // The reply's parentUrl replaces the stored prefix, which every image URL in
                    // the pager and in goNext is built from.
                    parentUrl = result.getParentUrl();
                    ArrayList<ImageModel.WallpapersBean> walls = result.getWallpapers();
                    if (walls != null) {
                        if (walls.size() > 0)
                            arrayListWall.addAll(walls);
                        // Makes the ViewPager call getCount again so the appended walls become
                        // pages.
                        pagerAdapter.notifyDataSetChanged();
                        currentPage += PAGE_SIZE;
                        // An empty list adds nothing but still advances currentPage and, since 0
                        // is below PAGE_SIZE, ends paging.
                        if (walls.size() < PAGE_SIZE)
                            isLastPage = true;
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<ImageModel> call, Throwable t) {
            DialogAsync.getInstance(activity).dismiss();
            NetworkLogUtility.logFailure(call, t);
            // A cancelled call returns after logging, without being classified by NetworkUtility.
            if (call.isCanceled()) {
                return;
            }
            NetworkUtility.isKnownException(t);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_paper_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation icon sends android.R.id.home, which onOptionsItemSelected turns
        // into finish.
        toolbar.setNavigationIcon(R.mipmap.back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        init();
    }

    /**
     * Order matters here: views are bound first, then the bundle supplies arrayListWall before the
     * adapter is attached, since getCount reads it, and the current item is set before
     * setFavouriteState and getImageDetails look it up.
     */
    void init() {

        activity = this;
        db = new DbHelper(this);
        // The database is opened before setFavouriteState queries it.
        db.OpenDataBase();
        db.getReadableDatabase();
        statusShareUrl = new SharedPrefs(activity).getStatusShareLink();
        // With no stored share link, the app's own URL is used in the share text.
        if (Utility.isNull(statusShareUrl)) {
            statusShareUrl = Utility.getAppUrl(activity);
        }
        // From Q on, an app-specific pictures directory is used, which needs no permission; older
        // versions use the public Pictures directory and create it if missing. Either way it only
        // supplies the File for the file field, since saving goes through MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pictureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (pictureDir != null && !pictureDir.exists()) {
                if (pictureDir.mkdirs()) {
                    Log.d(TAG, "picture dir created");
                } else {
                    Log.e(TAG, "error in picture dir creation");
                }
            }
        }
        sharedPreferences = activity.getSharedPreferences("JennieWallpapers", MODE_PRIVATE);
        aid = sharedPreferences.getString("aid", "def");
        // Retrofit service used by every API call in this activity.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        coordinatorLayout = findViewById(R.id.rl);
        llBottomButtons = findViewById(R.id.llBottomButtons);
        methods = new Methods(this);

        llActionBar = findViewById(R.id.llActionBar);
        llBackParent = findViewById(R.id.llBackParent);
        ivActionBar = findViewById(R.id.ivActionBack);
        llFsParent = findViewById(R.id.llFsParent);
        ivFs = findViewById(R.id.ivFs);

        llActionBar.setOnClickListener(this);
        llBackParent.setOnClickListener(this);
        ivActionBar.setOnClickListener(this);
        llFsParent.setOnClickListener(this);
        ivFs.setOnClickListener(this);


        ivShare = findViewById(R.id.ivShare);
        ivDownload = findViewById(R.id.ivDownload);
        ivSet = findViewById(R.id.ivSet);
        tvDownloads = findViewById(R.id.tvDownloads);
        tvViews = findViewById(R.id.tvViews);
        ivShare.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivSet.setOnClickListener(this);
        bFav = findViewById(R.id.btnFav);
        bFav.setEventListener(this);

        intent = getIntent();
        // The caller must supply this bundle with position, current_page, walls_list and
        // parentUrl; a missing bundle ends with a NullPointerException on the next line.
        Bundle bundleObject = intent.getBundleExtra("bundle");

        pos = bundleObject.getInt("position");
        // Offset for the next fetch; 0 or Constants.invalidPage turns paging off in
        // onPageSelected.
        currentPage = bundleObject.getInt("current_page");
        arrayListWall = bundleObject.getParcelableArrayList("walls_list");
        parentUrl = bundleObject.getString("parentUrl");
        pagerAdapter = new ImagePagerAdapter();
        viewpager = findViewById(R.id.vp_wall_details);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setCurrentItem(pos);
        setFavouriteState();
        // The listener is added only afterwards, so the first page's counters and favourite state
        // are loaded here directly.
        getImageDetails(arrayListWall.get(viewpager.getCurrentItem()).getId());

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the callback argument; this local
                // hides the pos field.
                int pos = viewpager.getCurrentItem();
                setFavouriteState();
                getImageDetails(arrayListWall.get(pos).getId());
                // Example: with 12 walls loaded, currentPage 12 and isLastPage false, landing on
                // index 11 calls loadMoreItems. There is no isLoading check here.
                if (currentPage != Constants.invalidPage && currentPage != 0 && !isLastPage)
                    if (pos == arrayListWall.size() - 1) {
                        loadMoreItems();
                    }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        loadBanner();
        // Without a connection no interstitial loads, mInterstitialAd stays null and
        // showInterstitial falls straight through to goNext.
        if (Utility.hasConnection(activity)) {
            loadInterstitial();
        }


    }

    /**
     * Runs the stored action for the current wallpaper: the URL is parentUrl plus the item's image
     * name, and type maps to download's call_from, with "download" becoming "save". A type
     * matching no case does nothing.
     */
    void goNext() {

        try {
            url = new URL(parentUrl + arrayListWall.get(viewpager.getCurrentItem()).getImage());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        switch (type) {
            case "set":
                try {
                    download(url, "set");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "download":
                try {
                    download(url, "save");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "share":
                try {
                    download(url, "share");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows an ad on every adShow-th action, counted in the static Constants.adCount, which is
     * shared by all instances in the process. Example with adShow 3: the first two taps run goNext
     * at once; the third shows the ad if one is loaded, and goNext then runs from the ad's dismiss
     * or show-failure callback.
     */
    void showInterstitial() {
        Constants.adCount++;
        if (Constants.adCount % Constants.adShow == 0) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(activity);
            } else {
                goNext();
            }
        } else {
            goNext();
        }
    }

    /**
     * Loads one interstitial and registers callbacks on it: after it is dismissed or fails to
     * show, a new one is requested and the held-back action runs; a failed load leaves the field
     * null so the next due ad is skipped.
     */
    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, getString(R.string.ad_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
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
                        // Cleared once shown so the same ad is never shown twice; the replacement
                        // is requested on dismiss.
                        mInterstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen instead of going to a parent activity.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Marks the heart as checked when DbHelper returns at least one favourite row for the current
     * wallpaper's id, and closes the cursor.
     */
    void setFavouriteState() {
        String wall_id = arrayListWall.get(viewpager.getCurrentItem()).getId();
        Cursor c = db.getFavourite(wall_id);
        if (c.getCount() > 0) {
            bFav.setChecked(true);
        } else {
            bFav.setChecked(false);
        }
        c.close();
    }

    void loadBanner() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onEvent(ImageView view, boolean buttonState) {
        ImageModel.WallpapersBean wall_bean = arrayListWall.get(viewpager.getCurrentItem());
        String wall_id = wall_bean.getId();
        if (buttonState) {
            db.insertIntoFavourite(wall_bean);
        } else {
            db.deleteFavourite(wall_id);
        }

        db.getAllFavourites().close();
    }

    @Override
    public void onEventAnimationEnd(ImageView button, boolean buttonState) {

    }

    @Override
    public void onEventAnimationStart(ImageView button, boolean buttonState) {

    }

    @Override
    public void onBackPressed() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivShare:
                AD_CODE = AD_CODE_SHARE;
                if (checkPer()) {
                    type = "share";
                    showInterstitial();
                }
                break;
            case R.id.ivDownload:
                AD_CODE = AD_CODE_DOWNLOAD;
                if (checkPer()) {
                    type = "download";
                    showInterstitial();
                }
                break;
            case R.id.llFsParent:
            case R.id.ivFs:
                // This local url is separate from the url field and leaves it unchanged; the
                // full-screen screen gets the complete image address.
                String url = parentUrl + arrayListWall.get(viewpager.getCurrentItem()).getImage();
                Intent i = new Intent(this, FullScreenActivity.class);
                i.putExtra("walls_url", url);
                startActivity(i);
                break;
            case R.id.ivSet:

                if (checkPer()) {
                    type = "set";
                    showInterstitial();
                }
                break;
            case R.id.ivActionBack:
            case R.id.llActionBar:
                // The custom action bar's back controls follow the same path as the system back
                // key, including dismissing the dialog.
                onBackPressed();
                break;
            default:
                break;

        }
    }

    /**
     * Supplies one page per entry in arrayListWall. Each page inflates inf_wallpaper and has
     * Picasso load parentUrl plus the image name, hiding the page's progress bar on success or
     * error; an entry with no image name gets no load and keeps its progress bar.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return arrayListWall.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a key matches only its
            // own view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.inf_wallpaper, view, false);

            final CircularProgressBar progressBar = imageLayout.findViewById(R.id.pb_wall_details);
            ImageView imageView = imageLayout.findViewById(R.id.my_image_view);
            if (!Utility.isNull(arrayListWall.get(position).getImage())) {
                Picasso.get().load(parentUrl + arrayListWall.get(position).getImage()).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view returned by instantiateItem, which is also the key.
            container.removeView((View) object);
        }


    }

    /**
     * Requests the next batch from offset currentPage, with a dialog shown until
     * findWallsNextFetchCallback runs.
     */
    private void loadMoreItems() {
        isLoading = true;
        DialogAsync.getInstance(activity).show();
        apiInterface.doGetWallpapers(currentPage, aid).enqueue(findWallsNextFetchCallback);
    }

    /**
     * Returns false only after prompting for storage permission. onRequestPermissionsResult does
     * not resume the action, so the user has to tap again. Below M the permission is granted at
     * install, and from R on it can't be granted and saving through MediaStore needs none, so
     * this returns true.
     */
    public Boolean checkPer() {
        // Only Android M through Q can ask at runtime; below M the permission is granted at
        // install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return false;
            }
        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fetches the download and view counts for one wallpaper. Every reply, successful or not, also
     * posts a view through updateViews, so each page shown counts one view. Counts come as
     * strings, are parsed as long and shown through Utility.coolNumberFormat. A failure cancels
     * the call with no retry.
     */
    private void getImageDetails(final String id) {
        apiInterface.getImageDetails(id).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(Call<ImageDetailsModel> call, Response<ImageDetailsModel> response) {
                final ImageDetailsModel dataModel = response.body();
                updateViews(id);
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvDownloads.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getDownloads())));
                                tvViews.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getViews())));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Records a view for this aid and wallpaper and shows the returned view total; unlike
     * updateDownloads it does not compare id with the current page.
     */
    private void updateViews(String id) {
        apiInterface.setViews(aid, id).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(Call<ImageDetailsModel> call, Response<ImageDetailsModel> response) {
                final ImageDetailsModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvViews.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getViews())));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    /**
     * Records a download for this aid and wallpaper; called only after saveFile has written the
     * image.
     */
    private void updateDownloads(String id) {
        apiInterface.setDownloads(aid, id).enqueue(new Callback<ImageDetailsModel>() {
            @Override
            public void onResponse(Call<ImageDetailsModel> call, Response<ImageDetailsModel> response) {
                final ImageDetailsModel dataModel = response.body();
                if (dataModel != null && dataModel.isSuccess()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shown only while that wallpaper is still the current page.
                                if (id.equals(arrayListWall.get(viewpager.getCurrentItem()).getId()))
                                    tvDownloads.setText(Utility.coolNumberFormat(Long.parseLong(dataModel.getDownloads())));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ImageDetailsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Derives the file name from the URL with URLUtil.guessFileName, for example .../img/abc.jpg
     * gives abc.jpg, and sets file and fileUri. getFileUri reads url and file, so they must be set
     * first. No MediaStore row means a fresh fetch; a found row is reused, and for "save" only a
     * snackbar says it already exists.
     */
    private void download(URL url, String call_from) {
        if (!URLUtil.isValidUrl(url.toString())) {
            return;
        }
        downloadFileName = URLUtil.guessFileName(String.valueOf(url), null, null);
        file = new File(pictureDir, downloadFileName);
        fileUri = getFileUri(downloadFileName);
        if (fileUri == null) {
            callApi(call_from);
        } else {
            downloadFileUri = fileUri;
            if (call_from.equalsIgnoreCase("save")) {
                methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_already_saved));
            } else {
                postAlreadyDownload(call_from);
            }

        }
    }

    /**
     * Fetches the bytes for the url field, shows a dialog until the reply, then saves them and
     * runs the follow-up for call_from.
     */
    private void callApi(final String call_from) {

        pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        if (call_from.equals("save")) {
            pDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
        } else {
            pDialog.setMessage(getResources().getString(R.string.please_wait));
        }

        pDialog.setIndeterminate(false);
        // A finishing activity can't show a dialog; dismiss is still called in the callbacks.
        if (!activity.isFinishing()) {
            pDialog.show();
        }


        // The request uses the url field, so it fetches whatever goNext last built, not a value
        // passed in. The wallpaper's id is taken now, as the user may swipe before the response.
        final String wallId = arrayListWall.get(viewpager.getCurrentItem()).getId();
        apiInterface.download(url.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                pDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // saveFile also sets downloadFileUri, which postDownload passes on for
                        // share and set.
                        boolean writtenToDisk = saveFile(response.body());
                        if (writtenToDisk) {
                            // The download counter is bumped for the item that was downloaded.
                            updateDownloads(wallId);
                            postDownload(call_from);
                        }
                    }
                } else {
                    Toast.makeText(WallPaperDetailsActivity.this, "There is an error downloading wallpaper..", Toast.LENGTH_SHORT).show();
                    try {
                        // The error body is read into a local and not logged; the toast is the
                        // only feedback.
                        ResponseBody rb = response.errorBody();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                pDialog.dismiss();
                Toast.makeText(WallPaperDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes a fresh download. For "set", the file and a Uri go to SetWallpaperActivity through
     * static fields in Constants: the MediaStore Uri from Q on, a file Uri before. "save" only
     * shows a snackbar. Any other value shares downloadFileUri with read permission, a message
     * ending in the app link, and a MIME type from the URL's extension.
     */
    void postDownload(String call_from) {
        switch (call_from) {
            case "set":
                Constants.file = file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Constants.uri_setwall = downloadFileUri;
                } else {
                    Constants.uri_setwall = Uri.fromFile(file);
                }
                Intent intentSetWallpaper = new Intent(this, SetWallpaperActivity.class);
                startActivity(intentSetWallpaper);
                break;
            case "save":
                methods.showSnackBar(coordinatorLayout, getResources().getString(R.string.wallpaper_saved));
                break;
            default:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, downloadFileUri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n" + getString(R.string.app_name) + " - " + statusShareUrl);
                sharingIntent.setType(getFileMimeType(url));
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_wallpaper)));
                break;
        }
    }

    /**
     * Same routing as postDownload for an image already in MediaStore. "save" is handled by the
     * caller.
     */
    void postAlreadyDownload(String call_from) {

        // A call_from other than "set" or "share" does nothing here.
        switch (call_from) {
            case "set":
                Constants.file = file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Constants.uri_setwall = downloadFileUri;
                } else {
                    Constants.uri_setwall = Uri.fromFile(file);
                }
                Intent intentSetWallpaper = new Intent(this, SetWallpaperActivity.class);
                startActivity(intentSetWallpaper);
                break;

            case "share":
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_STREAM, downloadFileUri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + "\n" + getString(R.string.app_name) + " - " + statusShareUrl);
                sharingIntent.setType(getFileMimeType(url));
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_wallpaper)));
                break;
        }
    }

    /**
     * Variant without follow-up action: it checks MediaStore for the downloadFileName left by the
     * last two-argument download call, fetches with the dialog-free callApi on a miss, or stores
     * the Uri and shows a toast on a hit.
     */
    private void download(URL url) {
        if (!URLUtil.isValidUrl(url.toString())) {
            return;
        }
        fileUri = getFileUri(downloadFileName);
        if (fileUri == null) {
            callApi();
        } else {
            downloadFileUri = fileUri;
            Toast.makeText(this, "exist", Toast.LENGTH_SHORT).show();

        }
    }

    private Uri getFileUri(String fileName) {
        ContentResolver contentResolver = getContentResolver();
        String[] projection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.RELATIVE_PATH, MediaStore.Images.Media.OWNER_PACKAGE_NAME};
        } else {
            // MIME_TYPE appears twice in this projection; the loop below never reaches it.
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA};
        }

        String selection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.Images.Media.DISPLAY_NAME + " = ? AND " + MediaStore.Images.Media.MIME_TYPE + " = ? AND " + MediaStore.Images.Media.RELATIVE_PATH + " = ?" + " AND " + MediaStore.Images.Media.OWNER_PACKAGE_NAME + " = ?";
        } else {
            selection = MediaStore.Images.Media.DISPLAY_NAME + " = ? AND (" + MediaStore.Images.Media.MIME_TYPE + " = ? OR " + MediaStore.Images.Media.MIME_TYPE + " = ?)" + " AND " + MediaStore.Images.Media.DATA + " = ?";
        }

        String mimeType = getFileMimeType(url);
        String[] selectionArgs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // MediaStore stores relative paths with a trailing slash, so the Pictures value
            // saveFile inserts is matched here as Pictures/.
            selectionArgs = new String[]{fileName, mimeType, Environment.DIRECTORY_PICTURES + "/", getPackageName()};
        } else {
            selectionArgs = new String[]{fileName, mimeType, "image/*", file.getAbsolutePath()};
        }
        Uri queryUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        // Newest row first, so among duplicates the last inserted one is returned.
        String sortOrder = MediaStore.Images.Media._ID + " Desc";
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, sortOrder);
        Uri fileUri = null;
        if (c != null && c.getCount() > 0) {
            String[] colNames = c.getColumnNames();
            if (colNames != null && colNames.length > 0) {
                c.moveToFirst();
                // _ID is first in the projection, so the first row's id is returned before any
                // other column is read. Example: id 42 gives the query Uri followed by /42.
                for (int i = 0; i < c.getCount(); i++) {
                    for (String col : colNames) {
                        try {
                            String val = c.getString(c.getColumnIndex(col));
                            if (MediaStore.Images.Media._ID.equals(col)) {
                                fileUri = Uri.parse(queryUri.toString().concat("/").concat(val));
                                Log.d(TAG, col + " = " + val + " download uri " + fileUri.toString());
                                c.close();
                                return fileUri;
                            } else {
                                Log.d(TAG, col + " = " + val);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    c.moveToNext();
                }
                c.close();
            }
        }
        // Closes the cursor when it was empty or had no columns.
        if (c != null) c.close();
        return fileUri;
    }

    /**
     * Maps the URL's extension to a MIME type with MimeTypeMap, e.g. jpg gives image/jpeg; an
     * unknown or missing extension gives null.
     */
    private String getFileMimeType(URL url) {
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(String.valueOf(url));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    /**
     * Dialog-free fetch used by the one-argument download: on success it saves and shows a toast,
     * with no counter update or follow-up; on failure it logs the error body when present.
     */
    private void callApi() {
        apiInterface.download(url.toString()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null && saveFile(response.body())) {
                        Log.d(TAG, "download download onResponse isSuccess " + response.isSuccessful());
                        Toast.makeText(WallPaperDetailsActivity.this, "Downloaded", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.e(TAG, "download download onResponse null ");
                    }
                } else {
                    Toast.makeText(WallPaperDetailsActivity.this, "error in Download", Toast.LENGTH_SHORT).show();
                    try {
                        if (response.errorBody() != null) {
                            Log.e(TAG, "download download onResponse e " + response.errorBody().string());
                        } else {
                            Log.e(TAG, "download download onResponse error null ");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "download download onResponse e1 " + e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                Toast.makeText(WallPaperDetailsActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "download download onFailure e " + e.getLocalizedMessage());
            }
        });
    }


    /**
     * Creates a MediaStore image row named downloadFileName, under Pictures from Q on or at file's
     * path before Q, then copies the body in 4096-byte chunks. It sets downloadFileUri as a side
     * effect. contentLength may be -1 when unknown and only feeds the log. An IOException while
     * writing deletes the new row and returns false.
     */
    private boolean saveFile(ResponseBody body) {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] fileReader = new byte[4096];
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            is = body.byteStream();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, downloadFileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, getFileMimeType(url));
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                downloadFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                os = resolver.openOutputStream(Objects.requireNonNull(downloadFileUri));
            } else {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, downloadFileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, getFileMimeType(url));
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                downloadFileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                os = resolver.openOutputStream(Objects.requireNonNull(downloadFileUri));
            }
            Log.d(TAG, "downloadFileUri " + downloadFileUri);
            while (true) {
                int read = is.read(fileReader);

                if (read == -1) {
                    break;
                }

                os.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.d(TAG, "file saved: " + fileSizeDownloaded + " of " + fileSize);
            }

            // Flushes before the streams are closed in finally.
            os.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written image must not count as already saved on a later tap.
            if (downloadFileUri != null) getContentResolver().delete(downloadFileUri, null, null);
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                // A return in finally replaces the true from the try block, so a failing close
                // reports the save as failed.
                e.printStackTrace();
                // a failed close means the file may be incomplete
                return false;
            }
        }
    }
}
