/*
 * Wraps a single SQLite table of favourite wallpapers, keyed by the wallpaper's image id. The
 * nested SQLiteOpenHelper creates the table on first open, and OpenDataBase or getReadableDatabase
 * must run before any insert, query or delete, because those all use the static db handle. Queries
 * return cursors already moved to the first row, and deletes remove every row with the given image
 * id.
 */
package com.brisania.blackpinkjennie.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brisania.blackpinkjennie.models.ImageModel;

public class DbHelper {

    public static String TAG = "DbHelper";
    public static String ID = "id";
    public static final String KEY_DATE_CREATED = "date_created";
    public static final String KEY_DOWNLOADS = "downloads";
    public static final String KEY_VIEWS = "views";
    public static final String KEY_LIKED = "liked";
    public static final String KEY_IMAGE_ID = "image_id";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_THUMB = "thumb";

    static String TABLE_NAME_FAVOURITE_STATUS = "tbl_favourite";
    private static String DATABASE_NAME = "dbbpjennie";

    /**
     * All columns except the autoincrement id are TEXT, so downloads and views come back as
     * strings and readers must parse them. Nothing stops two rows from having the same image_id.
     */
    public final static String CREATE_TABLE_NAME_FAVOURITE_STATUS = "CREATE TABLE " + TABLE_NAME_FAVOURITE_STATUS + "( "
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_IMAGE_ID + " TEXT, "
            + KEY_IMAGE + " TEXT, "
            + KEY_THUMB + " TEXT, "
            + KEY_DOWNLOADS + " TEXT, "
            + KEY_VIEWS + " TEXT, "
            + KEY_DATE_CREATED + " TEXT" + ")";

    private static int DATABASE_VERSION = 1;



    /**
     * Static, so every DbHelper instance shares one handle. Each open call replaces it, and
     * CloseDataBase on any instance closes it for all of them.
     */
    private static SQLiteDatabase db;
    private Context mContext;
    private DataBaseHelper databasehelper;


    /**
     * Copies all six wallpaper fields and returns the new row id, or -1 if SQLite rejects the
     * insert.
     */
    public long insertIntoFavourite(ImageModel.WallpapersBean wallpaper) {

        ContentValues cv = new ContentValues();

        cv.put(KEY_IMAGE_ID, wallpaper.getId());
        cv.put(KEY_IMAGE, wallpaper.getImage());
        cv.put(KEY_THUMB, wallpaper.getThumb());
        cv.put(KEY_DATE_CREATED, wallpaper.getDate_created());
        cv.put(KEY_DOWNLOADS, wallpaper.getDownloads());
        cv.put(KEY_VIEWS, wallpaper.getViews());

        return db.insert(TABLE_NAME_FAVOURITE_STATUS, null, cv);
    }

    /**
     * Leaves downloads and views NULL for rows added through this variant.
     */
    public long insertIntoFavourite(String id, String image, String thumb, String dateCreated) {

        ContentValues cv = new ContentValues();

        cv.put(KEY_IMAGE_ID, id);
        cv.put(KEY_IMAGE, image);
        cv.put(KEY_THUMB, thumb);
        cv.put(KEY_DATE_CREATED, dateCreated);

        return db.insert(TABLE_NAME_FAVOURITE_STATUS, null, cv);
    }

    /**
     * Rewrites the same four columns on every row whose image_id equals id, and returns how many
     * rows changed.
     */
    public long updateFavourite(String id, String image, String thumb, String dateCreated) {

        ContentValues cv = new ContentValues();

        cv.put(KEY_IMAGE_ID, id);
        cv.put(KEY_IMAGE, image);
        cv.put(KEY_THUMB, thumb);
        cv.put(KEY_DATE_CREATED, dateCreated);

        String where = KEY_IMAGE_ID + " = ? ";

        return db.update(TABLE_NAME_FAVOURITE_STATUS, cv, where, new String[]{id});
    }


    /**
     * The cursor is moved onto its first row before it is returned, so callers read that row
     * directly. An empty table leaves the cursor past the end, with a count of 0.
     */
    public Cursor getAllFavourites() {

        String selectQuery = "Select * from " + TABLE_NAME_FAVOURITE_STATUS;

        Cursor cur = db.rawQuery(selectQuery, null);
        if (cur != null) {
            cur.moveToNext();
        }
        return cur;
    }

    public Cursor getFavourite(String id) {

        String selectQuery = "SELECT * FROM " + TABLE_NAME_FAVOURITE_STATUS + " WHERE " + KEY_IMAGE_ID + " = ?";
        // an unbound parameter compares as NULL, so a null id matches nothing
        Cursor cur = db.rawQuery(selectQuery, id == null ? null : new String[]{id});
        if (cur != null) {
            cur.moveToNext();
        }
        return cur;
    }

    /**
     * Returns the number of rows removed, which is 0 when the id is not saved.
     */
    public long deleteFavourite(String id) {
        return db.delete(TABLE_NAME_FAVOURITE_STATUS, KEY_IMAGE_ID + " = ?", new String[]{id});

    }


    public DbHelper(Context cntxt) {
        this.mContext = cntxt;
        databasehelper = new DataBaseHelper(cntxt);

    }

    /**
     * Must be called before any read or write; until then db is null.
     */
    public void OpenDataBase() {
        db = databasehelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase() {
        db = databasehelper.getReadableDatabase();
        return db;
    }

    private SQLiteDatabase getWritableDatabase() {
        db = databasehelper.getWritableDatabase();
        return db;
    }

    public void CloseDataBase() {
        db.close();
    }

    /**
     * Version 1. onCreate runs only when the database file does not exist yet. onUpgrade drops the
     * table and recreates it, so raising DATABASE_VERSION erases every saved favourite.
     */
    static class DataBaseHelper extends SQLiteOpenHelper {

        public DataBaseHelper(final Context cntxt) {
            super(cntxt, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_NAME_FAVOURITE_STATUS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAVOURITE_STATUS);
            onCreate(db);

        }
    }
}
