package com.brisania.blackpinkjennie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brisania.blackpinkjennie.adapters.DbHelper;
import com.brisania.blackpinkjennie.models.ImageModel;
import com.brisania.blackpinkjennie.models.WallpaperModel;
import com.brisania.blackpinkjennie.utils.DataBaseHelper;
import com.brisania.blackpinkjennie.utils.EndlessRecyclerViewScrollListener;
import com.brisania.blackpinkjennie.utils.Methods;
import com.brisania.blackpinkjennie.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void coolNumberFormatShortensFromAThousandUp() {
        assertEquals("0", Utility.coolNumberFormat(0));
        assertEquals("999", Utility.coolNumberFormat(999));
        assertEquals("1.0k", Utility.coolNumberFormat(1000));
        assertEquals("1.5k", Utility.coolNumberFormat(1549));
        assertEquals("999.9k", Utility.coolNumberFormat(999949));
        assertEquals("1.0M", Utility.coolNumberFormat(1000000));
        assertEquals("2.5G", Utility.coolNumberFormat(2500000000L));
    }

    @Test
    @Config(qualifiers = "w320dp-mdpi")
    public void columnWidthSplitsTheScreenLessThePadding() {
        Methods methods = new Methods(app);
        // (320 - 4 * 1) / 3 and (320 - 3 * 3) / 2
        assertEquals(105, methods.getColumnWidth(3, 1));
        assertEquals(155, methods.getColumnWidth(2, 3));
    }

    private static class FakeLayout extends LinearLayoutManager {
        int count, last;

        FakeLayout(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return last;
        }
    }

    @Test
    public void endlessScrollAsksOnceNearTheEnd_andStartsOverWhenTheListEmpties() {
        final List<Integer> pages = new ArrayList<>();
        FakeLayout layout = new FakeLayout(app);
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
            }
        };
        int[][] scrolls = {{13, 5}, {13, 12}, {13, 12}, {16, 15}, {0, -1}, {0, -1}, {13, 12}};
        for (int[] scroll : scrolls) {
            layout.count = scroll[0];
            layout.last = scroll[1];
            listener.onScrolled(null, 0, 0);
        }
        assertEquals(Arrays.asList(1, 2, 1), pages);
    }

    @Test
    public void favouritesAreStoredFoundAndDeletedByImageId() {
        DbHelper db = new DbHelper(app);
        db.OpenDataBase();
        ImageModel.WallpapersBean wall = new ImageModel.WallpapersBean("7", "walls/wall07.jpg", "thumbs/wall07.jpg", "2026-02-11", "15", "410");
        db.insertIntoFavourite(wall);
        db.insertIntoFavourite(wall);
        assertEquals(2, db.getFavourite("7").getCount());
        assertEquals(0, db.getFavourite("8").getCount());
        assertEquals("thumbs/wall07.jpg", db.getAllFavourites().getString(3));
        assertEquals(2, db.deleteFavourite("7"));
        assertEquals(0, db.getAllFavourites().getCount());
    }

    @Test
    public void dataBaseHelperCopiesTheAsset_andLikedQuotesAreTheFavourites() {
        DataBaseHelper helper = new DataBaseHelper(app);
        assertTrue(helper.getFavouriteList().isEmpty());
        helper.updateLiked("2", 1);
        ArrayList<WallpaperModel.WallpapersBean> liked = helper.getFavouriteList();
        assertEquals(1, liked.size());
        assertEquals("2", liked.get(0).getId());
        assertEquals("walls/wall02.jpg", liked.get(0).getImage());
        helper.updateLiked("2", 0);
        assertTrue(helper.getFavouriteList().isEmpty());
    }
}
