/*
 * Wraps a host Activity to launch this package's gallery and camera screens for a result, and adds
 * bitmap helpers that read image files from external storage. Both file loaders first decode only
 * the bounds, pick a sample factor with getSampleSize, then decode the pixels. getImageFromSDCard
 * also applies EXIF rotation and falls back to getScaledImage at 120 by 120 when memory runs out.
 * Most helpers catch exceptions and report failure as null or false instead of throwing.
 */
package in.co.lannerel.devendravidyala.imagepickerutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImagePicker {

    /**
     * Supplies the package manager, window manager and content resolver, and receives the results
     * in its onActivityResult, under the caller's request code.
     */
    private Activity activity;


    public enum IMAGE_SELECTION {SINGLE, MULTIPLE};


    @SuppressLint("NewApi")
    public ImagePicker(Activity activity) {
        this.activity = activity;
    }



    /**
     * This methods starts gallery activity
     *
     * @param requestCode the request code required to be returned
     */
    public void startGalleryActivityForResult(int requestCode){
        Intent intent = new Intent(activity, GalleryActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * This methods starts camera activity
     *
     * @param requestCode the request code required to be returned
     */
    public void startCameraActivityForResult(int requestCode){
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * This methods checks if camera is available or not
     */
    public boolean isCameraAvailable() {
        PackageManager packageManager = activity.getPackageManager();
        Intent checkIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(checkIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when any installed activity handles ACTION_IMAGE_CAPTURE, which tests for a camera
        // app in general rather than for CameraActivity.
        return list.size() > 0;
    }


    /* ======================================== UTILITY METHODS ========================================= */

    public boolean isSdCardAvailabe() {
        // Only MEDIA_MOUNTED counts, so read-only media gives false, and every file-reading helper
        // then returns null.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when storage is not mounted, when the path is empty, or on any exception.
     * targetH only affects sampling: scaleDown makes the longer side equal targetW, so a 4:3 photo
     * with targetW 120 ends at about 120x90.
     */
    public Bitmap getScaledImage(String imagePath, int targetW, int targetH) {
        try {
            if (isSdCardAvailabe() && !TextUtils.isEmpty(imagePath)) {

                // 1. find out original size
                // Get the dimensions of the bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // This pass only fills outWidth and outHeight, which getSampleSize reads, and
                // allocates no pixels.
                bmOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, bmOptions);

                // 2. compute the sample size for the target dimensions
                bmOptions.inSampleSize = getSampleSize(bmOptions, targetW,
                        targetH);

                // 3. decode the sampled image
                bmOptions.inJustDecodeBounds = false;
                bmOptions.inPurgeable = true;
                bmOptions.inDither = false;
                bmOptions.inScaled = false;
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // An undecodable file gives null here, so scaleDown throws and the catch turns
                // that into a null result.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);

                bitmap = scaleDown(bitmap, targetW, true);

                return bitmap;
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * The smaller ratio keeps both sides within maxImageSize. For example, 250x188 with 120 gives
     * ratio 0.48 and a 120x90 result. A ratio above 1 enlarges small images, and a null bitmap
     * throws.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                                   boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height,
                filter);
    }

    /**
     * Decodes a file at a sample suited to the current screen size and rotates it upright from its
     * EXIF orientation. Returns null on a missing or undecodable file, on unmounted storage or on
     * an empty path.
     */
    public Bitmap getImageFromSDCard(String imagePath) {

        try {
            if (isSdCardAvailabe() && !TextUtils.isEmpty(imagePath)) {
                File imgFile = new File(imagePath);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                // This stream is read past the header by the bounds pass, so the real decode below
                // opens a new FileInputStream. Each stream is closed after its decode.
                try (FileInputStream boundsStream = new FileInputStream(imgFile)) {
                    BitmapFactory.decodeStream(boundsStream, null, options);
                }
                Display display = activity.getWindowManager()
                        .getDefaultDisplay();
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight();
                options.inSampleSize = getSampleSize(options, screenWidth,
                        screenHeight);

                // The decoded image may still be larger than the screen, so it
                // is scaled to fit below when no sampling was applied
                options.inJustDecodeBounds = false;
                try {
                    Bitmap decodedBitmap = null;
                    Bitmap bmp = null;
                    try (FileInputStream imageStream = new FileInputStream(imgFile)) {
                        // A null result here makes the next line throw, which the outer catch
                        // turns into null.
                        decodedBitmap = BitmapFactory.decodeStream(imageStream, null, options);
                    }

                    int width = decodedBitmap.getWidth();
                    int height = decodedBitmap.getHeight();
                    int rotate = 0;
                    ExifInterface exif = new ExifInterface(imagePath);
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    // Orientations other than the three rotations, such as the mirrored ones,
                    // leave rotate at 0, so no rotation is applied.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            rotate = 0;
                            break;
                    }

                    // This branch runs only when no sampling was applied and both sides exceed the
                    // screen. scaleX and scaleY are set separately, so the image is stretched to
                    // exactly the screen size. For example, 1200x2000 on a 1080x1920 screen gets
                    // sample 1 and becomes 1080x1920.
                    if ((options.inSampleSize == 1) && (width > screenWidth)
                            && (height > screenHeight)) {
                        Matrix matrix = new Matrix();
                        float scaleX = (float) screenWidth / (float) width;
                        float scaleY = (float) screenHeight / (float) height;
                        matrix.postScale(scaleX, scaleY);
                        // The rotation follows the scale, so scaling uses the image's own axes,
                        // and a 90 or 270 result comes out as screen height by screen width.
                        switch (rotate) {
                            case 90:
                                matrix.postRotate(90);
                                break;
                            case 180:
                                matrix.postRotate(180);
                                break;
                            case 270:
                                matrix.postRotate(270);
                                break;
                        }
                        bmp = Bitmap.createBitmap(decodedBitmap, 0, 0, width,
                                height, matrix, true);
                    } else {
                        switch (rotate) {
                            case 90:
                                bmp = rotateBitmap(decodedBitmap, 90);
                                break;
                            case 180:
                                bmp = rotateBitmap(decodedBitmap, 180);
                                break;
                            case 270:
                                bmp = rotateBitmap(decodedBitmap, 270);
                                break;
                            default:
                                bmp = decodedBitmap;
                                break;
                        }
                    }
                    return bmp;
                } catch (OutOfMemoryError ex) {
                    // OutOfMemoryError is not an Exception, so the outer catch would miss it. This
                    // catch retries at a 120-pixel size instead.
                    return getScaledImage(imagePath, 120, 120);
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Rounds each dimension's ratio to the target and keeps the smaller one. For example,
     * 4000x3000 against 1080x1920 gives round(3.7)=4 and round(1.56)=2, so 2. Rounding can push
     * the sampled image below the target in that dimension.
     */
    private int getSampleSize(BitmapFactory.Options options, int targetW,
                              int targetH) {

        // Original image origin size
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;

        int inSampleSize;

        if (originHeight > targetH || originWidth > targetW) {
            final int heightRatio = Math.round((float) originHeight
                    / (float) targetH);
            final int widthRatio = Math.round((float) originWidth
                    / (float) targetW);
            // Use the smaller resize proportion
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else {
            inSampleSize = 1;
        }

        // A ratio under 0.5 rounds to 0. For example, height 100 against 300 while width 2000
        // exceeds 1000 gives min(0, 2) = 0, which is forced up to 1.
        inSampleSize = inSampleSize <= 0 ? 1 : inSampleSize;

        return inSampleSize;
    }

    /**
     * Shrinks a bitmap to fit the target, never enlarging it, and checks width before height. For
     * example, 2000x1000 into 800x600 gives 800x400. When the clamp applies, the aspect ratio is
     * not kept: 1000x3000 gives a computed height of 2400, clamped to 600, so 800x600. Integer
     * division truncates. A failed scale returns the input unchanged, and a null bitmap returns
     * null.
     */
    public Bitmap scaleToActualAspectRatio(Bitmap bitmap, int targetWidth,
                                           int targetHeight) {
        if (bitmap != null) {
            // Cleared once the width branch runs, so the height branch cannot scale a second time
            // from the stale original sizes.
            boolean flag = true;
            int deviceWidth = 0;
            int deviceHeight = 0;

            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            if (bitmapWidth > targetWidth) {
                flag = false;
                deviceWidth = targetWidth;
                deviceHeight = (targetWidth * bitmapHeight) / bitmapWidth;
                if (deviceHeight > targetHeight) {
                    deviceHeight = targetHeight;
                }
                try

                {
                    bitmap = Bitmap.createScaledBitmap(bitmap, deviceWidth,
                            deviceHeight, true);
                } catch (Exception e)

                {
                }
            }

            if (flag && bitmapHeight > targetHeight) {
                deviceHeight = targetHeight;
                deviceWidth = (bitmapWidth * targetHeight) / bitmapHeight;
                if (deviceWidth > targetWidth) {
                    deviceWidth = targetWidth;
                }

                try
                {
                    bitmap = Bitmap.createScaledBitmap(bitmap, deviceWidth,
                            deviceHeight, true);
                } catch (Exception e)
                {
                }
            }

        }
        return bitmap;
    }


    /* ==================== Custom methods ============================ */
    public Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Bitmap originalBitmap = bitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);

            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            bitmap = originalBitmap;
        }

        return bitmap;
    }

    /**
     * Always writes PNG bytes, whatever the extension of finalPath, and replaces any existing
     * file. Returns false for a null bitmap, a failed encode or a write error.
     */
    public boolean storeImageInSdCard(Bitmap bitmap, String finalPath) {
        boolean flag = false;
        try {
            byte[] imageByte = convertBitmapToByteArray(bitmap);
            if (imageByte != null) {
                try (OutputStream out = new FileOutputStream(finalPath)) {
                    out.write(imageByte);
                    out.flush();
                }
                flag = true;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public byte[] convertBitmapToByteArray(Bitmap bitmap) {
        byte[] imageByte = null;
        if (bitmap == null)
            return null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            imageByte = bos.toByteArray();
        } catch (Exception e) {
        }
        return imageByte;
    }

    /**
     * Returns false when the file does not exist. A null path throws inside the try and also
     * yields false.
     */
    public boolean deleteImage(String path) {
        boolean flag = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                flag = file.delete();
            }
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    /**
     * Copies the URI's raw bytes unchanged, with no decoding. Any failure prints the stack trace
     * and returns false, and any bytes already written stay in the file.
     */
    public boolean saveImageFromUri(Uri uri, String newImagePath) {
        try {

            // Both streams are closed even when reading or writing fails.
            try (InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                 FileOutputStream fileOutputStream = new FileOutputStream(newImagePath)) {
                byte[] buffer = new byte[1024]; int bytesRead = 0;
                while ((bytesRead = inputStream.read(buffer)) != -1){
                    // Only bytesRead bytes are written because the last chunk is usually shorter than
                    // the buffer.
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace(); return false;
        }
    }

}
