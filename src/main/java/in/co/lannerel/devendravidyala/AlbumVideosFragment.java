/*
 * Lists up to five entries from ConnectionManager's videos gallery for the user's school. It works
 * like AlbumImagesFragment: the same layout, the same ImageGalleryResponseListener callbacks and
 * the same five-item cap. The differences are that it calls getVideosGallery and builds
 * AlbumRecycleViewAdapter with true. Callbacks append into albumModelArrayList, which the adapter
 * received when it was built, and then notify it. Failures and non-success replies hide the
 * loading animation and show a message in no_data_title. The request starts from
 * onActivityCreated, after onCreateView has bound every view it touches.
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

public class AlbumVideosFragment extends Fragment implements ConnectionManager.ImageGalleryResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private LottieAnimationView lottieAnimationView;
    private RecyclerView imageAlbumRecycleView;
    private AppCompatTextView no_data_title;
    private ArrayList<AlbumModel> albumModelArrayList;
    private AlbumRecycleViewAdapter albumRecycleViewAdapter;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up early because onActivityCreated uses it for both the stored user and the
        // connectivity check.
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the image album layout, so the view ids looked up below match
        // AlbumImagesFragment.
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
        // true here is the one adapter argument that differs from the image album screen.
        albumRecycleViewAdapter = new AlbumRecycleViewAdapter(getActivity(), albumModelArrayList, true);
        imageAlbumRecycleView.setAdapter(albumRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videosGalleryApiServiceCall(eduAlertsUtility.getUserData());
    }

    public void videosGalleryApiServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {

            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setSchool_id(userModel.getSchool_id());
            ConnectionManager.getInstance(getActivity()).getVideosGallery(generalRequest, this);
        } else {
            // Without a connection no request is made; only the animation is hidden and an alert
            // popped, leaving no_data_title untouched.
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onImageGalleryResponseSuccess(Response<AlbumModel> response) {
        lottieAnimationView.setVisibility(View.GONE);
        if (TextUtils.equals(response.body().getStatus(), "success")) {
            // Stops after index 4: a reply of 12 items adds the first 5, a reply of 2 adds both,
            // and an empty list adds none but still notifies the adapter.
            for (int i = 0; i < response.body().getData().size(); i++) {
                if (i <= 4) {
                    AlbumModel albumModel = response.body().getData().get(i);
                    // Appended, not replaced; this class never clears the list.
                    albumModelArrayList.add(albumModel);
                }else {
                    break;
                }
            }

            // Makes the adapter rebind its rows from the list it was given in onCreateView.
            albumRecycleViewAdapter.notifyDataSetChanged();
        } else {
            // Any status other than success is shown as text in place of the list.
            errorMsgView(response.body().getMsg());
        }
    }

    @Override
    public void onImageGalleryResponse(AlbumModel albumModel) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(albumModel.getMsg());
    }

    @Override
    public void onImageGalleryResponseFailure(String errorMsg) {
        lottieAnimationView.setVisibility(View.GONE);
        errorMsgView(errorMsg);
    }

    private void errorMsgView(String errorMsg) {
        no_data_title.setText(errorMsg);
        no_data_title.setVisibility(View.VISIBLE);
    }
}
