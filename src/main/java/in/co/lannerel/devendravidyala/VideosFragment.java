/*
 * Shows the videos of one gallery in an auto-fitting grid. onCreateView reads the gallery id from
 * the arguments and binds an empty list to the adapter. onActivityCreated then asks
 * ConnectionManager for the gallery list of the user's school. The success callback copies the
 * matching gallery's videos into that same list and notifies the adapter. Every outcome hides the
 * loading animation, and the error callbacks show their message in the no-data text view.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.co.lannerel.devendravidyala.adapters.VideosRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AlbumModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.AutoFitGridLayoutManager;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Lists the videos of one gallery, picked by the "gallery_id" argument from the videos gallery
 * response.
 */
public class VideosFragment extends Fragment implements ConnectionManager.ImageGalleryResponseListener {
    /**
     * The adapter is built on this list instance, so the success callback must add to it in place;
     * assigning a new list would leave the adapter showing the old, empty one.
     */
    private ArrayList<AlbumModel> videoModelArrayList;
    private EduAlertsUtility eduAlertsUtility;
    private RecyclerView imageAlbumRecycleView;
    private VideosRecycleViewAdapter videosRecycleViewAdapter;
    private View rootView;
    private LottieAnimationView lottieAnimationView;
    private AppCompatTextView no_data_title;
    /**
     * Read once from the "gallery_id" argument and compared with each gallery's id in the
     * response.
     */
    private String galleryId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_album, container, false);
        galleryId = getArguments().getString("gallery_id");
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        imageAlbumRecycleView = rootView.findViewById(R.id.imageAlbumRecycleView);
        AutoFitGridLayoutManager autoFitGridLayoutManager = new AutoFitGridLayoutManager(getActivity(), 280);
        imageAlbumRecycleView.setLayoutManager(autoFitGridLayoutManager);
        // The grid's size does not depend on how many videos the adapter holds, so adding items
        // does not need a full relayout of the RecyclerView itself.
        imageAlbumRecycleView.setHasFixedSize(true);
        imageAlbumRecycleView.setNestedScrollingEnabled(false);
        videoModelArrayList = new ArrayList<>();
        // The adapter starts empty; items appear only after the success callback fills the list
        // and calls notifyDataSetChanged.
        videosRecycleViewAdapter = new VideosRecycleViewAdapter(getActivity(), videoModelArrayList, true, "");
        imageAlbumRecycleView.setAdapter(videosRecycleViewAdapter);


        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent here, after onCreateView, so the animation, text view and adapter
        // the callbacks use already exist.
        videosGalleryApiServiceCall(eduAlertsUtility.getUserData());
    }


    /**
     * The request carries only the school id, so the server returns every gallery and the
     * filtering by galleryId happens on the device. When offline no request is sent; an alert is
     * shown and the no-data text stays hidden.
     */
    public void videosGalleryApiServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest userRequestModel = new GeneralRequest();
            userRequestModel.setSchool_id(userModel.getSchool_id());

            ConnectionManager.getInstance(getActivity()).getVideosGallery(userRequestModel, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onImageGalleryResponseSuccess(Response<AlbumModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // TextUtils.equals also accepts a null status; any status other than "success" shows the
        // response's msg instead.
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            // Only the videos of the gallery passed in the arguments are shown
            for (int i = 0; i < response.body().getData().size(); i++) {
                // Only the first gallery whose id equals galleryId is used. For example, with
                // galleries whose ids are "3" and "7" and galleryId "7", the loop skips the first,
                // copies the second's videos and stops. If no id matches, the list stays empty and
                // no message is shown.
                if (TextUtils.equals(response.body().getData().get(i).getGallery_id(), galleryId)) {
                    for (int j = 0; j < response.body().getData().get(i).getVideos().size(); j++) {
                        AlbumModel albumModel = response.body().getData().get(i).getVideos().get(j);
                        videoModelArrayList.add(albumModel);
                    }

                    break;
                }
            }


            // The adapter is notified even when nothing was added, which leaves an empty grid.
            videosRecycleViewAdapter.notifyDataSetChanged();
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onImageGalleryResponse(AlbumModel albumModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(albumModel.getMsg());
    }

    @Override
    public void onImageGalleryResponseFailure(String msg) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(msg);
    }

    /**
     * Shared by the server-message and failure callbacks to show text in place of the grid.
     */
    private void errorMsgView(String message) {
        no_data_title.setText(message);
        no_data_title.setVisibility(View.VISIBLE);
    }
}
