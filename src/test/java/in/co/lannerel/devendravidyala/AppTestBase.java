/*
 * Shared helpers for the UI tests: one server per test JVM, a Picasso provider for each test and a
 * polling wait on the main looper. They also store a logged-in student and give shortcuts to open
 * sections, lay out lists, read texts and dialogs, and capture started intents. loggedInAs must
 * run before startMain, because main reads the stored user when it starts.
 */
package in.co.lannerel.devendravidyala;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against one stand-in school server for the whole run, with the
 * endpoint setting pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Login values shared by the tests; loggedInAs also writes MOBILE into the stored student.
     */
    static final String MOBILE = "9876543210";
    static final String PASSWORD = "parent123";
    static SchoolServer server;

    static {
        try {
            // The server starts only when no endpoint was given. Setting school.api.endpoint
            // beforehand sends every test to that address instead and leaves server null.
            if (System.getProperty("school.api.endpoint") == null) {
                server = SchoolServer.start(0);
                System.setProperty("school.api.endpoint", server.baseUrl());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric doesn't create the manifest's providers as a device does: the host's part. */
    @Before
    public void createProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Lets the main looper run, in small steps of its clock, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // This makes at most 400 rounds. Each round advances the looper clock by 10 ms and then
        // sleeps 10 ms of real time, so background work such as network calls and image loads can
        // finish and post back.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // After the last round the condition is checked once more, and a false result fails with
        // "timed out".
        assertTrue("timed out", condition.call());
    }

    static EduAlertsUtility prefs() {
        // Each call makes a new instance on the application context, which reads the same
        // preferences file as the app.
        return EduAlertsUtility.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores the logged-in student as login does: the user and the school fields. */
    static void loggedInAs(String studentId, String name, String gender) {
        // Gson's lenient parsing accepts the single quotes and bare names. The arguments are
        // pasted in unescaped, so they must not contain a single quote.
        prefs().setUserData(new Gson().fromJson("{student_id:'" + studentId + "',school_id:'101',mobile:'" + MOBILE
                + "',student_name:'" + name + "',class_name:'5th',gender:'" + gender + "',school_name:'Green Valley Public School'}", UserModel.class));
    }

    static EduMainActivity startMain() throws Exception {
        EduMainActivity activity = Robolectric.buildActivity(EduMainActivity.class).setup().get();
        // This runs whatever the start posted to the main looper before the test continues.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens a section from the main screen's navigation as a tap on its entry does. */
    static Fragment open(EduMainActivity activity, int navId) {
        NavigationView navigationView = activity.findViewById(R.id.navigationView);
        navigationView.getMenu().performIdentifierAction(navId, 0);
        // Idling lets the fragment transaction commit before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        return shown(activity);
    }

    static Fragment shown(EduMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
    }

    /** Waits for the list's first rows and lays all of them out, as a tall screen would. */
    static RecyclerView rows(Fragment fragment, int id) throws Exception {
        RecyclerView list = fragment.getView().findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // 20000 pixels is tall enough to bind the rows these tests check, so row() finds a holder
        // for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for an unbound row, so this throws
        // NullPointerException when the list was not laid out far enough.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The message of the latest popAlert dialog, or null. */
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null ? null : dialog.findViewById(R.id.titleTextView);
        return title == null || !dialog.isShowing() ? null : title.getText().toString();
    }

    /** Drops the network connection, as airplane mode does. */
    static void goOffline() {
        // With no active network info, isInternetAvailable returns false.
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static Intent nextStarted(Activity activity) {
        // Each call takes the next intent started by this activity and consumes it.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
