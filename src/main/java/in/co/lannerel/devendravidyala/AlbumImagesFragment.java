/*
 * Lists up to five albums for the user's school. After the activity is created, it sends the
 * school id to ConnectionManager.getImagesGallery and handles the reply through the three
 * ImageGalleryResponseListener callbacks. albumModelArrayList is handed to AlbumRecycleViewAdapter
 * when the adapter is built, so a success callback fills that list and then tells the adapter to
 * redraw. Every callback hides the loading animation first, and anything other than a success
 * status shows its message in no_data_title. Views and the adapter are built in onCreateView,
 * which the fragment lifecycle runs before onActivityCreated starts the request.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import in.co.lannerel.devendravidyala.adapters.AlbumRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AlbumModel;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class AlbumImagesFragment extends Fragment implements ConnectionManager.ImageGalleryResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private LottieAnimationView lottieAnimationView;
    private RecyclerView imageAlbumRecycleView;
    private AppCompatTextView no_data_title;
    private ArrayList<AlbumModel> albumModelArrayList;
    private AlbumRecycleViewAdapter albumRecycleViewAdapter;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before onActivityCreated, which reads the stored user and checks connectivity
        // through it.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_image_album, container, false);

        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);

        no_data_title = rootView.findViewById(R.id.no_data_title);
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);

        imageAlbumRecycleView = rootView.findViewById(R.id.imageAlbumRecycleView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        imageAlbumRecycleView.setLayoutManager(llm);
        imageAlbumRecycleView.setHasFixedSize(true);
        imageAlbumRecycleView.setNestedScrollingEnabled(false);

        albumModelArrayList = new ArrayList<>();
        // The false flag is the only setting that differs from AlbumVideosFragment, which passes
        // true to the same adapter.
        albumRecycleViewAdapter = new AlbumRecycleViewAdapter(getActivity(), albumModelArrayList, false);
        imageAlbumRecycleView.setAdapter(albumRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imagesGalleryApiServiceCall(eduAlertsUtility.getUserData());
    }

    public void imagesGalleryApiServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {

            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setSchool_id(userModel.getSchool_id());
            ConnectionManager.getInstance(getActivity()).getImagesGallery(generalRequest, this);
        } else {
            // Offline: the animation is hidden and an alert is popped, but no_data_title is not
            // shown and the list stays empty.
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onImageGalleryResponseSuccess(Response<AlbumModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            // Copies at most the first five items: indexes 0 to 4 are added and index 5 breaks
            // out. A reply of 8 albums adds 5, and a reply of 3 adds all 3.
            for (int i = 0; i < response.body().getData().size(); i++) {
                if (i <= 4) {
                    AlbumModel albumModel = response.body().getData().get(i);
                    // Items are appended without clearing, so a second success reply would add to
                    // the ones already shown.
                    albumModelArrayList.add(albumModel);
                }else {
                    break;
                }
            }
            // Redraws the rows from the list that was passed to the adapter in onCreateView; this
            // runs even when nothing was added.
            albumRecycleViewAdapter.notifyDataSetChanged();
        } else {
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onImageGalleryResponse(AlbumModel albumModel) {
        lottieAnimationView.setVisibility(View.GONE);
        // Shows the message carried by the model passed to this callback.
        errorMsgView(albumModel.getMsg());
    }

    @Override
    public void onImageGalleryResponseFailure(String errorMsg) {
        lottieAnimationView.setVisibility(View.GONE);
        // A failure gives only a message string, which is shown in place of the list.
        errorMsgView(errorMsg);
    }

    private void errorMsgView(String errorMsg) {
        no_data_title.setText(errorMsg);
        no_data_title.setVisibility(View.VISIBLE);
    }
}
