/*
 * Shows fee records in a RecyclerView, one FeeModel per row. onCreateViewHolder inflates the fee
 * row layout, and ProductViewHolder looks up its text views once. onBindViewHolder then copies the
 * record at the bound position into those views and decides whether the pay-now label appears. The
 * adapter keeps the caller's list reference, so removeAt shrinks that same list.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.FeeModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

public class FeeRecycleViewAdapter extends RecyclerView.Adapter<FeeRecycleViewAdapter.ProductViewHolder> {

    private ArrayList<FeeModel> feeModelArrayList;
    Context context;
    public LayoutInflater inflater = null;
    private EduAlertsUtility eduAlertsUtility;

    public FeeRecycleViewAdapter(Context context, ArrayList<FeeModel> feeModelArrayList){
        this.context = context;
        this.feeModelArrayList = feeModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Formatter used on every bind to turn each raw due date into display text.
        eduAlertsUtility = EduAlertsUtility.getInstance(context);

    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_fee,parent,false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder, int position) {
        holder.descriptionTextView.setText(feeModelArrayList.get(position).getFee_description());
        holder.amountTextView.setText(feeModelArrayList.get(position).getAmount_paid());
        holder.dueDateTextView.setText(eduAlertsUtility.convertFeeInfoDateTime(feeModelArrayList.get(position).getDue_date()));
        holder.statusTextView.setText(feeModelArrayList.get(position).getStatus());
        holder.dueAmountTextView.setText(feeModelArrayList.get(position).getDue_amount());

        // Pay-now shows only when the due amount is non-empty and its first character is not 0.
        // For example, 1500 shows it, while 0.00, an empty string or null hides it.
        // TextUtils.isEmpty treats null as empty and stops the check before substring can run.
        // Both branches set visibility because a recycled row keeps the previous row's state.
        if (!TextUtils.isEmpty(feeModelArrayList.get(position).getDue_amount()) && !TextUtils.equals(feeModelArrayList.get(position).getDue_amount().substring(0,1),"0")){
            holder.payNowTextView.setVisibility(View.VISIBLE);
        } else {
            holder.payNowTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return feeModelArrayList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{

        public AppCompatTextView descriptionTextView,amountTextView,dueDateTextView,statusTextView,dueAmountTextView,payNowTextView;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            descriptionTextView = itemView.findViewById(R.id.descriptionTextView);
            amountTextView = itemView.findViewById(R.id.amountTextView);
            dueDateTextView = itemView.findViewById(R.id.dueDateTextView);
            statusTextView = itemView.findViewById(R.id.statusTextView);
            dueAmountTextView = itemView.findViewById(R.id.dueAmountTextView);
            payNowTextView = itemView.findViewById(R.id.payNowTextView);


        }


    }

    public void removeAt(int position) {
        // The list is edited before the notifications so getItemCount already reports the new
        // size. The range-changed call then rebinds the rows after the removed one, so their
        // positions match the shorter list.
        feeModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, feeModelArrayList.size());
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes whenever an earlier item is removed.
        return position;
    }
}
