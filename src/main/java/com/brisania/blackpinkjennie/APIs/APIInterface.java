/*
 * Declares the Retrofit endpoints for categories, paged and ranked wallpaper lists, per-image view
 * and download counters, image details, shared data and other apps. Each method returns a Call
 * that the caller must execute or enqueue. The relative paths in the annotations are resolved
 * against the Retrofit instance's base URL.
 */
package com.brisania.blackpinkjennie.APIs;

import com.brisania.blackpinkjennie.models.AppsModel;
import com.brisania.blackpinkjennie.models.DataModel;
import com.brisania.blackpinkjennie.models.ImageDetailsModel;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.models.WallpaperCategoriesModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {
    String url = "brisania/jennie_wallpapers/apis/";

    @GET
    Call<ResponseBody> download(@Url String url);

    @GET("brisania/jennie_wallpapers/apis/getCategories.php")
    Call<WallpaperCategoriesModel> doGetCategories();

    @GET("brisania/jennie_wallpapers/apis/getWallpapers.php")
    Call<ImageModel> doGetWallpapers(@Query("page") int pageNumber, @Query("id") String cat_id);

    @GET("brisania/getData.php")
    Call<DataModel> doGetData(@Query("id") String id);

    @GET("brisania/moreapps/moreApps.php")
    Call<AppsModel> doGetApps();

    @GET("brisania/jennie_wallpapers/apis/getTrending.php")
    Call<ImageModel> getTrending(@Query("id") String id);
    @GET("brisania/jennie_wallpapers/apis/getHiViews.php")
    Call<ImageModel> getLatest(@Query("id") String id);

    /**
     * The second argument is sent as the imageId query parameter despite its Java name;
     * setDownloads below works the same way.
     */
    @GET("brisania/jennie_wallpapers/apis/setViews.php")
    Call<ImageDetailsModel> setViews(@Query("id") String id, @Query("imageId") String url);

    @GET("brisania/jennie_wallpapers/apis/setDownloads.php")
    Call<ImageDetailsModel> setDownloads(@Query("id") String id, @Query("imageId") String url);

    @GET("brisania/jennie_wallpapers/apis/getImageDetails.php")
    Call<ImageDetailsModel> getImageDetails(@Query("imageId") String id);
}
