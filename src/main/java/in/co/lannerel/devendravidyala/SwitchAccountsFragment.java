/*
 * Shows the accounts the logged-in user can switch between. The fragment inflates a list view with
 * a loading animation, then asks the account service for the stored user's linked accounts once
 * the activity exists. Every reply path hides the animation and appends the stored current user
 * first. On a success status the server's entries follow, and then the adapter is told to refresh.
 * When offline, the animation is hidden, an alert is shown and the list stays empty.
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

import in.co.lannerel.devendravidyala.adapters.AccountsRecycleViewAdapter;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class SwitchAccountsFragment extends Fragment implements ConnectionManager.SwitchAccountsResponseListener {
    private View rootView;
    private EduAlertsUtility eduAlertsUtility;
    private AppCompatTextView no_data_title;
    private LottieAnimationView lottieAnimationView;
    private RecyclerView accountsRecycleView;
    private AccountsRecycleViewAdapter accountsRecycleViewAdapter;
    /**
     * The list handed to the adapter. The response callbacks append to it and then call
     * notifyDataSetChanged so the rows appear.
     */
    private ArrayList<UserModel> accountsModelArrayList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eduAlertsUtility = EduAlertsUtility.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_switch_accounts, container, false);
        lottieAnimationView = rootView.findViewById(R.id.lottieAnimationView);
        no_data_title = rootView.findViewById(R.id.no_data_title);
        // Puts the no-data image above the title text. The title itself only gets its text and
        // becomes visible through errorMsgView.
        no_data_title.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(getActivity(), R.drawable.ic_no_datafound), null, null);
        accountsRecycleView = rootView.findViewById(R.id.accountsRecycleView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        accountsRecycleView.setLayoutManager(llm);
        accountsRecycleView.setHasFixedSize(true);
        accountsRecycleView.setNestedScrollingEnabled(false);
        // A fresh empty list is made every time the view is created, so rows from a previous view
        // are not carried over.
        accountsModelArrayList = new ArrayList<>();
        accountsRecycleViewAdapter = new AccountsRecycleViewAdapter(getActivity(), accountsModelArrayList);
        accountsRecycleView.setAdapter(accountsRecycleViewAdapter);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here rather than in onCreate, so the animation, list and adapter from
        // onCreateView already exist when a callback touches them.
        switchAccountServiceCall(eduAlertsUtility.getUserData());
    }

    /**
     * Offline, this hides the animation and shows an alert, and nothing is added to the list.
     */
    public void switchAccountServiceCall(UserModel eduStudentsUserModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            ConnectionManager.getInstance(getActivity()).getSwitchAccount(eduStudentsUserModel, this);
        } else {
            lottieAnimationView.setVisibility(View.GONE);
            eduAlertsUtility.popAlert(getString(R.string.no_internet_helper_string));
        }
    }

    @Override
    public void onSwitchAccountsResponseSuccess(Response<UserModel> userModelResponse) {
        lottieAnimationView.setVisibility(View.GONE);
        if (TextUtils.equals(userModelResponse.body().getStatus(), "success")) {
            accountsModelArrayList.add(eduAlertsUtility.getUserData());
            for (int i = 0; i < userModelResponse.body().getData().size(); i++) {
                UserModel accountsModel = userModelResponse.body().getData().get(i);
                accountsModelArrayList.add(accountsModel);
            }
            accountsRecycleViewAdapter.notifyDataSetChanged();
        } else {
            accountsModelArrayList.add(eduAlertsUtility.getUserData());
            accountsRecycleViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * A message-only reply still lists the current user, so the screen is never left empty.
     */
    @Override
    public void onSwitchAccountsResponse(UserModel userModel) {
        lottieAnimationView.setVisibility(View.GONE);
        accountsModelArrayList.add(eduAlertsUtility.getUserData());
        accountsRecycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * A failed request falls back the same way, showing just the current user.
     */
    @Override
    public void onSwitchAccountsResponseFailure(String message) {
        lottieAnimationView.setVisibility(View.GONE);
        accountsModelArrayList.add(eduAlertsUtility.getUserData());
        accountsRecycleViewAdapter.notifyDataSetChanged();
    }

    private void errorMsgView(String msg) {
        no_data_title.setText(msg);
        no_data_title.setVisibility(View.VISIBLE);

    }

}
