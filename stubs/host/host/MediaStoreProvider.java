// Replacement for the device's MediaStore provider (authority "media") for Robolectric runs, which
// have none: images inserted through it get an _ID, keep RELATIVE_PATH with a trailing slash and
// the inserting app as OWNER_PACKAGE_NAME, can be queried, and keep their bytes in files.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.Images.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, " + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                + MediaStore.Images.Media.RELATIVE_PATH + " TEXT, " + MediaStore.Images.Media.OWNER_PACKAGE_NAME + " TEXT, "
                + MediaStore.Images.Media.DATA + " TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString(MediaStore.Images.Media.RELATIVE_PATH);
        if (relativePath != null && !relativePath.endsWith("/")) {
            row.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath + "/");
        }
        // in a Robolectric run the inserting app is the one app there is
        row.put(MediaStore.Images.Media.OWNER_PACKAGE_NAME, getContext().getPackageName());
        long id = db.insert(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        File file = new File(dir, String.valueOf(ContentUris.parseId(uri)));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
