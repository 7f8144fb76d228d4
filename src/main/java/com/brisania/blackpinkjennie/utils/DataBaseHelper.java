/*
 * Provides an SQLite database shipped as an app asset. On construction it copies the asset
 * "pog_multi" into the app's databases folder when no file exists there, then opens it through
 * SQLiteOpenHelper. getFavouriteList reads and updateLiked writes the liked column of the quotes
 * table. onUpgrade only sets mNeedUpdate; updateDataBase then deletes the file and copies it
 * again, so it must be called for a version change to take effect.
 */
package com.brisania.blackpinkjennie.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.brisania.blackpinkjennie.models.WallpaperModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * Static and set by every constructor call; the copy, the existence check, openDataBase and
     * updateDataBase all build their paths from it.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "pog_multi";
    private static String TAG = DataBaseHelper.class.getSimpleName();
    private SQLiteDatabase mDataBase;
    private String TABLE_NAME_CATEGORY = "category";
    private String TABLE_NAME_QUOTES = "quotes";
    private final Context mContext;
    /**
     * Set only by onUpgrade and cleared by updateDataBase once the copy is redone.
     */
    private boolean mNeedUpdate = false;

    public static final String KEY_ID = "_id";
    public static final String KEY_CATEGORY = "name";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_THUMB = "thumb";
    public static final String KEY_DATE_CREATED = "date_created";
    public static final String KEY_LIKED = "liked";

    /**
     * Raising this makes the next getWritableDatabase on an existing install call onUpgrade.
     */
    private static final int DB_VERSION = 1;

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // API 17 and later take the data directory from ApplicationInfo; older versions build the
        // path from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
            Log.d(TAG, DB_PATH);
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
            Log.d(TAG, DB_PATH);
        }
        this.mContext = context;
        // The copy has to come before getWritableDatabase, so that the helper opens the copied
        // file rather than a new empty one.
        copyDataBase();
        this.getWritableDatabase();
    }

    private void copyDataBase() {
        if (!checkDataBase()) {
            // Opening and closing an empty database creates the databases folder, so
            // FileOutputStream can open the path; the copy then overwrites that empty file.
            this.getWritableDatabase();
            this.close();
            try {
                Log.d(TAG, "DATABASE does not EXISTS");
                copyDBFile();
            } catch (IOException mIOException) {
                // Turning the IOException into an Error makes the constructor fail outright.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDBFile() throws IOException {
        InputStream mInput = mContext.getAssets().open(DB_NAME);
        OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // Copies in 1 KB chunks until read returns -1 at the end of the asset.
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    // check that the database file exists in the app's databases folder
    private boolean checkDataBase() {
        File mFile = new File(DB_PATH + DB_NAME);
        return mFile.exists();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion)
            mNeedUpdate = true;
    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public synchronized void close() {

        // Closes the separate handle from openDataBase as well as the helper's own.
        if (mDataBase != null)
            mDataBase.close();
        super.close();

    }

    public boolean openDataBase() throws SQLException {
        String mPath = DB_PATH + DB_NAME;
        // Stores a second handle in mDataBase; CREATE_IF_NECESSARY creates an empty file if none
        // exists.
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    public void updateDataBase() throws IOException {
        if (mNeedUpdate) {
            File mFile = new File(DB_PATH + DB_NAME);
            if (mFile.exists())
                mFile.delete();
            copyDataBase();
            mNeedUpdate = false;
        }
    }

    public ArrayList<WallpaperModel.WallpapersBean> getFavouriteList() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects rows whose liked column equals "1", and all column values are read back as
        // strings.
        Cursor cursor = db.query(TABLE_NAME_QUOTES, null, KEY_LIKED + " = ?", new String[]{"1"}, null, null, null);
        ArrayList<WallpaperModel.WallpapersBean> data = new ArrayList<>();
        // With no liked rows the cursor is empty and an empty list is returned, not null.
        if (cursor.moveToFirst()) {
            do {
                WallpaperModel.WallpapersBean wallpaperModel = new WallpaperModel.WallpapersBean();

                wallpaperModel.setId(cursor.getString(cursor.getColumnIndex(KEY_ID)));
                wallpaperModel.setImage(cursor.getString(cursor.getColumnIndex(KEY_IMAGE)));
                wallpaperModel.setThumb(cursor.getString(cursor.getColumnIndex(KEY_THUMB)));

                wallpaperModel.setDate_created(cursor.getString(cursor.getColumnIndex(KEY_DATE_CREATED)));

                data.add(wallpaperModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    /**
     * Returns true whenever update doesn't throw, even if no row has that id, since the
     * affected-row count isn't checked; false comes only from an exception.
     */
    public boolean updateLiked(String jid, int liked) {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put(KEY_LIKED, liked);

            db.update(TABLE_NAME_QUOTES, values, KEY_ID + " = ?", new String[]{String.valueOf(jid)});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
