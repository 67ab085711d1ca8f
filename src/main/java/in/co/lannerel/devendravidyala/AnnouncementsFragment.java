/*
 * Shows the user's announcements. After the activity is created, it sends the student and school
 * ids to ConnectionManager.getAnnouncements and handles the reply through the three
 * AnnouncementResponseListener callbacks. On a success status, each announcement with a file URL
 * gets a MIME type, the last path segment as its local file name and a coarse type label from
 * getFileType. It is then appended to the list given to AnnouncementRecycleViewAdapter. Other
 * outcomes hide the loading animation and show a message in no_data_title. Two helpers read a
 * media file's duration or a frame with MediaMetadataRetriever.
 */
package in.co.lannerel.devendravidyala;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.co.lannerel.devendravidyala.adapters.AnnouncementRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AnnouncementModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class AnnouncementsFragment extends Fragment implements ConnectionManager.AnnouncementResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private LottieAnimationView lottieAnimationView;
    private RecyclerView announcementsRecycleView;
    private AppCompatTextView no_data_title;
    private ArrayList<AnnouncementModel> announcementModelArrayList;
    private AnnouncementRecycleViewAdapter announcementRecycleViewAdapter;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated reads the stored user and checks connectivity
        // through it.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_annoucements, container, false);

        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);

        announcementsRecycleView = rootView.findViewById(R.id.announcementsRecycleView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        announcementsRecycleView.setLayoutManager(llm);
        announcementsRecycleView.setHasFixedSize(true);
        announcementsRecycleView.setNestedScrollingEnabled(false);

        announcementModelArrayList = new ArrayList<>();
        announcementRecycleViewAdapter = new AnnouncementRecycleViewAdapter(getActivity(), announcementModelArrayList);
        announcementsRecycleView.setAdapter(announcementRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once onCreateView has bound the views that both the offline branch and the
        // callbacks write to.
        announcementApiServiceCall(eduAlertsUtility.getUserData());
    }

    public void announcementApiServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {

            GeneralRequest generalRequest = new GeneralRequest();
            // Unlike the album and school screens, this request carries the student id as well as
            // the school id.
            generalRequest.setStudent_id(userModel.getStudent_id());
            generalRequest.setSchool_id(userModel.getSchool_id());
            ConnectionManager.getInstance(getActivity()).getAnnouncements(generalRequest, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onAnnouncementResponseSuccess(Response<AnnouncementModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            for (int i = 0; i < response.body().getData().size(); i++) {

                AnnouncementModel announcementModel = response.body().getData().get(i);
                // Entries without a file URL are still listed, but their MIME type, local name and
                // type are not set here.
                if (!TextUtils.isEmpty(announcementModel.getFile_url())) {
                    announcementModel.setMimeType(getMimeType(announcementModel.getFile_url()));
                    // Takes the text after the last '/'. For a URL ending in files/notice.pdf the
                    // local name is notice.pdf, and a URL with no '/' is used whole.
                    announcementModel.setLocalFileName(announcementModel.getFile_url().split("/")[announcementModel.getFile_url().split("/").length - 1]);
                    // The label comes from the local name rather than the full URL, so notice.pdf
                    // gives pdf.
                    announcementModel.setType(getFileType(announcementModel.getLocalFileName()));
                }
                announcementModelArrayList.add(announcementModel);
            }
            announcementRecycleViewAdapter.notifyDataSetChanged();
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onAnnouncementResponse(AnnouncementModel announcementModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(announcementModel.getMsg());
    }

    @Override
    public void onAnnouncementResponseFailure(String errorMsg) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMsg);
    }

    private void errorMsgView(String errorMsg) {
        no_data_title.setText(errorMsg);
        no_data_title.setVisibility(View.VISIBLE);
    }

    public String getMimeType(String url) {
        String type = null;
        // getFileExtensionFromUrl pulls the extension out of the URL, and getMimeTypeFromExtension
        // returns null for an extension it has no mapping for. This method can therefore return
        // null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public String getFileType(String fileName) {
        // Matches by substring in a fixed order, and the first hit wins. photo.jpg gives image and
        // clip.mp4 gives video; notes.docx gives doc because it contains .doc. The pdf test has no
        // dot, so pdf_notes.txt is also labelled pdf.
        if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png")) {
            fileName = "image";
        } else if (fileName.contains(".3gp") || fileName.contains(".mpg") || fileName.contains(".mpeg") || fileName.contains(".mpe") || fileName.contains(".mp4") || fileName.contains(".avi")) {
            fileName = "video";
        } else if (fileName.contains(".wav") || fileName.contains(".mp3") || fileName.contains(".m4a")) {
            fileName = "audio";
        } else if (fileName.contains("pdf")) {
            fileName = "pdf";
        } else if (fileName.contains(".doc") || fileName.contains(".docx")) {
            fileName = "doc";
        } else if (fileName.contains(".xls") || fileName.contains(".xlsx")) {
            fileName = "xls";
        } else if (fileName.contains(".ppt") || fileName.contains(".pptx")) {
            fileName = "ppt";
        } else {
            // Anything unmatched, including a name with no extension, becomes unknown.
            fileName = "unknown";
        }
        return fileName;
    }


    @SuppressLint("DefaultLocale")
    private String getAudioDuration(String filePath) {
        Uri uri = Uri.parse(filePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // Given a header map, the retriever reads the path as a URL.
        mmr.setDataSource(filePath, new HashMap<>());
        String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);


        // The duration metadata is a millisecond count held in a string, parsed here to an int.
        int millSecond = Integer.parseInt(time);
        // Formats minutes within the hour and seconds within the minute, and drops hours. For
        // 3725000 ms, 62 minutes minus 60 gives 02 and 3725 seconds minus 3720 gives 05, so the
        // result is 02:05.
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millSecond) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSecond)), TimeUnit.MILLISECONDS.toSeconds(millSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSecond)));
    }

    @SuppressLint("DefaultLocale")
    private Bitmap getVideoThumb(String filePath) {
        Uri uri = Uri.parse(filePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath, new HashMap<>());
        mmr.setDataSource(filePath, new HashMap<>());
        // getFrameAtTime with no argument returns a frame chosen by the retriever, or null if none
        // can be read.
        return mmr.getFrameAtTime();

    }

    @Override
    public void onPause() {
        super.onPause();

        // The adapter is only created in onCreateView, so this check covers a pause before that
        // ran. Otherwise every pause asks the adapter to rebind its rows.
        if (announcementRecycleViewAdapter != null) {
            announcementRecycleViewAdapter.notifyDataSetChanged();
        }
    }

}
