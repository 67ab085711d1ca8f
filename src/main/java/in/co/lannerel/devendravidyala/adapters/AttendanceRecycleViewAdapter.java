/*
 * Binds a list of monthly attendance records to RecyclerView rows, each showing the month
 * underlined, present over total days, and a percentage with two decimals. The adapter keeps the
 * caller's list reference, so removeAt edits that same list. Tapping a month replaces the content
 * of the main frame with an AttendanceMonthFragment that receives the tapped record as a
 * serializable argument, and the replace goes on the back stack.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.AttendanceMonthFragment;
import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.AttendanceModel;

import java.util.ArrayList;

public class AttendanceRecycleViewAdapter extends RecyclerView.Adapter<AttendanceRecycleViewAdapter.ProductViewHolder> {

  Context context;
  private ArrayList<AttendanceModel> attendanceModelArrayList;
  public LayoutInflater inflater = null;

  /**
   * Caches the row's text views once per inflated row, so each bind only sets text and does not
   * look the views up again.
   */
  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView monthTextView, attendanceTextView, percentageTextView;
    public CardView textCardView;
    public LinearLayout contentContainerLayout;

    public ProductViewHolder(View view) {
      super(view);
      monthTextView = view.findViewById(R.id.monthTextView);
      attendanceTextView = view.findViewById(R.id.attendanceTextView);
      percentageTextView = view.findViewById(R.id.percentageTextView);
    }
  }

  public AttendanceRecycleViewAdapter(Context context, ArrayList<AttendanceModel> attendanceModelArrayList) {
    this.context = context;
    this.attendanceModelArrayList = attendanceModelArrayList;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Inflating against the parent with attachToRoot false gives the row the RecyclerView's layout
    // params and leaves attaching to the RecyclerView.
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.recycleview_item_attandance, viewGroup, false);

    return new ProductViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ProductViewHolder viewHolder, final int position) {
    SpannableString content = new SpannableString(attendanceModelArrayList.get(position).getMonth());
    // The span covers the whole month string, from 0 to its length, so the full label shows
    // underlined like a link.
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    viewHolder.monthTextView.setText(content);
    // Shows present over total days, for example 18 and 22 become "18 / 22".
    viewHolder.attendanceTextView.setText(attendanceModelArrayList.get(position).getNoofpresentdays()
        + " / " + attendanceModelArrayList.get(position).getTotalworkingdays());

    try {
      // A value like "86.3636" splits on the literal dot into "86" and "3636" and shows "86.36",
      // cut off rather than rounded. A value like "90" has no dot, is parsed and shown as "90.00".
      // "86.5" makes substring(0, 2) throw, as do a null or non-numeric value, and the catch then
      // shows the raw string.
      if (attendanceModelArrayList.get(position).getPercentage().split("\\.").length > 1)
        viewHolder.percentageTextView.setText(attendanceModelArrayList.get(position).getPercentage().split("\\.")[0] +
            "." +
            attendanceModelArrayList.get(position).getPercentage().split("\\.")[1].substring(0, 2));
      else
        viewHolder.percentageTextView.setText(String.format("%.2f", Double.parseDouble(attendanceModelArrayList.get(position).getPercentage())));
    } catch (Exception e) {
      e.printStackTrace();
      viewHolder.percentageTextView.setText(attendanceModelArrayList.get(position).getPercentage());
    }

    // The listener uses the position captured at bind time to read the list.
    viewHolder.monthTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The context must be an AppCompatActivity, or this cast throws on tap.
        Fragment fragment = new AttendanceMonthFragment();
        Bundle args = new Bundle();
        // The key "data" carries the whole model, which must be Serializable for putSerializable.
        args.putSerializable("data", attendanceModelArrayList.get(position));
        fragment.setArguments(args);
        ((AppCompatActivity) AttendanceRecycleViewAdapter.this.context).getSupportFragmentManager()
            .beginTransaction()
            .addToBackStack(null)
            .replace(R.id.mainFrameLayout, fragment)
            .commit();
      }
    });
  }

  @Override
  public int getItemCount() {
    return attendanceModelArrayList.size();
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside the list. Rebinding the rows from the
   * removed index onward refreshes the positions that their click listeners captured.
   */
  public void removeAt(int position) {
    attendanceModelArrayList.remove(position);
    notifyItemRemoved(position);
    notifyItemRangeChanged(position, attendanceModelArrayList.size());
  }

  /**
   * The id is just the index, so a row's id changes when an earlier row is removed.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }
}
