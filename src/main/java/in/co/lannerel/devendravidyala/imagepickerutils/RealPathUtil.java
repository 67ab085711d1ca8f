/*
 * Turns a content URI into a filesystem path by reading the MediaStore DATA column. The three
 * variants are named for API ranges, and the caller picks one. The first looks up a document URI's
 * id in the external images table, while the other two query the URI directly. Each reads only the
 * first row and closes its cursor.
 */
package in.co.lannerel.devendravidyala.imagepickerutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathUtil {


    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {

        final String documentId = DocumentsContract.getDocumentId(uri);
        // A document id has the form type:id, so for example "image:42" yields "42". An id with no
        // colon throws ArrayIndexOutOfBoundsException.
        final String imageId = documentId.split(":")[1];

        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                column, sel, new String[]{imageId}, null);

        // With no matching row this variant returns an empty string, while the other two return
        // null.
        String filePath = "";

        // A null cursor throws here, because it is not checked.
        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst())
            filePath = cursor.getString(columnIndex);

        cursor.close();

        return filePath;
    }


    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        // Called directly, loadInBackground runs the query on the calling thread and blocks until
        // the cursor is ready.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // With no row, as for a deleted image, the result stays null.
            if (cursor.moveToFirst())
                result = cursor.getString(column_index);
            cursor.close();
        }

        return result;
    }


    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // Unlike the API 11 to 18 variant, a null cursor is not checked, so it throws
        // NullPointerException here.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // With no rows the result is null.
        String result = null;
        if (cursor.moveToFirst())
            result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

}
