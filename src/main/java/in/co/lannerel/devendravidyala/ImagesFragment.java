/*
 * Shows the images of one gallery, chosen by a "gallery_id" argument, in a grid. The fragment
 * reads the id and builds the grid and an empty list in onCreateView. In onActivityCreated it
 * requests every gallery of the user's school, with itself as the listener. On success it copies
 * the images of the first gallery whose id matches and refreshes the adapter. The error paths hide
 * the loading animation and show their message in the no-data view.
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

import in.co.lannerel.devendravidyala.adapters.ImageRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AlbumModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.AutoFitGridLayoutManager;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class ImagesFragment extends Fragment implements ConnectionManager.ImageGalleryResponseListener {

    /**
     * Id of the gallery to show, read once from the fragment arguments; the success callback
     * compares each returned gallery against it.
     */
    private String galleryId;
    private EduAlertsUtility eduAlertsUtility;
    private AppCompatTextView no_data_title;
    private LottieAnimationView lottieAnimationView;
    private View rootView;
    private RecyclerView imageAlbumRecycleView;
    private ArrayList<AlbumModel> imageModelArrayList;
    private ImageRecycleViewAdapter imageRecycleViewAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onActivityCreated starts the fetch.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_album, container, false);
        // The fragment must be created with arguments holding "gallery_id"; getArguments() returns
        // null when none were set.
        galleryId = getArguments().getString("gallery_id");
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        imageAlbumRecycleView = rootView.findViewById(R.id.imageAlbumRecycleView);
        // Values are in pixels, giving 20 on the left and right and 10 on the top and bottom.
        imageAlbumRecycleView.setPadding(20,10,20,10 );
        AutoFitGridLayoutManager imageAlbumRecycleViewLayoutManager = new AutoFitGridLayoutManager(getActivity(), 280);
        imageAlbumRecycleView.setLayoutManager(imageAlbumRecycleViewLayoutManager);
        imageAlbumRecycleView.setHasFixedSize(true);
        imageAlbumRecycleView.setNestedScrollingEnabled(false);
        // Filled by the success callback, which then calls notifyDataSetChanged.
        imageModelArrayList = new ArrayList<>();
        imageRecycleViewAdapter = new ImageRecycleViewAdapter(getActivity(), imageModelArrayList, true, "");
        imageAlbumRecycleView.setAdapter(imageRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and galleryId are ready before any callback fires.
        imagesGalleryApiServiceCall(eduAlertsUtility.getUserData());
    }

    /*
     * -------------------------- Gallery Service Call ---------------------------
     * ---------------------------------------------------------------------------
     */
    public void imagesGalleryApiServiceCall(UserModel userModel){
        // When offline the request is skipped, the animation is hidden and an alert is shown.
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest requests = new GeneralRequest();
            // Only the school id is sent, so the reply covers all of the school's galleries;
            // galleryId picks one of them on the client.
            requests.setSchool_id(userModel.getSchool_id());
            ConnectionManager.getInstance(getActivity()).getImagesGallery(requests,this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onImageGalleryResponseSuccess(Response<AlbumModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        // A null status compares unequal here, so it is treated as an error and the server msg is
        // shown.
        if(TextUtils.equals(response.body().getStatus(), "success") ){
            for ( int i =0; i< response.body().getData().size(); i++){
                // Scans the galleries for the one whose id equals galleryId. If none matches, the
                // list stays empty and no message is shown.
                if(TextUtils.equals(response.body().getData().get(i).getGallery_id(), galleryId)){
                    for(int j =0; j< response.body().getData().get(i).getImages().size(); j++ ){
                        AlbumModel albumModel = response.body().getData().get(i).getImages().get(j);
                        imageModelArrayList.add(albumModel);
                    }
                    // Stops at the first match, so images from a later gallery with the same id
                    // are not added.
                    break;
                }
            }
            // Called even when nothing was added, which leaves the grid empty.
            imageRecycleViewAdapter.notifyDataSetChanged();
        }else{
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onImageGalleryResponse(AlbumModel albumModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(albumModel.getMsg());
    }

    @Override
    public void onImageGalleryResponseFailure(String errorMessage) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMessage);
    }

    /**
     * Makes the no-data view visible with the given text; the grid keeps any items it already
     * holds.
     */
    private void errorMsgView(String msg){
        no_data_title.setText(msg);
        no_data_title.setVisibility(View.VISIBLE);
    }
}
