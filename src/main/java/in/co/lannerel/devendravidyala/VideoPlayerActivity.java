/*
 * Plays a video full screen: it reads the URL from the "video_path" extra, attaches a
 * MediaController anchored to the VideoView, and starts playback at once.
 */
package in.co.lannerel.devendravidyala;

import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays "video_path" full screen with playback controls. "video_type" tells an announcement
 * (true) from a gallery video (false); both are URLs streamed the same way.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_path")));
        // VideoView prepares the stream asynchronously; start here only requests playback, which
        // begins once the stream is ready.
        videoView.start();
    }
}
