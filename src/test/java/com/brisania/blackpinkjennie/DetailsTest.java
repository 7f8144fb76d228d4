/*
 * Drives the wallpaper details screen end to end. Each test launches MainActivity, taps a grid
 * cell and takes over the WallPaperDetailsActivity it starts. It checks the shown counts,
 * favourites in DbHelper, paging of the All list with DialogAsync, full screen, and saving,
 * sharing and setting through the MediaStore and WallpaperManager shadows. Grid positions and
 * expected numbers refer to the data the test server hands out.
 */
package com.brisania.blackpinkjennie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brisania.blackpinkjennie.adapters.DbHelper;
import com.brisania.blackpinkjennie.ui.FullScreenActivity;
import com.brisania.blackpinkjennie.ui.MainActivity;
import com.brisania.blackpinkjennie.ui.SetWallpaperActivity;
import com.brisania.blackpinkjennie.ui.WallPaperDetailsActivity;
import com.brisania.blackpinkjennie.utils.Constants;
import com.brisania.blackpinkjennie.utils.DialogAsync;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import host.AppHost;

public class DetailsTest extends AppTest {

    private WallPaperDetailsActivity open(int gridId, int position) {
        MainActivity main = launch();
        // The tap goes to my_image_view inside the cell, because the grid adapter puts its click
        // listener on that view rather than on the cell.
        tap(item(main.findViewById(gridId), position).findViewById(R.id.my_image_view));
        return next(main, WallPaperDetailsActivity.class);
    }

    /**
     * Opens the 9th newest wallpaper, id 7, saved as wall07.jpg.
     */
    private WallPaperDetailsActivity openWall07() {
        return open(R.id.rv_all, 8);
    }

    private static String text(WallPaperDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Matches on display name only; the caller must close the cursor.
     */
    private Cursor saved(String name) {
        return app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DISPLAY_NAME + " = ?", new String[]{name}, null);
    }

    private Uri savedUri(String name) {
        try (Cursor cursor = saved(name)) {
            // Exactly one row, so this also fails if a second copy was saved.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The content Uri is built from the row's _ID.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
        }
    }

    @Test
    public void showsTheCountsAndRecordsAView_swipingShowsTheNextOnesCounts() {
        WallPaperDetailsActivity details = openWall07();
        assertEquals("15", text(details, R.id.tvDownloads));
        assertEquals("411", text(details, R.id.tvViews));

        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(9);
        AppHost.settle();
        assertEquals("8.9k", text(details, R.id.tvDownloads));
        assertEquals("1.3M", text(details, R.id.tvViews));
    }

    @Test
    public void theHeartStoresOrRemovesTheShownWallpaper() {
        WallPaperDetailsActivity details = openWall07();
        // A separate DbHelper on the application context reads the same favourites the screen
        // writes.
        DbHelper db = new DbHelper(app);
        db.OpenDataBase();
        // The first tap stores a row for id "7", and the second tap removes it.
        tap(details.findViewById(R.id.btnFav));
        assertEquals(1, db.getFavourite("7").getCount());
        tap(details.findViewById(R.id.btnFav));
        assertEquals(0, db.getFavourite("7").getCount());
    }

    @Test
    public void reachingTheLastLoadedWallpaperOfAllLoadsTheNextPage() {
        WallPaperDetailsActivity details = open(R.id.rv_all, 10);
        ViewPager pager = details.findViewById(R.id.vp_wall_details);
        pager.setCurrentItem(11);
        // The dialog is read before settling, while the page request is still outstanding.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof DialogAsync && loading.isShowing());
        AppHost.settle();
        // The count of 15 shows the new page was appended, and the dialog closes once it arrives.
        assertEquals(15, pager.getAdapter().getCount());
        assertFalse(loading.isShowing());
    }

