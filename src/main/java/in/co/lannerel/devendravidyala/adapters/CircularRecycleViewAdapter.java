/*
 * Shows circular messages as cards, with each sent date converted by EduAlertsUtility and the
 * school name taken from the stored user data. A row whose message_status is "0" is drawn as
 * unopened: tinted card, bold date, a "CLICK TO VIEW" placeholder in place of the text, and a
 * visible arrow. Tapping such a row opens ViewCircularMessageActivity with that model. Other rows
 * show the full message, and a tap does nothing. Holders are recycled, so the else branch restores
 * each property that the unopened branch changes.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.ViewCircularMessageActivity;
import in.co.lannerel.devendravidyala.models.CircularModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

public class CircularRecycleViewAdapter extends RecyclerView.Adapter<CircularRecycleViewAdapter.ProductViewHolder> {

  Context context;
  private ArrayList<CircularModel> circularModelArrayList;
  public LayoutInflater inflater = null;
  /**
   * Shared instance from getInstance, used on each bind for date conversion and for the school
   * name.
   */
  private EduAlertsUtility eduAlertsUtility;

  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView circularDateTextView, circularMessageTextView, schoolNameTextView;
    public AppCompatImageView arrowImageView;
    public CardView cardView;


    /**
     * An inner, non-static holder, so it can reach the adapter's context to load the message icon.
     */
    public ProductViewHolder(View view) {
      super(view);
      circularDateTextView = view.findViewById(R.id.circularDateTextView);
      circularMessageTextView = view.findViewById(R.id.circularMessageTextView);
      schoolNameTextView = view.findViewById(R.id.schoolNameTextView);
      cardView = view.findViewById(R.id.cardView);
      arrowImageView = view.findViewById(R.id.arrowImageView);
      // Puts the icon to the left of the date and clears the other three sides. This runs once per
      // holder, not on each bind.
      circularDateTextView.setCompoundDrawablesWithIntrinsicBounds(
        AppCompatResources.getDrawable(CircularRecycleViewAdapter.this.context, R.drawable.ic_message),
        null, null, null);
    }
  }

  public CircularRecycleViewAdapter(Context context, ArrayList<CircularModel> circularModelArrayList) {
    this.context = context;
    this.circularModelArrayList = circularModelArrayList;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    eduAlertsUtility = EduAlertsUtility.getInstance(context);
  }

  @NonNull
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.recycleview_item_circular, viewGroup, false);

    return new ProductViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ProductViewHolder viewHolder, final int position) {
    viewHolder.circularMessageTextView.setText(circularModelArrayList.get(position).getMessage());
    viewHolder.circularDateTextView.setText(
        eduAlertsUtility.convertCircularDateTime(
            circularModelArrayList.get(position).getSent_date()
        )
    );
    // getUserData is read again on every bind, and the school name is shown with a leading "-".
    viewHolder.schoolNameTextView.setText("-"+eduAlertsUtility.getUserData().getSchool_name());

    // The status is compared as a string, so only exactly "0" counts as unopened, and a null
    // status throws here.
    if (circularModelArrayList.get(position).getMessage_status().equals("0")) {

      viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorImageError));
      viewHolder.circularDateTextView.setTypeface(Typeface.DEFAULT_BOLD);

      // This replaces the message text that was set above, so an unopened row hides its content.
      viewHolder.circularMessageTextView.setText("CLICK TO VIEW");

      // setTextAppearance resets color and typeface from the style, so the color and bold calls
      // must come after it, or the style would override them.
      viewHolder.circularMessageTextView.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Large);
      viewHolder.circularMessageTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
      viewHolder.circularMessageTextView.setTypeface(Typeface.DEFAULT_BOLD);
      viewHolder.circularMessageTextView.setMaxLines(1);
      viewHolder.schoolNameTextView.setVisibility(View.GONE);
      viewHolder.arrowImageView.setVisibility(View.VISIBLE);
    } else {

      viewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
      viewHolder.schoolNameTextView.setTypeface(Typeface.DEFAULT);
      // Integer.MAX_VALUE removes the one-line limit that a recycled unopened row may still carry.
      viewHolder.circularMessageTextView.setMaxLines(Integer.MAX_VALUE);
      viewHolder.schoolNameTextView.setVisibility(View.VISIBLE);
      viewHolder.arrowImageView.setVisibility(View.GONE);

      // This follows the same order as the other branch: appearance first, then color and
      // typeface.
      viewHolder.circularMessageTextView.setTextAppearance(context, android.R.style.TextAppearance_DeviceDefault_Medium);
      viewHolder.circularMessageTextView.setTextColor(context.getResources().getColor(R.color.colorBlack));
      viewHolder.circularDateTextView.setTypeface(Typeface.DEFAULT);
      viewHolder.circularMessageTextView.setTypeface(Typeface.DEFAULT);
    }

    // The status is checked again at tap time, so only unopened rows start the activity.
    viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (circularModelArrayList.get(position).getMessage_status().equals("0")) {
          Intent intent = new Intent(context, ViewCircularMessageActivity.class);
          // The model goes as an extra under "data", which needs CircularModel to be Serializable
          // or Parcelable.
          intent.putExtra("data", circularModelArrayList.get(position));
          context.startActivity(intent);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return circularModelArrayList.size();
  }

  /**
   * Rows from the removed index onward are rebound, so their click listeners capture their new
   * positions.
   */
  public void removeAt(int position) {
    circularModelArrayList.remove(position);
    notifyItemRemoved(position);
    notifyItemRangeChanged(position, circularModelArrayList.size());
  }

  @Override
  public long getItemId(int position) {
    // The index serves as the id, so ids shift after a removal.
    return position;
  }
}
