/*
 * Lists raised complaints, each showing its raised id underlined, its message and its status.
 * Tapping the id starts ComplaintIndividualActivity and passes only that id under "raised_id".
 * This adapter has no removal method, so the list changes only through the caller's own list and
 * notifications.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.ComplaintIndividualActivity;
import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.ComplaintModel;

import java.util.ArrayList;

public class ComplaintRecycleViewAdapter extends RecyclerView.Adapter<ComplaintRecycleViewAdapter.ProductViewHolder> {

  Context context;
  private ArrayList<ComplaintModel> complaintModelArrayList;
  public LayoutInflater inflater = null;

  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView sNoTextView, contentTextView, statusTextView, actionTextView;

    public ProductViewHolder(View view) {
      super(view);
      sNoTextView = view.findViewById(R.id.sNoTextView);
      contentTextView = view.findViewById(R.id.contentTextView);
      statusTextView = view.findViewById(R.id.statusTextView);
      actionTextView = view.findViewById(R.id.actionTextView);
    }
  }

  public ComplaintRecycleViewAdapter(Context context, ArrayList<ComplaintModel> complaintModelArrayList) {
    this.context = context;
    this.complaintModelArrayList = complaintModelArrayList;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.recycleview_item_complaint, viewGroup, false);

    return new ProductViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ProductViewHolder viewHolder, final int position) {
    // The model is read once and reused for the three fields of this bind.
    ComplaintModel complaintModel = complaintModelArrayList.get(position);
    SpannableString spannableString = new SpannableString(complaintModel.getRaised_id());
    // The underline covers the whole id, so it looks tappable like the month label on the
    // attendance screen.
    spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
    viewHolder.sNoTextView.setText(spannableString);
    viewHolder.contentTextView.setText(complaintModel.getMessage());
    // The status string is shown as given, with no mapping or styling.
    viewHolder.statusTextView.setText(complaintModel.getStatus());

    // Only the id text reacts to taps, not the rest of the row.
    viewHolder.sNoTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The cast on the next line requires the adapter's context to be an Activity, or a tap
        // throws ClassCastException. The id is read again from the list using the position
        // captured at bind time.
        Intent intent = new Intent(context, ComplaintIndividualActivity.class);
        intent.putExtra("raised_id", complaintModelArrayList.get(position).getRaised_id());
        ((Activity)context).startActivity(intent);
      }
    });
  }

  @Override
  public int getItemCount() {
    return complaintModelArrayList.size();
  }


  @Override
  public long getItemId(int position) {
    // The index serves as the id.
    return position;
  }
}
