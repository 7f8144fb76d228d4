/*
 * Sets up the home screen and runs asynchronous Retrofit requests through APIInterface. onCreate
 * builds the tab pager from the tabs string array and loads a banner ad. It then calls getData,
 * which copies its answer into SharedPrefs and Constants.adShow for later use, and getCategories,
 * whose answer becomes the adapter of the category strip. The options menu reads the stored links
 * when an item is chosen, and More apps fetches its list again on each choice and shows it in a
 * dialog. Failed requests are cancelled and otherwise ignored, so the screen keeps whatever it
 * already shows.
 */
package com.brisania.blackpinkjennie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisania.blackpinkjennie.APIs.APIClient;
import com.brisania.blackpinkjennie.APIs.APIInterface;
import com.brisania.blackpinkjennie.R;
import com.brisania.blackpinkjennie.adapters.AdapterCategoriesHome;
import com.brisania.blackpinkjennie.adapters.MoreAppsAdapter;
import com.brisania.blackpinkjennie.interfaces.RecyclerViewClickListener;
import com.brisania.blackpinkjennie.models.AppsModel;
import com.brisania.blackpinkjennie.models.DataModel;
import com.brisania.blackpinkjennie.models.WallpaperCategoriesModel;
import com.brisania.blackpinkjennie.ui.fragments.AllFragment;
import com.brisania.blackpinkjennie.ui.fragments.MostViewedFragment;
import com.brisania.blackpinkjennie.ui.fragments.PopularFragment;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.SharedPrefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: category tiles above the All, Trending and Most viewed tabs. On start it fetches
 * the app data and keeps its links for the menu and the other screens.
 */
public class MainActivity extends AppCompatActivity {
    APIInterface apiInterface;
    SharedPrefs sharedPrefs;
    RecyclerView rvCategories;
    AdapterCategoriesHome adapterCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPrefs = new SharedPrefs(this);
        // Must be created before getData and getCategories run at the end of onCreate; APIClient
        // reads the server address setting on each getClient call.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        rvCategories = findViewById(R.id.rv_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        final String[] tabs = getResources().getStringArray(R.array.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // With this behavior only the visible tab is resumed; the others are held at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Every position past 1 gets MostViewedFragment, so a tabs array longer than three
                // would repeat it.
                switch (position) {
                    case 0:
                        return AllFragment.newInstance(position);
                    case 1:
                        return PopularFragment.newInstance(position);
                    default:
                        return MostViewedFragment.newInstance(position);
                }
            }

            @Override
            public int getCount() {
                // Pages and titles both come from the same array, so they stay in step.
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });

        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        getData();
        getCategories();
    }

    void getData() {
        // The id comes from the private preferences file, and "def" is sent when nothing is
        // stored.
        String aid = getSharedPreferences(Constants.FOLDER_NAME, MODE_PRIVATE).getString(Constants.AID, "def");
        apiInterface.doGetData(aid).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // Retrofit gives a null body for an unsuccessful response, so nothing is stored
                // then.
                DataModel data = response.body();
                if (data != null) {
                    sharedPrefs.setAppShareLink(data.getAppShareLink());
                    sharedPrefs.setAppRateLink(data.getAppRateLink());
                    sharedPrefs.setStatusShareLink(data.getStatusShareLink());
                    sharedPrefs.setPrivacyPolicy(data.getPrivacyPolicy());
                    sharedPrefs.setParentUrl(data.getParentUrl());
                    // Static, so other screens read the same value.
                    Constants.adShow = data.getAdShow();
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                // The failure is dropped, and links stored by an earlier successful call remain in
                // SharedPrefs.
                call.cancel();
            }
        });
    }

    void getCategories() {
        apiInterface.doGetCategories().enqueue(new Callback<WallpaperCategoriesModel>() {
            @Override
            public void onResponse(Call<WallpaperCategoriesModel> call, Response<WallpaperCategoriesModel> response) {
                WallpaperCategoriesModel model = response.body();
                if (model != null && model.getCategories() != null) {
                    // The listener reads the field adapterCategories at click time; it is assigned
                    // here before the adapter is attached, so any click sees it set.
                    adapterCategories = new AdapterCategoriesHome(MainActivity.this, model.getCategories(), new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int position) {
                            openLink(adapterCategories.getAppUrl(position));
                        }
                    });
                    rvCategories.setAdapter(adapterCategories);
                }
            }

            @Override
            public void onFailure(Call<WallpaperCategoriesModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    void getApps() {
        apiInterface.doGetApps().enqueue(new Callback<AppsModel>() {
            @Override
            public void onResponse(Call<AppsModel> call, Response<AppsModel> response) {
                AppsModel model = response.body();
                if (model != null && model.getApps() != null) {
                    // Final so that the anonymous listener can capture it.
                    final MoreAppsAdapter adapter = new MoreAppsAdapter(MainActivity.this, model.getApps());
                    adapter.setOnItemClickListener(new MoreAppsAdapter.MyClickListener() {
                        @Override
                        public void onItemClick(int position, View v) {
                            openLink(adapter.getItem(position).getLink());
                        }
                    });
                    // A fresh list view is built for each dialog and used as its whole content.
                    RecyclerView rvApps = new RecyclerView(MainActivity.this);
                    rvApps.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                    rvApps.setAdapter(adapter);
                    // The dialog appears only once the list has arrived; a failure or an empty
                    // body shows nothing.
                    new AlertDialog.Builder(MainActivity.this).setTitle(R.string.more_apps).setView(rvApps).show();
                }
            }

            @Override
            public void onFailure(Call<AppsModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    void openLink(String url) {
        // The url comes straight from server data or stored links and is handed to whatever app
        // handles ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_favourites) {
            startActivity(new Intent(this, FavouriteActivity.class));
        } else if (id == R.id.action_more_apps) {
            getApps();
        } else if (id == R.id.action_share_app) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The text is the app name, " - ", and the stored share link.
            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - " + sharedPrefs.getAppShareLink());
            startActivity(Intent.createChooser(share, getString(R.string.share_app)));
        } else if (id == R.id.action_rate_app) {
            openLink(sharedPrefs.getAppRateLink());
        } else if (id == R.id.action_privacy_policy) {
            openLink(sharedPrefs.getPrivacyPolicy());
        } else {
            // Unhandled ids go to the superclass; every handled id reaches return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
