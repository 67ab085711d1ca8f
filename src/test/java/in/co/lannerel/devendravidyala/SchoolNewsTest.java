/*
 * Robolectric tests of the circulars and announcements screens, run against data served by
 * SchoolServer. Before each test the app is logged in as student 1001. Each test starts
 * EduMainActivity and opens a drawer screen or reads the screen shown first. It then finds rows in
 * that screen's RecyclerView, clicks views in them and checks three things: the activity started
 * next, view visibilities, and files written to storage. Download tests delete the target file
 * first so every run begins undownloaded, then poll with waitFor until the row has finished
 * updating.
 */
package in.co.lannerel.devendravidyala;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.models.CircularModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SchoolNewsTest extends AppTestBase {

    /**
     * Runs before every test, so each one starts logged in as student 1001.
     */
    @Before
    public void logIn() {
        loggedInAs("1001", "Arjun Sharma", "Male");
    }

    /**
     * Scans adapter positions from 0 upward and returns the first one whose view id shows exactly
     * text, or -1 when none does. Calling text.equals keeps a null view text from throwing. The
     * circular test reads -1 as "not shown yet".
     */
    private static int rowWithText(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text.equals(text(row(list, i), id))) return i;
        }
        return -1;
    }

    @Test
    public void openingAnUnreadCircularShowsItAndTheListShowsItReadAfterwards() throws Exception {
        // setup() takes the activity through create, start and resume. The controller is kept
        // because the test later pauses and resumes this same activity.
        ActivityController<EduMainActivity> controller = Robolectric.buildActivity(EduMainActivity.class).setup();
        Fragment circulars = open(controller.get(), R.id.nav_circulars);
        RecyclerView list = rows(circulars, R.id.circularsRecycleView);
        // An unread circular shows the placeholder "CLICK TO VIEW" in its message view instead of
        // its text, so the first such row is the one opened.
        int unread = rowWithText(list, R.id.circularMessageTextView, "CLICK TO VIEW");
        row(list, unread).findViewById(R.id.cardView).performClick();
        // The card click is expected to start the message activity, with the clicked CircularModel
        // as the Serializable extra "data".
        Intent intent = nextStarted(controller.get());
        CircularModel circular = (CircularModel) intent.getSerializableExtra("data");

        // Building the activity from that same intent gives it exactly the extras the click
        // produced.
        ViewCircularMessageActivity message = Robolectric.buildActivity(ViewCircularMessageActivity.class, intent).setup().get();
        View screen = message.getWindow().getDecorView();
        assertEquals(circular.getMessage(), text(screen, R.id.circularMessageTextView));
        assertEquals("-Green Valley Public School", text(screen, R.id.schoolNameTextView));
        // The date must look like "14 Dec 2026, 10:30 AM": two-digit day, short month, year, then
        // 12-hour time. This is the form convertCircularDateTime gives in DateConversionTest.
        assertTrue(text(screen, R.id.circularDateTextView).matches("\\d\\d [A-Z][a-z]{2} \\d{4}, \\d\\d:\\d\\d [AP]M"));

        // Back on the list, each resume reloads it; the read status may reach the server after a reload.
        for (int i = 0; i < 20; i++) {
            // Pausing and then resuming triggers a reload. With 20 passes and a 100 ms sleep
            // between them, the read request gets about 2 s before the test fails.
            controller.pause().resume();
            // The list is fetched again on each pass rather than reusing list, so the rows checked
            // are the reloaded ones.
            RecyclerView reloaded = rows(circulars, R.id.circularsRecycleView);
            // Once the circular is read, its row shows the message itself instead of the
            // placeholder, and finding that row ends the test.
            if (rowWithText(reloaded, R.id.circularMessageTextView, circular.getMessage()) >= 0) return;
            Thread.sleep(100);
        }
        // Reached only after all 20 reloads still showed the placeholder.
        throw new AssertionError("the circular is still shown unread");
    }

    @Test
    public void announcementsShowTextPicturesVideosAndDocuments() throws Exception {
        EduMainActivity main = startMain();
        RecyclerView list = rows(shown(main), R.id.announcementsRecycleView);
        // The test relies on this order of the 9 rows: 0 is text, 1 a picture, 3 a video, 4 audio,
        // 5 a PDF and 6 a document. Rows 2, 7 and 8 are not checked.
        assertEquals(9, list.getAdapter().getItemCount());
        View textRow = row(list, 0);
        assertEquals(View.VISIBLE, textRow.findViewById(R.id.textCardView).getVisibility());
        assertEquals("School will remain closed on 25 December for Christmas.", text(textRow, R.id.announcementsTextView));
        // A text-only announcement hides the media container and leaves only the text card.
        assertEquals(View.GONE, textRow.findViewById(R.id.contentContainerLayout).getVisibility());

        View picture = row(list, 1);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.announcementsImageView).getVisibility());
        picture.findViewById(R.id.imageCardView).performClick();
        Intent zoom = nextStarted(main);
        assertEquals(ZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        // Only the path is checked, because SchoolServer.mediaUrl builds URLs from the request's
        // Host header, so the host and port vary.
        assertTrue(zoom.getStringExtra("image_url").endsWith("/smsapi/media/notice.jpg"));

        View video = row(list, 3);
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlayImageView).getVisibility());
        // The same imageCardView click opens the video player instead when the row holds a video.
        video.findViewById(R.id.imageCardView).performClick();
        Intent player = nextStarted(main);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("video_type", false));
        assertTrue(player.getStringExtra("video_path").endsWith("/clip2.mp4"));

        assertEquals("timetable.pdf", text(row(list, 5), R.id.documentNameTextView));
        assertEquals("homework.doc", text(row(list, 6), R.id.documentNameTextView));
        // The document row's download button is visible before any download in this test.
        assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.downloadImageView).getVisibility());

        // A document bound to the holder that last showed the audio row has its button back on the right.
        RecyclerView.ViewHolder audio = list.findViewHolderForAdapterPosition(4);
        // Rebinds the holder last used for the audio row (position 4) with position 6's data, as
        // RecyclerView does when it recycles views. This checks that binding a document resets the
        // icon placement the audio row changed.
        list.getAdapter().bindViewHolder(audio, 6);
        int[] rules = ((RelativeLayout.LayoutParams) audio.itemView.findViewById(R.id.iconLayout).getLayoutParams()).getRules();
        // getRules() is indexed by rule verb: 0 means the rule is unset and RelativeLayout.TRUE
        // (-1) means it is set. The icon must therefore be right-aligned and no longer
        // left-aligned.
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void downloadingAnAttachmentSavesItAndTheRowThenOpensIt() throws Exception {
        EduMainActivity main = startMain();
        RecyclerView list = rows(shown(main), R.id.announcementsRecycleView);
        // This is the file the download is expected to produce. Deleting it first keeps an earlier
        // run from leaving the row already downloaded.
        File file = new File(prefs().getStorageFileDir(main, 2), "timetable.pdf");
        file.delete();
        row(list, 5).findViewById(R.id.imageCardView).performClick();
        // Before the file exists, a card click starts no activity, so nextStarted returns null.
        assertNull(nextStarted(main));

        row(list, 5).findViewById(R.id.downloadImageView).performClick();
        // The spinner appears as soon as the download is clicked, before any data arrives.
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.downloadProgressLoading).getVisibility());
        // Waits for both the file and the spinner to be gone, looking up the rows again on each
        // poll. Waiting only for the file could let the checks below run while the row is still
        // updating.
        waitFor(() -> file.exists() && row(rows(shown(main), R.id.announcementsRecycleView), 5).findViewById(R.id.downloadProgressLoading).getVisibility() == View.GONE);
        // ISO-8859-1 maps each byte to one char, so the first four bytes can be compared with the
        // "%PDF" header a PDF file begins with.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // After the download the button is hidden, and a card click now opens the saved file.
        assertEquals(View.GONE, row(list, 5).findViewById(R.id.downloadImageView).getVisibility());

        row(list, 5).findViewById(R.id.imageCardView).performClick();
        Intent viewIntent = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, viewIntent.getAction());
        assertEquals("application/pdf", viewIntent.getType());
        // The file is handed to the viewer as a URI of the app's own content provider, whose
        // authority is the package name plus ".provider".
        assertEquals("in.co.lannerel.devendravidyala.provider", viewIntent.getData().getAuthority());
    }

    @Test
    public void anAudioAttachmentPlaysAndPlaysAgainAfterAPictureStoppedIt() throws Exception {
        EduMainActivity main = startMain();
        File file = new File(prefs().getStorageFileDir(main, 2), "anthem.mp3");
        file.delete();
        // The device's player: it knows the file, and like a real one refuses a call in the wrong state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The media info above makes the file a 60000 ms clip that prepares with no delay. ASSERT
        // makes the shadow player throw whenever it is called in a wrong state, so such a call
        // fails the test.
        Shadows.shadowOf(EduMainActivity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Looks up row 4 again on every call, so each wait and click uses the row's current views.
        Callable<View> audio = () -> row(rows(shown(main), R.id.announcementsRecycleView), 4);
        // The first click on the button downloads the file; the second click on the same button,
        // once the download is done, plays it.
        audio.call().findViewById(R.id.downloadImageView).performClick();
        waitFor(() -> file.exists() && audio.call().findViewById(R.id.downloadProgressLoading).getVisibility() == View.GONE);
        audio.call().findViewById(R.id.downloadImageView).performClick();
        waitFor(() -> EduMainActivity.mediaPlayer.isPlaying());

        // Opening a picture must stop playback.
        row(rows(shown(main), R.id.announcementsRecycleView), 1).findViewById(R.id.imageCardView).performClick();
        assertFalse(EduMainActivity.mediaPlayer.isPlaying());
        // Clicking again must restart playback. Because of ASSERT, this fails if the app reuses
        // the stopped player without putting it back into a playable state.
        audio.call().findViewById(R.id.downloadImageView).performClick();
        waitFor(() -> EduMainActivity.mediaPlayer.isPlaying());
    }

    @Test
    public void aDownloadStartedOfflineShowsTheDialogAndKeepsItsButton() throws Exception {
        EduMainActivity main = startMain();
        RecyclerView list = rows(shown(main), R.id.announcementsRecycleView);
        // Connectivity is cut only after the list has loaded, so the download is the first request
        // to meet it.
        goOffline();
        row(list, 6).findViewById(R.id.downloadImageView).performClick();
        assertEquals(main.getString(R.string.no_internet_helper_string), alertText());
        // The spinner never appears and the button stays, so the user can retry.
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.downloadProgressLoading).getVisibility());
        assertEquals(View.VISIBLE, row(list, 6).findViewById(R.id.downloadImageView).getVisibility());
    }
}
