/*
 * Robolectric tests of the fee, marks, diary and about-school screens and of their empty, error
 * and offline states, checked against SchoolServer's data. Each test is logged in as student 1001
 * unless it switches student with loggedInAs. It opens a drawer screen with open(startMain(), id)
 * and reads row or header views. The network-failure test stops the inherited server field and, in
 * a finally block, starts a new SchoolServer on the same port, so a server answers at the same
 * address again for the tests that follow.
 */
package in.co.lannerel.devendravidyala;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SchoolRecordsTest extends AppTestBase {

    @Before
    public void logIn() {
        loggedInAs("1001", "Arjun Sharma", "Male");
    }

    /**
     * Waits until the no-data title is visible, checks that the loading animation is hidden, and
     * returns the title's text. Every empty or error case below goes through this helper.
     */
    private static String noDataMessage(Fragment fragment) throws Exception {
        View title = fragment.getView().findViewById(R.id.no_data_title);
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.lottieAnimationView).getVisibility());
        return text(fragment.getView(), R.id.no_data_title);
    }

    @Test
    public void feeInfoListsEachFeeWithTheLastUpdate() throws Exception {
        Fragment fee = open(startMain(), R.id.nav_fee);
        RecyclerView list = rows(fee, R.id.feeRecycleView);
        // Three fee rows are expected. Only the pending one (row 2) shows "Pay now"; row 0 hides
        // it.
        assertEquals(3, list.getAdapter().getItemCount());
        View pending = row(list, 2);
        assertEquals("Term 2 tuition fee", text(pending, R.id.descriptionTextView));
        assertEquals("Pending", text(pending, R.id.statusTextView));
        // The due date appears as dd MMM yyyy, the form convertFeeInfoDateTime gives in
        // DateConversionTest.
        assertEquals("31 Dec 2026", text(pending, R.id.dueDateTextView));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.payNowTextView).getVisibility());
        assertEquals("Pay now", text(pending, R.id.payNowTextView));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.payNowTextView).getVisibility());
        assertEquals("Last Update : 01 Dec 2026", text(fee.getView(), R.id.dairyDateTextView));
    }

    @Test
    public void marksShowEachSubjectAndTheExamTotals() throws Exception {
        Fragment marks = open(startMain(), R.id.nav_marks);
        RecyclerView list = rows(marks, R.id.marksRecycleView);
        // Five subject rows are expected. The header totals follow SchoolServer.marks: 209 marks
        // out of 250 gives 20900 / 250 = 83.60, rounded half-up to two places and stripped of
        // trailing zeros to "83.6".
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Social Studies", text(row(list, 3), R.id.subjectNameTextView));
        assertEquals("40", text(row(list, 3), R.id.totalMarksTextView));
        assertEquals("50", text(row(list, 3), R.id.examMarksTextView));
        View screen = marks.getView();
        assertEquals("Unit Test 1", text(screen, R.id.examTitleTextView));
        assertEquals("209", text(screen, R.id.totalMarksTextView));
        assertEquals("250", text(screen, R.id.examMarksTextView));
        assertEquals("83.6", text(screen, R.id.gpaTextView));

        // With two exams, the list holds the subjects of the exam its header names.
        loggedInAs("1002", "Priya Sharma", "Female");
        // Opens a fresh main activity so the screen loads student 1002's marks.
        Fragment second = open(startMain(), R.id.nav_marks);
        assertEquals(2, rows(second, R.id.marksRecycleView).getAdapter().getItemCount());
        assertEquals("Half Yearly", text(second.getView(), R.id.examTitleTextView));
        assertEquals("170", text(second.getView(), R.id.examMarksTextView));
    }

    @Test
    public void diaryListsEachSubjectUnderTheLatestDate() throws Exception {
        Fragment diary = open(startMain(), R.id.nav_diary);
        RecyclerView list = rows(diary, R.id.dairyRecycleView);
        // SchoolServer.diary sends each date's entries as "subject:text" pairs joined by "@&". The
        // screen shows one row per pair, here five.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Maths", text(row(list, 1), R.id.subjectTextView));
        assertEquals("Exercise 4.2", text(row(list, 1), R.id.subMessageTextView));
        assertEquals("Social Studies", text(row(list, 4), R.id.subjectTextView));
        // The day name comes first, as in convertDairyDateTime's output "Monday, 14 Dec 2026".
        assertEquals("Tuesday, 15 Dec 2026", text(diary.getView(), R.id.dairyDateTextView));
        assertEquals(View.VISIBLE, diary.getView().findViewById(R.id.previousImageView).getVisibility());
    }

    @Test
    public void aboutSchoolShowsTheSchoolsDescription() throws Exception {
        Fragment about = open(startMain(), R.id.nav_about_school);
        // The description arrives only after a server reply, so the test polls for it before
        // checking more of the text.
        waitFor(() -> text(about.getView(), R.id.aboutSchool).contains("founded in 1998"));
        assertTrue(text(about.getView(), R.id.aboutSchool).contains("smart classrooms"));
    }

    @Test
    public void screensShowTheServersMessageWhenItHasNoData() throws Exception {
        loggedInAs("1003", "Rahul Verma", "Male");
        // Student 1003 has no marks, so SchoolServer.listResult answers with a failure carrying
        // "No marks found", and the screen shows that message.
        assertEquals("No marks found", noDataMessage(open(startMain(), R.id.nav_marks)));
        // For student 9999, student() finds no row, find throws Failure(400, "Unknown student"),
        // and handle sends that message as the failure body.
        loggedInAs("9999", "Nobody", "Male");
        // An unknown student gets a 400 answer whose body carries the message.
        assertEquals("Unknown student", noDataMessage(open(startMain(), R.id.nav_fee)));
    }

    @Test
    public void aNetworkFailureOrAnErrorPageShowsItsText() throws Exception {
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        // With the server stopped, requests are refused, and the screen shows its generic
        // unsuccessful-request text.
        server.stop();
        try {
            assertEquals("Your request was unsuccessful. Please try again", noDataMessage(open(startMain(), R.id.nav_diary)));

            // A proxy's HTML error page in place of the server's JSON.
            HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            // Answers every path with an HTML 500 page. This is a different failure from a refused
            // connection, and the screen is expected to show a different message for it.
            proxy.createContext("/", exchange -> {
                byte[] page = "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(500, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            proxy.start();
            try {
                assertEquals("Something went wrong. Try again", noDataMessage(open(startMain(), R.id.nav_diary)));
            } finally {
                // Frees the port before the finally below starts a new server on it.
                proxy.stop(0);
            }
        } finally {
            // Runs even when an assertion above fails, so the port is served again afterwards.
            server = SchoolServer.start(port);
        }
    }

    @Test
    public void noConnectivityShowsTheNoInternetDialog() throws Exception {
        // Connectivity is cut before the activity starts, so opening circulars meets it at once.
        goOffline();
        EduMainActivity main = startMain();
        open(main, R.id.nav_circulars);
        assertEquals(main.getString(R.string.no_internet_helper_string), alertText());
    }
}
