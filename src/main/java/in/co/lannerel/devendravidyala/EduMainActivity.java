/*
 * Runs the signed-in student's main screen. onCreate wires the toolbar toggle to the drawer, fills
 * the drawer header from the stored UserModel and, on a fresh start, opens announcements. Each
 * drawer pick clears the back stack and swaps a new fragment into mainFrameLayout. Tapping the
 * header photo starts a chain: choosePhoto opens the camera or gallery through ImagePicker,
 * onActivityResult passes the picked ImageProperties to uploadStudentImage, which posts a Base64
 * PNG through ConnectionManager, and the listener callbacks close the progress dialog, store the
 * new image URL and redraw the header. The static mediaPlayer belongs to whichever instance set it
 * last.
 */
package in.co.lannerel.devendravidyala;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.imagepickerutils.ImagePicker;
import in.co.lannerel.devendravidyala.imagepickerutils.ImageProperties;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import retrofit2.Response;

/**
 * The main screen: a navigation drawer over the twelve sections, all shown in mainFrameLayout,
 * with the current student and school in its header. Tapping the student's photo changes it.
 */
public class EduMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ConnectionManager.LoginResponseListener {

    /**
     * onActivityResult uses these two codes to pick out results from ImagePicker's camera and
     * gallery intents; it ignores any other request code.
     */
    private static final int CAMERA_REQUEST_CODE = 201;
    private static final int GALLERY_REQUEST_CODE = 202;

    /**
     * Used directly by the announcement rows to play audio.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Keeps this instance's own player, so onDestroy can release it even after a newer instance
     * has replaced the static field.
     */
    private MediaPlayer ownMediaPlayer;

