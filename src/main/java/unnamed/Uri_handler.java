/*
 * Provides a content provider in which every uri, whatever its path, opens the one temp_photo.jpg
 * in the app's internal files folder, in the mode the caller asks for. Another app, such as a
 * camera, can write a photo there through contentUri. getType reports every uri as image/jpeg.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves contentUri as the temp_photo.jpg in getFilesDir(): the camera writes there when external
 * storage is not mounted, and the screens then crop and read that same file.
 */
public class Uri_handler extends ContentProvider {

    public static final Uri contentUri = Uri.parse("content://top.soldenor.photo/temp_photo.jpg");

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the caller's mode string, such as "w" or "rw", into open flags. Opening
        // for read a file that does not exist throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "temp_photo.jpg"),
                ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
