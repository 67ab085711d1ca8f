/*
 * Lists one attendance record per row, showing its date and an icon for present or absent. The
 * date text comes from EduAlertsUtility.convertFeeInfoDateTime, applied to getAttendance_date().
 * Rows read straight from the list given to the constructor, and removeAt edits that same list.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.AttendanceModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

public class AttendanceMonthRecycleViewAdapter extends RecyclerView.Adapter<AttendanceMonthRecycleViewAdapter.ProductViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<AttendanceModel> attendanceModelArrayList;
    private EduAlertsUtility eduAlertsUtility;

    public AttendanceMonthRecycleViewAdapter(Context context, ArrayList<AttendanceModel> attendanceModelArrayList) {
        this.context = context;
        this.attendanceModelArrayList = attendanceModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eduAlertsUtility = EduAlertsUtility.getInstance(context);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_attandance_month, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {

        holder.monthTextView.setText(eduAlertsUtility.convertFeeInfoDateTime(attendanceModelArrayList.get(position).getAttendance_date()));

        // Only the exact, case-sensitive status "Present" shows the present icon; "present", an
        // empty status or null all show absent, since TextUtils.equals handles null without
        // throwing.
        if (!TextUtils.equals(attendanceModelArrayList.get(position).getAttendance_status(), "Present")){
            holder.morningImageView.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_absent));
        }else {
            holder.morningImageView.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_present));
        }


    }

    @Override
    public int getItemCount() {
        return attendanceModelArrayList.size();
    }

    /**
     * Removes one record and rebinds the rows from position onward so they get their new
     * positions; a position outside the list throws from ArrayList.remove.
     */
    public void removeAt(int position) {
        this.attendanceModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.attendanceModelArrayList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView monthTextView;

        public LinearLayout contentContainerLayout;
        public AppCompatImageView morningImageView, eveningImageView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            monthTextView = itemView.findViewById(R.id.monthTextView);
            morningImageView = itemView.findViewById(R.id.morningImageView);
            eveningImageView = itemView.findViewById(R.id.eveningImageView);

        }
    }


}
