/*
 * Queries the MediaStore for every external image, newest added first, and groups the image paths
 * into one PhotoDirectory per bucket display name. The folders come back in the order in which
 * their first, and so newest, image was seen.
 */
package utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import entities.PhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtil {
    /**
     * The device images grouped by folder, newest first; folders in the order of their newest
     * image.
     */
    public static List<PhotoDirectory> getAllPhotoDirectory(Activity activity) {
        // The map keeps insertion order, not access order, so each folder keeps the place of its
        // newest image.
        Map<String, PhotoDirectory> map = new LinkedHashMap<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The column indexes follow the projection: 0 is DATA and 1 is
                    // BUCKET_DISPLAY_NAME.
                    String path = cursor.getString(0);
                    String dir = cursor.getString(1);
                    PhotoDirectory directory = map.get(dir);
                    if (directory == null) {
                        directory = new PhotoDirectory(dir);
                        map.put(dir, directory);
                    }
                    directory.getPhotoes().add(path);
                }
            } finally {
                cursor.close();
            }
        }
        // A null cursor gives an empty list.
        return new ArrayList<>(map.values());
    }
}
