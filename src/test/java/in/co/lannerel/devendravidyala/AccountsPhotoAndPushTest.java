/*
 * End-to-end checks run under Robolectric against the test school server. They list Ask a Teacher
 * entries and open a chat, switch to another student and restart main with that student, pick a
 * photo from the gallery or the camera and upload it, and post push notifications. Each test
 * stores a logged-in student, starts the main screen and drives it by taps and replayed activity
 * results. It then checks views, stored preferences and the server's copy. The gallery test's
 * camera part reuses the same picked file and media-store row.
 */
package in.co.lannerel.devendravidyala;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import in.co.lannerel.devendravidyala.imagepickerutils.CameraActivity;
import in.co.lannerel.devendravidyala.imagepickerutils.GalleryActivity;
import in.co.lannerel.devendravidyala.imagepickerutils.ImageProperties;
import in.co.lannerel.devendravidyala.models.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountsPhotoAndPushTest extends AppTestBase {

    /**
     * This measures and lays out a list at phone size outside rows(), so holders exist for the
     * rows that fit that screen, not for every row.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View header(Activity main) {
        // The navigation drawer's first header holds the student's photo, name, class and school.
        return ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
    }

    /** The photo Picasso delivered (cropped to 110x110), or null while only the placeholder shows; waited for so no Picasso work outlives a test. */
    private static Bitmap photo(View root, int id) {
        Drawable drawable = ((ImageView) root.findViewById(id)).getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap != null && bitmap.getWidth() == 110 && bitmap.getHeight() == 110 ? bitmap : null;
    }

    @Test
    public void askATeacherListsEntriesAndOpensTheChat() throws Exception {
        loggedInAs("1001", "Arjun Sharma", "Male");
        EduMainActivity main = startMain();
        // These counts are the entries the test server returns for this student. Tapping the first
        // card starts the chat screen, and the captured intent is then used to build that screen.
        RecyclerView list = rows(open(main, R.id.nav_ask_teacher), R.id.announcementsRecycleView);
        assertTrue(shown(main) instanceof AskATeacherFragment);
        assertEquals(14, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.itemCardView).performClick();
        Intent next = nextStarted(main);
        assertEquals(AskATeacherChatActivity.class.getName(), next.getComponent().getClassName());

        // The chat activity is built from the captured intent, so it receives exactly the extras
        // the list put into it.
        AskATeacherChatActivity chat = Robolectric.buildActivity(AskATeacherChatActivity.class, next).setup().get();
        RecyclerView chatList = chat.findViewById(R.id.chatRecycleView);
        assertEquals(8, chatList.getAdapter().getItemCount());
        // Row 7 is the last of the 8 messages; laidOut makes sure a holder exists before it is
        // looked up.
        assertNotNull(row(laidOut(chatList), 7).findViewById(R.id.chatCardView));
    }

    @Test
    public void switchAccountsStoresTheOtherStudentAndRestartsMain() throws Exception {
        loggedInAs("1001", "Arjun Sharma", "Male");
        // A student with no photo: the server gives the image as empty.
        UserModel noPhoto = prefs().getUserData();
        noPhoto.setStudent_image("");
        prefs().setUserData(noPhoto);
        EduMainActivity main = startMain();
        RecyclerView list = rows(open(main, R.id.nav_switch_accounts), R.id.accountsRecycleView);
        // There are two rows: the stored student first, then one other student.
        assertEquals(2, list.getAdapter().getItemCount());
        View current = row(list, 0), other = row(list, 1);
        assertEquals("Arjun Sharma", text(current, R.id.accountNameTextView));
        // With no photo, the current row falls back to the drawable for a Male student and its
        // card takes the error colour, while the other row stays white.
        assertEquals(R.drawable.ic_boy, Shadows.shadowOf(((ImageView) current.findViewById(R.id.accountImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(ContextCompat.getColor(main, R.color.colorImageError), ((CardView) current.findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor());
        assertEquals("Priya Sharma", text(other, R.id.accountNameTextView));
        assertEquals("8th Class", text(other, R.id.classTextView));
        assertEquals(ContextCompat.getColor(main, R.color.colorWhite), ((CardView) other.findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor());
        // Waiting for the other row's photo lets Picasso finish before the click, so none of its
        // work outlives the test.
        waitFor(() -> photo(other, R.id.accountImageView) != null);

        other.findViewById(R.id.cardView).performClick();
        // Switching finishes main; after that, the stored user is the other student with the
        // school's fields copied in.
        waitFor(() -> main.isFinishing());
        UserModel user = prefs().getUserData();
        assertEquals("1002", user.getStudent_id());
        assertEquals("Green Valley Public School", user.getSchool_name());
        assertEquals("Mrs. Anita Rao", user.getPrincipal_name());
        assertTrue(user.getSchool_logo().endsWith("logo.png"));
        Intent next = nextStarted(main);
        assertEquals(EduMainActivity.class.getName(), next.getComponent().getClassName());

        // A new main built from the restart intent reads the stored user, so its header shows the
        // switched student.
        EduMainActivity newMain = Robolectric.buildActivity(EduMainActivity.class, next).setup().get();
        assertEquals("Priya Sharma", text(header(newMain), R.id.studentNameTextView));
        assertEquals("8th Class", text(header(newMain), R.id.classTextView));
        assertEquals("Green Valley Public School", text(header(newMain), R.id.schoolNameTextView));
        waitFor(() -> photo(header(newMain), R.id.studentImageView) != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoBecomesTheStudentsImageAndACameraPhotoIsRead() throws Exception {
        // NATIVE graphics mode gives real bitmap encoding, decoding and pixel reads, and mounted
        // storage lets external file paths be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loggedInAs("1001", "Arjun Sharma", "Male");
        String before = prefs().getUserData().getStudent_image();
        EduMainActivity main = startMain();
        header(main).findViewById(R.id.studentImageView).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        assertEquals("Camera", items.getAdapter().getItem(0).toString());
        assertEquals("Gallery", items.getAdapter().getItem(1).toString());
        // Choosing item 1 starts GalleryActivity for a result; that intent is captured here and
        // replayed later.
        items.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());

        // The picked image is a 40x20 solid red PNG with an EXIF orientation of 270 degrees, so
        // later steps can see whether its size, colour and orientation survive.
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ExifInterface exif = new ExifInterface(picked.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        Calendar taken = Calendar.getInstance();
        taken.set(2026, Calendar.NOVEMBER, 20, 10, 30);
        // Values follow the cursor's column order in PickedImageProvider.query: two timestamps in
        // seconds and DATE_TAKEN in milliseconds, as MediaStore keeps them, then name, size in
        // bytes, MIME type, title and an orientation column of 0. 1572864 bytes is 1.5 × 1024 ×
        // 1024, hence the expected 1.5 MB.
        PickedImageProvider.row = new Object[]{picked.getPath(), taken.getTimeInMillis() / 1000, taken.getTimeInMillis() / 1000, taken.getTimeInMillis(), "picked.png", "1572864", "image/png", "picked", 0};
        Robolectric.setupContentProvider(PickedImageProvider.class, "media");
        ShadowActivity gallery = Shadows.shadowOf(Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get());
        // GalleryActivity starts its own picker for a result; replaying that result with a content
        // URI makes GalleryActivity read the provider's row.
        Intent pick = gallery.getNextStartedActivityForResult().intent;
        Locale locale = Locale.getDefault();
        // The default locale is switched only around the result and restored in finally, so later
        // tests keep the original even if this call throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            gallery.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        } finally {
            Locale.setDefault(locale);
        }
        ImageProperties props = gallery.getResultIntent().getParcelableExtra("image");
        assertEquals(picked.getPath(), props.getPath());
        // All three dates are expected in the same form even though their columns differ in units,
        // so both the seconds and the milliseconds must be converted.
        assertEquals("20 11 2026", props.getDateAdded());
        assertEquals("20 11 2026", props.getModifiedDate());
        assertEquals("20 11 2026", props.getDateTaken());
        assertEquals(1.5, props.getSizeInMB(), 0);
        // The orientation comes out as 270, matching the file's EXIF tag rather than the row's 0.
        assertEquals(270, props.getOrientationInDegrees());
        // Handing the gallery's result back to main starts the upload, after which the stored
        // image URL changes to one naming student_1001.
        Shadows.shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, gallery.getResultIntent());

        waitFor(() -> {
            String image = prefs().getUserData().getStudent_image();
            return image != null && image.contains("student_1001") && !image.equals(before);
        });
        waitFor(() -> photo(header(main), R.id.studentImageView) != null);
        // The uploaded file is fetched back from the server. The test checks its leading bytes,
        // its 400x200 size (ten times the 40x20 source, same aspect, not rotated) and a red centre
        // pixel.
        byte[] stored = fetch(prefs().getUserData().getStudent_image());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(stored, 4));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(400, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertEquals(Color.RED, uploaded.getPixel(200, 100));

        // From the camera: the camera app writes the photo where it is told, and the media scan finds its row.
        ResolveInfo cameraApp = new ResolveInfo();
        // Registering an activity for ACTION_IMAGE_CAPTURE gives CameraActivity a camera app to
        // resolve; without it, the capture intent would have no handler.
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Camera";
        Shadows.shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        header(main).findViewById(R.id.studentImageView).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity camera = Shadows.shadowOf(Robolectric.buildActivity(CameraActivity.class, Shadows.shadowOf(main).getNextStartedActivityForResult().intent).setup().get());
        Intent capture = camera.getNextStartedActivityForResult().intent;
        // The capture intent names the output file. Copying the picked image there and pointing
        // the provider's path column at it plays the part of the camera app and the media scan.
        String shot = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.copy(picked.toPath(), new File(shot).toPath(), StandardCopyOption.REPLACE_EXISTING);
        PickedImageProvider.row[0] = shot;
        Locale.setDefault(Locale.GERMANY);
        try {
            // No data intent comes back because the photo is already at the output path. The
            // result is set later, so the test waits for it while the locale is still switched.
            camera.receiveResult(capture, Activity.RESULT_OK, null);
            waitFor(() -> camera.getResultIntent() != null);
        } finally {
            Locale.setDefault(locale);
        }
        ImageProperties shotProps = camera.getResultIntent().getParcelableExtra("image");
        assertEquals(shot, shotProps.getPath());
        assertEquals("20 11 2026", shotProps.getDateTaken());
        assertEquals(1.5, shotProps.getSizeInMB(), 0);
        assertEquals(270, shotProps.getOrientationInDegrees());
    }

    /** The host's media store, holding the row of the one image its gallery hands back. */
    public static class PickedImageProvider extends ContentProvider {
        /**
         * The row is static so the test can set it before Robolectric constructs the provider. It
         * must be set before any query, and its order must match the columns below.
         */
        static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns this one row, whatever the URI, projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.ImageColumns.ORIENTATION});
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported here: insert gives no URI, and delete and update change
            // nothing.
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

    private static byte[] fetch(String url) throws Exception {
        // The test fails on any status other than 200 or a content type other than image/png;
        // otherwise the body is read until read() reports end of stream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals("image/png", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void pushMessagesPostNotificationsAndNewTokenIsStored() {
        // Only create() runs; the test calls the service callbacks directly rather than through a
        // delivered intent.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("title", "Holiday");
        data.put("body", "School is closed on Monday");
        // The first message carries its title and body only in the data map. The second has an
        // empty data map with its text in the notification title and body, so both sources must
        // turn into a notification.
        service.onMessageReceived(new RemoteMessage(data, null, null));
        List<Notification> posted = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Holiday", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("School is closed on Monday", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(), "Exam results", "Results are out"));
        posted = Shadows.shadowOf(manager).getAllNotifications();
        // Only the newest notification is checked, whatever else has been posted.
        assertEquals("Exam results", posted.get(posted.size() - 1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Results are out", posted.get(posted.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A new token is stored under the same key that getFCMToken reads.
        service.onNewToken("tok");
        assertEquals("tok", prefs().getFCMToken());
    }
}
