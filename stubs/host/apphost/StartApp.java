/*
 * Stand-in for the Android device that hosts the app: runs the launcher activity under Robolectric
 * against the stand-in school server started on this machine, does only the host's part (grants
 * the storage permissions a user would grant, lets the splash timer run), then saves a PNG of the
 * screen it reaches under target/ and prints which activity is showing. Started by the README's
 * start command; not part of the test run.
 */
package apphost;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import in.co.lannerel.devendravidyala.SplashScreenActivity;
import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start(Integer.getInteger("school.server.port", 0));
        System.setProperty("school.api.endpoint", server.baseUrl());
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Robolectric doesn't create the manifest's providers as a device does.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Lets the splash timer and any requests it starts run, then follows each started activity.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            android.content.Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }

        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String png = System.getProperty("user.dir") + "/target/screen.png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.err.println("Showing: " + activity.getClass().getSimpleName() + " (screen saved to " + png + ")");
        server.stop();
    }
}
