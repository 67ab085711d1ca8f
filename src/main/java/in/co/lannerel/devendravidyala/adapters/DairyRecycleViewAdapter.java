/*
 * Shows diary entries as plain rows of subject name and message, with no click handling. The
 * adapter keeps the caller's list reference, so removeAt edits that list.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.DairyModel;

import java.util.ArrayList;

public class DairyRecycleViewAdapter extends RecyclerView.Adapter<DairyRecycleViewAdapter.ProductViewHolder> {

  Context context;
  private ArrayList<DairyModel> dairyModelArrayList;
  public LayoutInflater inflater = null;

  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView subjectTextView, subMessageTextView;

    public ProductViewHolder(View view) {
      super(view);
      subjectTextView = view.findViewById(R.id.subjectTextView);
      subMessageTextView = view.findViewById(R.id.subMessageTextView);
    }
  }

  public DairyRecycleViewAdapter(Context context, ArrayList<DairyModel> dairyModelArrayList) {
    this.context = context;
    this.dairyModelArrayList = dairyModelArrayList;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @NonNull
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.recycleview_item_dairy, viewGroup, false);

    return new ProductViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ProductViewHolder viewHolder, final int position) {
    // Binding only sets text, with no listeners or style changes, so recycled rows need no reset.
    viewHolder.subjectTextView.setText(dairyModelArrayList.get(position).getSubjectName());
    viewHolder.subMessageTextView.setText(dairyModelArrayList.get(position).getMessage());

  }

  @Override
  public int getItemCount() {
    return dairyModelArrayList.size();
  }

  /**
   * With 3 entries, removing index 1 moves the old index 2 to index 1, and rows from 1 onward are
   * rebound. An index outside the list throws IndexOutOfBoundsException.
   */
  public void removeAt(int position) {
    dairyModelArrayList.remove(position);
    notifyItemRemoved(position);
    notifyItemRangeChanged(position, dairyModelArrayList.size());
  }

  @Override
  public long getItemId(int position) {
    // The index serves as the id, so it changes after earlier rows are removed.
    return position;
  }
}
