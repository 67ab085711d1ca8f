/*
 * Lists the student accounts kept on the device as cards and lets the user switch to another one.
 * Each row shows the student's name, class and photo, or a placeholder chosen by gender, and the
 * row whose student id matches the stored user data is highlighted. Tapping any row but the first
 * stores that account in the shared userModel field and requests its school info;
 * ConnectionManager replies through the three listener callbacks, where success merges the school
 * details into userModel, saves it, posts the device id and restarts EduMainActivity, and every
 * other outcome shows an alert. The context must be an AppCompatActivity, because the progress
 * dialog, the alerts and finish() all cast it.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.co.lannerel.devendravidyala.EduMainActivity;
import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.GeneralRequest;
import in.co.lannerel.devendravidyala.models.UserModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

import retrofit2.Response;

public class AccountsRecycleViewAdapter extends RecyclerView.Adapter<AccountsRecycleViewAdapter.ProductViewHolder> implements ConnectionManager.SchoolInfoResponseListener {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<UserModel> accountsModelArrayList;

    private EduAlertsUtility eduAlertsUtility;
    /**
     * The account picked by the last tap; onSchoolInfoResponseSuccess fills in and saves this same
     * object, so a second tap before the first reply arrives replaces it.
     */
    private UserModel userModel;

    public AccountsRecycleViewAdapter(Context context, ArrayList<UserModel> accountsModelArrayList) {
        this.context = context;
        this.accountsModelArrayList = accountsModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eduAlertsUtility = EduAlertsUtility.getInstance(context);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_switch_account, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {

        holder.accountNameTextView.setText(accountsModelArrayList.get(position).getStudent_name());
        // The class name always gets a fixed suffix, for example "5" is shown as "5 Class".
        holder.classTextView.setText(accountsModelArrayList.get(position).getClass_name() + " Class");

        // Gender is compared lower-cased, so "Female" or "FEMALE" both pick the girl placeholder;
        // an empty gender skips toLowerCase and falls to the else branch.
        if (!TextUtils.isEmpty(accountsModelArrayList.get(position).getGender()) && TextUtils.equals(accountsModelArrayList.get(position).getGender().toLowerCase(), "female")) {
            // The placeholder shows when there is no photo (an empty image is loaded as none),
            // while it loads and when it fails to load. The photo is cropped to 110 by 110 pixels.
            Picasso.get().load(TextUtils.isEmpty(accountsModelArrayList.get(position).getStudent_image()) ? null : accountsModelArrayList.get(position).getStudent_image()).centerCrop().resize(110, 110).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_girl)).error(ContextCompat.getDrawable(context, R.drawable.ic_girl)).into(holder.accountImageView);
        } else {
            // Any other gender, including an empty or null one, uses the boy drawable with the
            // same load, crop and fallback rules.
            Picasso.get().load(TextUtils.isEmpty(accountsModelArrayList.get(position).getStudent_image()) ? null : accountsModelArrayList.get(position).getStudent_image()).centerCrop().resize(110, 110).placeholder(ContextCompat.getDrawable(context, R.drawable.ic_boy)).error(ContextCompat.getDrawable(context, R.drawable.ic_boy)).into(holder.accountImageView);
        }


        // Both branches restyle the card because views are recycled; without the reset in the else
        // branch, a reused card would keep the highlight meant for the current account.
        if (TextUtils.equals(eduAlertsUtility.getUserData().getStudent_id(), accountsModelArrayList.get(position).getStudent_id())) {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorImageError));
            holder.accountNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.accountNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
            holder.accountNameTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            holder.accountNameTextView.setTypeface(Typeface.DEFAULT);
            holder.accountNameTextView.setTypeface(Typeface.DEFAULT);
            holder.accountNameTextView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first row never triggers a switch; position is the value captured when this
                // row was bound.
                if (position != 0) {
                    userModel = accountsModelArrayList.get(position);
                    requestSchoolInfoServiceCall(userModel);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return accountsModelArrayList.size();
    }

    /**
     * The progress dialog is shown before the request, so each of the callbacks below has to
     * dismiss it; without a connection no request is sent and only the no-internet alert appears.
     */
    public void requestSchoolInfoServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            eduAlertsUtility.showProgressDialog((AppCompatActivity) context);
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setSchool_id(userModel.getSchool_id());
            // The adapter itself is passed as the listener, so the reply comes back to one of the
            // onSchoolInfo callbacks below.
            ConnectionManager.getInstance(context).getSchoolInfo(generalRequest, this);
        } else {
            popAlert(context.getResources().getString(R.string.no_internet_helper_string));
        }
    }

    /**
     * Sends the student id together with the value from getFCMToken; when offline it is skipped
     * without any alert, and no reply is handled here.
     */
    public void postDeviceIdServiceCall(UserModel userModel) {
        if (eduAlertsUtility.isInternetAvailable()) {
            GeneralRequest generalRequest = new GeneralRequest();
            generalRequest.setStudent_id(userModel.getStudent_id());
            generalRequest.setDevice_id(eduAlertsUtility.getFCMToken());
            ConnectionManager.getInstance(context).postDeviceIdData(generalRequest);
        }
    }

    @Override
    public void onSchoolInfoResponseSuccess(Response<UserModel> response) {
        eduAlertsUtility.dismissProgressDialog((AppCompatActivity) context);
        // Only a status of exactly "success" counts as success; any other status shows the
        // server's msg in an alert.
        if (TextUtils.equals(response.body().getStatus(), "success")) {

            // Only the first entry of data is used; if the list is empty, the dialog is already
            // dismissed and nothing else happens.
            if (response.body().getData().size() > 0) {
                userModel.setSchool_name(response.body().getData().get(0).getSchool_name());
                userModel.setPrincipal_name(response.body().getData().get(0).getPrincipal_name());
                userModel.setPrincipal_number(response.body().getData().get(0).getPrincipal_number());
                userModel.setPhone(response.body().getData().get(0).getPhone());
                userModel.setAlternate_phone(response.body().getData().get(0).getAlternate_phone());
                userModel.setPlace(response.body().getData().get(0).getPlace());
                userModel.setDistrict(response.body().getData().get(0).getDistrict());
                userModel.setState(response.body().getData().get(0).getState());
                userModel.setSchool_logo(response.body().getData().get(0).getSchool_logo());

                // Order matters: the merged model is saved before EduMainActivity starts, so the
                // new screen reads the switched account, and finish() takes the account list off
                // the back stack.
                eduAlertsUtility.setUserData(userModel);
                postDeviceIdServiceCall(userModel);
                Intent intent = new Intent(context, EduMainActivity.class);
                context.startActivity(intent);
                ((AppCompatActivity) context).finish();

            }

        } else {
            popAlert(response.body().getMsg());

        }
    }

    @Override
    public void onSchoolInfoResponse(UserModel response) {
        // This callback gets a parsed body rather than a Response; it closes the dialog and shows
        // that body's msg.
        eduAlertsUtility.dismissProgressDialog((AppCompatActivity) context);
        popAlert(response.getMsg());
    }

    @Override
    public void onSchoolInfoResponseFailure(String error) {
        // Network or parsing failures arrive here as a plain message, which is shown the same way.
        eduAlertsUtility.dismissProgressDialog((AppCompatActivity) context);
        popAlert(error);
    }

    /**
     * Builds a dialog that shows msg in red with an Okay button that closes it; it is not
     * cancelable, so only that button dismisses it, and any exception while building it is printed
     * and no alert appears.
     */
    private void popAlert(String msg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_no_internet);
            AppCompatTextView popUpTitleTextView = dialog.findViewById(R.id.titleTextView);
            AppCompatButton positiveButton = dialog.findViewById(R.id.agePositiveButton);
            popUpTitleTextView.setText(msg);

            popUpTitleTextView.setTextColor(context.getResources().getColor(R.color.colorErrorRed));
            positiveButton.setText("Okay");
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The window background is made transparent so only the layout's own drawing shows,
            // and after show() the window is sized to full width and content height.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView accountNameTextView, classTextView;
        public CardView cardView;
        public AppCompatImageView accountImageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            accountNameTextView = itemView.findViewById(R.id.accountNameTextView);
            classTextView = itemView.findViewById(R.id.classTextView);
            cardView = itemView.findViewById(R.id.cardView);
            accountImageView = itemView.findViewById(R.id.accountImageView);
        }
    }


}