    private DrawerLayout drawerLayout;
    private AppCompatImageView studentImageView, schoolLogoImageView;
    private AppCompatTextView studentNameTextView, classTextView, schoolNameTextView, schoolDetailsTextView;
    private EduAlertsUtility eduAlertsUtility;
    /**
     * Created once in onCreate and used at both ends: it starts the pick, and later it copies,
     * scales and encodes the returned image.
     */
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_main);
        eduAlertsUtility = EduAlertsUtility.getInstance(this);
        imagePicker = new ImagePicker(this);
        ownMediaPlayer = new MediaPlayer();
        // The new player is published through the static field at once; a later instance of this
        // screen takes the field over while this one still holds ownMediaPlayer for release.
        mediaPlayer = ownMediaPlayer;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle ties the toolbar's home button to the drawer, and syncState draws the icon
        // for the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is its own view inside NavigationView, so its widgets are found through
        // getHeaderView(0) and not through the activity's findViewById.
        View headerView = navigationView.getHeaderView(0);
        studentImageView = headerView.findViewById(R.id.studentImageView);
        studentNameTextView = headerView.findViewById(R.id.studentNameTextView);
        classTextView = headerView.findViewById(R.id.classTextView);
        schoolLogoImageView = headerView.findViewById(R.id.schoolLogoImageView);
        schoolNameTextView = headerView.findViewById(R.id.schoolNameTextView);
        schoolDetailsTextView = headerView.findViewById(R.id.schoolDetailsTextView);
        studentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choosePhoto();
            }
        });
        showUserDetails();

        // Runs only on first creation: after a restore, the fragment manager brings back the
        // fragment that was shown, and this call would replace it with announcements.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_announcements));
            navigationView.setCheckedItem(R.id.nav_announcements);
        }
    }

    /**
     * Called at start and again after a new photo is stored, so it resets the placeholder on every
     * call before Picasso loads the real image.
     */
    private void showUserDetails() {
        UserModel userModel = eduAlertsUtility.getUserData();
        studentNameTextView.setText(userModel.getStudent_name());
        classTextView.setText(userModel.getClass_name() + " Class");
        // As in the accounts list, only "female" picks the girl placeholder.
        int placeholder = !TextUtils.isEmpty(userModel.getGender()) && TextUtils.equals(userModel.getGender().toLowerCase(), "female")
                ? R.drawable.ic_girl : R.drawable.ic_boy;
        // The placeholder is set first so that an empty image URL still shows a face. It is also
        // Picasso's error image, so a failed load ends on the same drawable.
        studentImageView.setImageResource(placeholder);
        if (!TextUtils.isEmpty(userModel.getStudent_image())) {
            // Picasso centre-crops the image to 110 by 110 pixels before drawing it into the
            // header view.
            Picasso.get().load(userModel.getStudent_image()).centerCrop().resize(110, 110).error(ContextCompat.getDrawable(this, placeholder)).into(studentImageView);
        }
        // With no logo URL, the logo view keeps whatever it already shows.
        if (!TextUtils.isEmpty(userModel.getSchool_logo())) {
            Picasso.get().load(userModel.getSchool_logo()).into(schoolLogoImageView);
        }
        schoolNameTextView.setText(userModel.getSchool_name());
        schoolDetailsTextView.setText("Principal: " + userModel.getPrincipal_name() + " (" + userModel.getPrincipal_number() + ")"
                + "\nPhone: " + userModel.getPhone() + ", " + userModel.getAlternate_phone()
                + "\n" + userModel.getPlace() + ", " + userModel.getDistrict() + ", " + userModel.getState());
    }

    /**
     * onCreate also calls this with the announcements item, and any unmatched id falls back to
     * AnnouncementsFragment. Returning true lets NavigationView mark the item as checked.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_circulars: fragment = new CircularsFragment(); break;
            case R.id.nav_attendance: fragment = new AttendanceFragment(); break;
            case R.id.nav_fee: fragment = new FeeFragment(); break;
            case R.id.nav_marks: fragment = new MarksFragment(); break;
            case R.id.nav_diary: fragment = new DairyFragment(); break;
            case R.id.nav_image_albums: fragment = new AlbumImagesFragment(); break;
            case R.id.nav_video_albums: fragment = new AlbumVideosFragment(); break;
            case R.id.nav_complaints: fragment = new ComplaintFragment(); break;
            case R.id.nav_ask_teacher: fragment = new AskATeacherFragment(); break;
            case R.id.nav_switch_accounts: fragment = new SwitchAccountsFragment(); break;
            case R.id.nav_about_school: fragment = new AboutSchoolFragment(); break;
            default: fragment = new AnnouncementsFragment(); break;
        }
        // Popping everything first drops screens pushed with addToBackStack, such as the full
        // image list opened from an album strip, so back from a new section leaves the activity
        // instead of returning to the old section's detail.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.mainFrameLayout, fragment).commit();
        // The toolbar title follows the chosen menu item's title.
        setTitle(item.getTitle());
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does it pop the back
        // stack or finish the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void choosePhoto() {
        new AlertDialog.Builder(this).setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Index 0 is "Camera"; the only other index, 1, goes to the gallery.
                if (which == 0) {
                    imagePicker.startCameraActivityForResult(CAMERA_REQUEST_CODE);
                } else {
                    imagePicker.startGalleryActivityForResult(GALLERY_REQUEST_CODE);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from either picker that carries data is used; a cancelled pick
        // returns with no upload. The picked image arrives as the "image" parcelable extra.
        if ((requestCode == CAMERA_REQUEST_CODE || requestCode == GALLERY_REQUEST_CODE) && resultCode == RESULT_OK && data != null) {
            uploadStudentImage(data.getParcelableExtra("image"));
        }
    }

    /**
     * Scales the picked photo and sends it as Base64 of its PNG bytes.
     */
    private void uploadStudentImage(ImageProperties imageProperties) {
        String path = imageProperties.getPath();
        // An empty path means the picker gave only a content URI, so the image is first saved to
        // the file path from getStorageFileDir and that file is read instead.
        if (TextUtils.isEmpty(path)) {
            path = eduAlertsUtility.getStorageFileDir(getApplicationContext(), 0);
            imagePicker.saveImageFromUri(Uri.parse(imageProperties.getImageUriString()), path);
        }
        // The image is scaled with limits of 400 by 400 and turned into bytes; a null result stops
        // the upload with an alert instead of a request.
        byte[] imageBytes = imagePicker.convertBitmapToByteArray(imagePicker.getScaledImage(path, 400, 400));
        if (imageBytes == null) {
            eduAlertsUtility.popAlert("Unable to read the selected photo");
        } else if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(eduAlertsUtility.getUserData().getStudent_id());
            // NO_WRAP keeps the Base64 text on one line so it travels as a single form value.
            generalRequest.setStudent_image(Base64.encodeToString(imageBytes, Base64.NO_WRAP));
            // The dialog shown here is dismissed by whichever of the three listener callbacks
            // ConnectionManager calls.
            eduAlertsUtility.showProgressDialog(this);
            ConnectionManager.getInstance(this).postStudentImageData(generalRequest, this);
        } else {
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    /**
     * Dismisses the progress dialog and shows the model's msg as an alert.
     */
    @Override
    public void onLoginResponse(UserModel userModel) {
        eduAlertsUtility.dismissProgressDialog(this);
        eduAlertsUtility.popAlert(userModel.getMsg());
    }

    /**
     * On a "success" status with at least one data row, only student_image from the first row is
     * copied into the stored user, which is saved back and redrawn; all other stored fields are
     * kept. Any other status, or an empty data list, shows the server's msg.
     */
    @Override
    public void onLoginResponseSuccess(Response<UserModel> response) {
        eduAlertsUtility.dismissProgressDialog(this);
        if (TextUtils.equals(response.body().getStatus(), "success") && response.body().getData().size() > 0) {
            UserModel userModel = eduAlertsUtility.getUserData();
            userModel.setStudent_image(response.body().getData().get(0).getStudent_image());
            eduAlertsUtility.setUserData(userModel);
            showUserDetails();
        } else {
            eduAlertsUtility.popAlert(response.body().getMsg());
        }
    }

    /**
     * Closes the dialog and shows the message from ConnectionManager unchanged.
     */
    @Override
    public void onLoginResponseFailure(String localizedMessage) {
        eduAlertsUtility.dismissProgressDialog(this);
        eduAlertsUtility.popAlert(localizedMessage);
    }

    /**
     * Releases only this screen's player: after an account switch the newer main screen's player
     * stays in mediaPlayer.
     */
    @Override
    protected void onDestroy() {
        ownMediaPlayer.release();
        if (mediaPlayer == ownMediaPlayer) {
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