    @Test
    public void afterLeavingWhileAPageLoads_theNextDetailsScreenShowsItsOwnLoadingDialog() {
        MainActivity main = launch();
        tap(item(main.findViewById(R.id.rv_all), 10).findViewById(R.id.my_image_view));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The controller is kept so the first screen can be paused, stopped and destroyed while
        // its page request is still in flight.
        ActivityController<WallPaperDetailsActivity> first = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup();
        AppHost.settle();
        ((ViewPager) first.get().findViewById(R.id.vp_wall_details)).setCurrentItem(11);
        // Remembered so the test can prove the second screen shows a dialog of its own.
        Dialog left = ShadowDialog.getLatestDialog();
        first.pause().stop().destroy();
        AppHost.settle();

        WallPaperDetailsActivity second = Robolectric.buildActivity(WallPaperDetailsActivity.class, intent).setup().get();
        AppHost.settle();
        // unparcelled, the intent's list already holds the page that the first screen added
        ViewPager pager = second.findViewById(R.id.vp_wall_details);
        // Moving to the last item, whatever the count now is, asks for the following page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(left, loading);
        assertTrue(loading.isShowing());
        AppHost.settle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void listsFromTrendingDoNotPage() {
        WallPaperDetailsActivity details = open(R.id.rv_popular, 13);
        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(14);
        AppHost.settle();
        // A null latest dialog also passes, so the test only requires that no paging dialog
        // appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogAsync);
    }

    @Test
    public void fullScreenShowsTheImageAlone_aTapClosesIt() {
        WallPaperDetailsActivity details = openWall07();
        tap(details.findViewById(R.id.ivFs));
        FullScreenActivity fullScreen = next(details, FullScreenActivity.class);
        // The extra is the server's base URL plus the walls path of wall07.jpg.
        assertEquals(server.getBaseUrl() + "brisania/jennie_wallpapers/images/walls/wall07.jpg", fullScreen.getIntent().getStringExtra(Constants.WALLS_URL));
        tap(fullScreen.findViewById(R.id.llFsParent));
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void downloadSavesUnderPicturesWithoutAskingForStorage_andCountsIt_onceOnly() throws Exception {
        WallPaperDetailsActivity details = openWall07();
        tap(details.findViewById(R.id.ivDownload));
        // Null means the screen made no runtime permission request.
        assertNull(shadowOf(details).getLastRequestedPermission());
        assertEquals(app.getString(R.string.wallpaper_saved), ShadowToast.getTextOfLatestToast());
        // A successful save raises the shown count from 15 to 16.
        assertEquals("16", text(details, R.id.tvDownloads));
        try (Cursor cursor = saved("wall07.jpg")) {
            cursor.moveToFirst();
            assertEquals("Pictures/", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        }
        try (InputStream in = app.getContentResolver().openInputStream(savedUri("wall07.jpg"))) {
            // The saved bytes must equal the stub file the server serves.
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/images/walls/wall07.jpg").toPath()), in.readAllBytes());
        }

        tap(details.findViewById(R.id.ivDownload));
        // A second tap shows the already-saved toast, leaves the count at 16, and savedUri still
        // finds exactly one row.
        assertEquals(app.getString(R.string.wallpaper_already_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("16", text(details, R.id.tvDownloads));
        savedUri("wall07.jpg");

        // swiping back while the next one downloads counts the download for the next one
        ViewPager pager = details.findViewById(R.id.vp_wall_details);
        pager.setCurrentItem(9);
        AppHost.settle();
        // performClick without settling leaves the download running while the pager moves.
        details.findViewById(R.id.ivDownload).performClick();
        pager.setCurrentItem(8);
        AppHost.settle();
        pager.setCurrentItem(9);
        AppHost.settle();
        pager.setCurrentItem(8);
        AppHost.settle();
        assertEquals("16", text(details, R.id.tvDownloads));
    }

    private void assertShared(Intent chooser, Uri image) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose stream extra must be the saved image's Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
        // The text is the share message, a newline, the app name, " - ", and a fixed status link.
        assertEquals(app.getString(R.string.share_message) + "\n" + app.getString(R.string.app_name)
                + " - https://example.com/jennie-wallpapers/status", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheImageWithTheMessageAndTheStatusLink_savedOrAlreadySaved() {
        WallPaperDetailsActivity details = openWall07();
        // The first share saves the image, so savedUri finds exactly one row for it.
        tap(details.findViewById(R.id.ivShare));
        Uri image = savedUri("wall07.jpg");
        assertShared(shadowOf(details).getNextStartedActivity(), image);

        // The second share must send the same Uri, reusing the saved file.
        tap(details.findViewById(R.id.ivShare));
        assertShared(shadowOf(details).getNextStartedActivity(), image);
    }

    @Test
    public void setHandsTheSavedImageOn_andSetWallpaperSetsIt() {
        WallPaperDetailsActivity details = openWall07();
        tap(details.findViewById(R.id.ivSet));
        SetWallpaperActivity set = next(details, SetWallpaperActivity.class);
        // The static Uri must point at the saved MediaStore row.
        assertEquals(savedUri("wall07.jpg"), Constants.uri_setwall);

        tap(set.findViewById(R.id.btnSetWallpaper));
        // The shadow holds a bitmap for the system wallpaper only after setStream has run.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(app.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
    }
}
