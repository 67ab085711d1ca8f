/*
 * Robolectric tests for the image and video albums and for complaints, run with a stored student
 * login. itemAt forces a fixed-size measure and layout before reading a view holder, because
 * RecyclerView makes item views only when laid out. The album tests open the first album's fifth
 * tile, which must carry the "more" overlay. They then check the full grid, the intent sent to the
 * zoom or video screen, and a synthetic two-finger pinch on the zoom viewer. The complaint tests
 * check the rows, the thread intent, posts with empty and real text, a post sent while the list
 * reloads, and failed posts, reading alerts and progress through ShadowDialog.
 */
package in.co.lannerel.devendravidyala;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.co.lannerel.devendravidyala.models.AlbumModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GalleriesAndComplaintsTest extends AppTestBase {

    /**
     * Stores the default login before each test; the failure test replaces it with an unknown
     * student.
     */
    @Before
    public void logIn() {
        loggedInAs("1001", "Arjun Sharma", "Male");
    }

    /** The item view at position, scrolled to and laid out. */
    private static View itemAt(RecyclerView rv, int position) {
        // Scrolling first brings the position into the laid-out range; the exact 1080 by 1920
        // measure and layout then create its holder. findViewHolderForAdapterPosition returns null
        // for a position that wasn't laid out, and this line then throws NullPointerException.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView list(View root, int id) {
        // findViewById is generic, so the RecyclerView type is inferred without a cast.
        return root.findViewById(id);
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** The screen shown after tapping the first album's "more" tile, which must be its fifth tile. */
    private static Fragment openMoreOfFirstAlbum(EduMainActivity main, int navId, String albumName) throws Exception {
        RecyclerView albums = list(open(main, navId).getView(), R.id.imageAlbumRecycleView);
        // The server's album list is expected to hold exactly two albums.
        waitFor(() -> count(albums) == 2);
        View album = itemAt(albums, 0);
        assertEquals(albumName, text(album, R.id.albumTitleTextView));
        RecyclerView strip = list(album, R.id.albumPhotosRecycleView);
        // The strip holds seven items; index 3 is a plain tile and index 4 carries the overlay
        // that opens the full album.
        assertEquals(7, count(strip));
        assertEquals(View.GONE, itemAt(strip, 3).findViewById(R.id.moreImagesLayout).getVisibility());
        View more = itemAt(strip, 4).findViewById(R.id.moreImagesLayout);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        ShadowLooper.idleMainLooper();
        return shown(main);
    }

    private static boolean progressShowing() {
        // True if any shown ProgressDialog is still on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** The message of the latest popAlert still showing, even under a later progress dialog. */
    private static String shownAlert() {
        String found = null;
        // Dialogs are walked in the order shown, and the last showing one with a titleTextView
        // wins. A progress dialog without that view therefore can't hide an alert beneath it; with
        // no such dialog the result is null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.titleTextView);
            if (title != null && d.isShowing()) found = title.getText().toString();
        }
        return found;
    }

    private static ComplaintFragment openComplaints(EduMainActivity main) throws Exception {
        ComplaintFragment complaints = (ComplaintFragment) open(main, R.id.nav_complaints);
        RecyclerView rows = list(complaints.getView(), R.id.complaintRecycleView);
        // At least two rows are needed, since the tests read rows 0 and 1.
        waitFor(() -> count(rows) >= 2);
        return complaints;
    }

    private static Intent tapRaisedId(EduMainActivity main, ComplaintFragment complaints, int position) {
        // The tap goes to the raised-id text rather than the whole row.
        itemAt(list(complaints.getView(), R.id.complaintRecycleView), position).findViewById(R.id.sNoTextView).performClick();
        return nextStarted(main);
    }

    private static void send(View root, String message) {
        ((EditText) root.findViewById(R.id.issue_edittext)).setText(message);
        root.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void imageAlbumMoreTileOpensFullGridAndImageOpensZoom() throws Exception {
        EduMainActivity main = startMain();
        Fragment images = openMoreOfFirstAlbum(main, R.id.nav_image_albums, "Annual Day 2026");
        assertTrue(images instanceof ImagesFragment);
        RecyclerView grid = list(images.getView(), R.id.imageAlbumRecycleView);
        // The full grid lists all seven photos, none with the "more" overlay.
        waitFor(() -> count(grid) == 7);
        for (int i = 0; i < 7; i++) {
            assertEquals(View.GONE, itemAt(grid, i).findViewById(R.id.moreImagesLayout).getVisibility());
        }

        itemAt(grid, 4).findViewById(R.id.galleryImageView).performClick();
        Intent zoom = nextStarted(main);
        assertEquals(ZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        // image_pos is the tapped index. images_array carries all seven models so the viewer can
        // page between them; index 4 is photo5.png.
        assertEquals(4, zoom.getIntExtra("image_pos", -1));
        ArrayList<AlbumModel> sent = (ArrayList<AlbumModel>) zoom.getSerializableExtra("images_array");
        assertEquals(7, sent.size());
        assertEquals(server.baseUrl() + "media/photo5.png", sent.get(4).getOrginal_image());

        ZoomImageViewActivity viewer = Robolectric.buildActivity(ZoomImageViewActivity.class, zoom).setup().get();
        RecyclerView pager = viewer.findViewById(R.id.zoomImageRecycleView);
        assertEquals(7, count(pager));
        // Idling the main looper runs pending layout so the pager has a holder at position 4.
        ShadowLooper.idleMainLooper();
        View image = pager.findViewHolderForAdapterPosition(4).itemView;
        // The pinch is centred on the pager.
        int y = pager.getHeight() / 2, x = pager.getWidth() / 2;
        // Pointer 0 goes down at x-10. The second pointer goes down at x+10, with index 1 encoded
        // in the action through ACTION_POINTER_INDEX_SHIFT. Ten moves widen the gap by 20 each,
        // from 20 to 220, before the pointers lift in reverse order.
        viewer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, y, x - 10));
        viewer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 10, x + 10));
        for (int step = 1; step <= 10; step++) {
            viewer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, y, x - 10 - 10 * step, x + 10 + 10 * step));
        }
        viewer.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 110, x + 110));
        viewer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, y, x - 110));
        // The pinch must enlarge the image without going beyond 4, and the scale must stay equal
        // on both axes.
        assertTrue(image.getScaleX() > 1f && image.getScaleX() <= 4f);
        assertEquals(image.getScaleX(), image.getScaleY(), 0f);
    }

    /** A touch event of one pointer at each of xs, all at height y. */
    private static MotionEvent touch(int action, int y, int... xs) {
        // Pointer ids run 0 to n-1, matching the array index that the action's pointer index
        // refers to.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Down time 0, event time now, pointer count xs.length, and precision 1 on both axes, from
        // a touchscreen source.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xs.length, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void videoAlbumMoreTileListsAllVideosAndThumbnailPlaysIt() throws Exception {
        EduMainActivity main = startMain();
        Fragment videos = openMoreOfFirstAlbum(main, R.id.nav_video_albums, "Cultural Programme");
        assertTrue(videos instanceof VideosFragment);
        RecyclerView grid = list(videos.getView(), R.id.imageAlbumRecycleView);
        waitFor(() -> count(grid) == 7);
        View fifth = itemAt(grid, 4);
        assertEquals(View.GONE, fifth.findViewById(R.id.moreImagesLayout).getVisibility());
        // Video tiles show a play icon over the thumbnail.
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.videoPlayIcon).getVisibility());

        fifth.findViewById(R.id.galleryImageView).performClick();
        Intent play = nextStarted(main);
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // video_path is the full server URL of the clip, and video_type is false; the default of
        // true makes a missing extra fail.
        assertEquals(server.baseUrl() + "media/clip2.mp4", play.getStringExtra("video_path"));
        assertFalse(play.getBooleanExtra("video_type", true));

        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        // The player screen must inflate with its VideoView.
        assertTrue(player.findViewById(R.id.videoView) instanceof VideoView);
    }

    @Test
    public void complaintsListShowsRowsAndRaisedIdOpensThread() throws Exception {
        EduMainActivity main = startMain();
        ComplaintFragment complaints = openComplaints(main);
        assertEquals(View.VISIBLE, complaints.getView().findViewById(R.id.complaintLayout).getVisibility());
        View first = itemAt(list(complaints.getView(), R.id.complaintRecycleView), 0);
        assertEquals("501", text(first, R.id.sNoTextView));
        assertEquals("The school bus arrives late every morning.", text(first, R.id.contentTextView));
        assertEquals("Open", text(first, R.id.statusTextView));
        assertEquals("Closed", text(itemAt(list(complaints.getView(), R.id.complaintRecycleView), 1), R.id.statusTextView));

        // Tapping row 1 must send that row's raised id, "502".
        Intent thread = tapRaisedId(main, complaints, 1);
        assertEquals(ComplaintIndividualActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("502", thread.getStringExtra("raised_id"));
    }

    @Test
    public void raisingAComplaintShowsServerMessageAndReloadsTheList() throws Exception {
        EduMainActivity main = startMain();
        ComplaintFragment complaints = openComplaints(main);
        View root = complaints.getView();
        RecyclerView rows = list(root, R.id.complaintRecycleView);
        int before = count(rows);

        // An empty message gives a toast and no dialog, so no progress or request is shown.
        send(root, "");
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // nanoTime makes each message unique, so it can't match a row left from an earlier post.
        String message = "Broken swing in the playground " + System.nanoTime();
        send(root, message);
        // The alert, a closed progress dialog and one more row must all hold, so the list has been
        // reloaded after the post.
        waitFor(() -> shownAlert() != null && !progressShowing() && count(rows) == before + 1);
        assertEquals("Complaint raised successfully", shownAlert());
        // The input field is cleared after a successful post.
        assertEquals("", text(root, R.id.issue_edittext));
        View added = itemAt(rows, before);
        assertEquals(message, text(added, R.id.contentTextView));
        assertEquals("Open", text(added, R.id.statusTextView));

        // Sent while the list is still loading: the list and the post are each handled as such.
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_complaints, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        View again = shown(main).getView();
        RecyclerView rowsAgain = list(again, R.id.complaintRecycleView);
        String second = "Gate left open " + System.nanoTime();
        send(again, second);
        // The count is checked again after a pause and a looper idle, so a late list load or
        // reload that appended rows twice would be caught.
        waitFor(() -> !progressShowing() && count(rowsAgain) == before + 2);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 2, count(rowsAgain));
        assertEquals("Complaint raised successfully", shownAlert());
        assertEquals(second, text(itemAt(rowsAgain, before + 1), R.id.contentTextView));
    }

    @Test
    public void complaintThreadListsMessagesAndShowsASentReply() throws Exception {
        EduMainActivity main = startMain();
        Intent intent = tapRaisedId(main, openComplaints(main), 0);
        ComplaintIndividualActivity thread = Robolectric.buildActivity(ComplaintIndividualActivity.class, intent).setup().get();
        RecyclerView chat = thread.findViewById(R.id.chatRecycleView);
        // The thread holds at least three messages, shown in order with the opening complaint
        // first.
        waitFor(() -> count(chat) >= 3);
        assertEquals("The school bus arrives late every morning.", text(itemAt(chat, 0), R.id.roleTextView));
        assertEquals("01 Dec 2026, 08:45 AM", text(itemAt(chat, 0), R.id.timeTextView));
        assertEquals("We have spoken to the transport team.", text(itemAt(chat, 1), R.id.roleTextView));
        assertEquals("Thank you, it is better now.", text(itemAt(chat, 2), R.id.roleTextView));

        int before = count(chat);
        String reply = "Still late today " + System.nanoTime();
        send(thread.getWindow().getDecorView(), reply);
        // The progress dialog is shown at once on send, before any response.
        assertTrue(progressShowing());
        waitFor(() -> count(chat) == before + 1 && !progressShowing());
        assertEquals(reply, text(itemAt(chat, before), R.id.roleTextView));
        assertEquals("", text(thread.getWindow().getDecorView(), R.id.issue_edittext));
    }

    @Test
    public void failedPostsShowTheServersMessageAndCloseTheProgress() throws Exception {
        // Replacing the login with an unknown student makes the list load fail with an alert,
        // dismissed before posting.
        loggedInAs("9999", "Nobody", "Male");
        View complaints = open(startMain(), R.id.nav_complaints).getView();
        waitFor(() -> alertText() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agePositiveButton).performClick();
        send(complaints, "Any news?");
        assertTrue(progressShowing());
        waitFor(() -> alertText() != null);
        assertEquals("Unknown student", alertText());
        assertFalse(progressShowing());

        loggedInAs("1001", "Arjun Sharma", "Male");
        // An unknown raised id makes the thread's load alert; after dismissing it, assertNull
        // shows no other alert remains.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintIndividualActivity.class).putExtra("raised_id", "999");
        ComplaintIndividualActivity thread = Robolectric.buildActivity(ComplaintIndividualActivity.class, intent).setup().get();
        waitFor(() -> alertText() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.agePositiveButton).performClick();
        assertNull(alertText());

        send(thread.getWindow().getDecorView(), "Any update?");
        assertTrue(progressShowing());
        waitFor(() -> alertText() != null);
        // The failed post shows the server's message and closes the progress dialog.
        assertEquals("Unknown raised id", alertText());
        assertFalse(progressShowing());
    }
}
