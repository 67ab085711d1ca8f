/*
 * Robolectric tests for the splash, login and forgot-password screens. startSplash grants both
 * storage permissions before building the splash activity. With no remembered login the splash
 * hands off to login. With a remembered mobile and password it opens the main screen, stores user
 * data, and stores a token that must reach the server as the device id of student 1001. The login
 * tests fill the text-input layouts and check the empty-field errors, the server's error message,
 * the remember flag, the main drawer header and the offline alert. The forgot-password test
 * dismisses the server's answer, which closes that screen.
 */
package in.co.lannerel.devendravidyala;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LaunchAndLoginTest extends AppTestBase {

    private static SplashScreenActivity startSplash() {
        // Both storage permissions are granted before setup, so the activity starts with them
        // already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    @Test
    public void splashOpensLoginWhenNoLoginIsRemembered() throws Exception {
        SplashScreenActivity splash = startSplash();
        // Finishing marks the handoff; nextStarted then reads the intent the splash started.
        waitFor(() -> splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashWithRememberedLoginOpensMainAndPostsToken() throws Exception {
        // All three preferences are set before the splash is built, since the splash checks them
        // when it starts.
        prefs().setRememberLogin(true);
        prefs().setUserMobile(MOBILE);
        prefs().setUserPassword(PASSWORD);
        SplashScreenActivity splash = startSplash();
        waitFor(() -> splash.isFinishing());
        assertEquals(EduMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        String token = prefs().getFCMToken();
        // The token must be non-empty, then reach the server as student 1001's device id; the post
        // is awaited because it completes later.
        assertFalse(token.isEmpty());
        waitFor(() -> token.equals(server.deviceIdOf("1001")));
        assertEquals("Green Valley Public School", prefs().getUserData().getSchool_name());
    }

    @Test
    public void loginWithRememberMeOpensMainShowingStudentAndSchool() throws Exception {
        // Each field is filled through the EditText inside its TextInputLayout, and remember-me is
        // ticked before the tap.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.mobile_no_text_input_layout)).getEditText().setText(MOBILE);
        ((TextInputLayout) login.findViewById(R.id.password_text_input_layout)).getEditText().setText(PASSWORD);
        ((AppCompatCheckBox) login.findViewById(R.id.remember_checkbox)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing());
        Intent next = nextStarted(login);
        assertEquals(EduMainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login with the box ticked stores the remember flag.
        assertTrue(prefs().isRememberLogin());

        // The main screen is built from the exact intent login started, then its drawer header is
        // read.
        EduMainActivity main = Robolectric.buildActivity(EduMainActivity.class, next).setup().get();
        View header = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals("Arjun Sharma", text(header, R.id.studentNameTextView));
        assertEquals("5th Class", text(header, R.id.classTextView));
        assertEquals("Green Valley Public School", text(header, R.id.schoolNameTextView));
        assertTrue(text(header, R.id.schoolDetailsTextView).contains("Mrs. Anita Rao"));
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextInputLayout mobile = login.findViewById(R.id.mobile_no_text_input_layout);
        TextInputLayout password = login.findViewById(R.id.password_text_input_layout);
        View button = login.findViewById(R.id.login_button);

        button.performClick();
        // Fields are checked one at a time, mobile first; the error clears once text is entered,
        // and only then is the password flagged.
        assertEquals("You can't leave this empty", mobile.getError().toString());
        mobile.getEditText().setText(MOBILE);
        assertNull(mobile.getError());
        button.performClick();
        assertEquals("You can't leave this empty", password.getError().toString());

        password.getEditText().setText("wrong");
        button.performClick();
        waitFor(() -> alertText() != null);
        assertEquals("Invalid mobile number or password", alertText());
        // A wrong password keeps the login screen open and leaves the remember flag unset.
        assertFalse(login.isFinishing());
        assertFalse(prefs().isRememberLogin());
    }

    @Test
    public void loginOfflineShowsTheNoInternetDialog() {
        goOffline();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextInputLayout) login.findViewById(R.id.mobile_no_text_input_layout)).getEditText().setText(MOBILE);
        ((TextInputLayout) login.findViewById(R.id.password_text_input_layout)).getEditText().setText(PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        // Offline, the alert appears within the click itself, so no wait is needed.
        assertEquals(login.getString(R.string.no_internet_helper_string), alertText());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswerAndCloses() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password_textview).performClick();
        Intent next = nextStarted(login);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        TextInputLayout mobile = forgot.findViewById(R.id.agent_id_text_input_layout);
        forgot.findViewById(R.id.login_button).performClick();
        assertEquals("You can't leave this empty", mobile.getError().toString());

        mobile.getEditText().setText(MOBILE);
        forgot.findViewById(R.id.login_button).performClick();
        waitFor(() -> alertText() != null);
        // The answer only has to mention "password" in any case; the alert text is the failure
        // message.
        assertTrue(alertText(), alertText().toLowerCase().contains("password"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.agePositiveButton).performClick();
        // Dismissing the answer's alert finishes the forgot-password screen.
        assertTrue(forgot.isFinishing());
    }
}
