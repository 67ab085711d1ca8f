/*
 * Shows one row per MarksModel in a RecyclerView, with the subject and two mark values. Rows are
 * inflated from the marks item layout, and their text views are found once in ProductViewHolder.
 * onBindViewHolder fills them for each position. removeAt edits the caller's list and refreshes
 * the rows from the removed one onward.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.MarksModel;

import java.util.ArrayList;

public class MarksRecycleViewAdapter extends RecyclerView.Adapter<MarksRecycleViewAdapter.ProductViewHolder> {

    private ArrayList<MarksModel> marksModelArrayList;
    Context context;
    public LayoutInflater inflater = null;


    public MarksRecycleViewAdapter(Context context, ArrayList<MarksModel> marksModelArrayList){
        this.context = context;
        this.marksModelArrayList = marksModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_marks,parent,false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder, int position) {
        // Only the subject and the two mark fields are written on bind. The grade and comment
        // views looked up in the holder keep the layout's own content.
        holder.subjectNameTextView.setText(marksModelArrayList.get(position).getSubject());
        holder.totalMarksTextView.setText(marksModelArrayList.get(position).getMarks());
        holder.examMarksTextView.setText(marksModelArrayList.get(position).getTotal());
    }

    @Override
    public int getItemCount() {
        return marksModelArrayList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{

        public AppCompatTextView subjectNameTextView,totalMarksTextView,examMarksTextView,gradeTextView,commentTextView;
        public CardView textCardView;
        public LinearLayout contentContainerLayout;

        /**
         * Each view is looked up once per inflated row, so binding reuses these references instead
         * of searching the view tree for every position.
         */
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectNameTextView = itemView.findViewById(R.id.subjectNameTextView);
            totalMarksTextView = itemView.findViewById(R.id.totalMarksTextView);
            examMarksTextView = itemView.findViewById(R.id.examMarksTextView);
            gradeTextView = itemView.findViewById(R.id.gradeTextView);
            commentTextView = itemView.findViewById(R.id.commentTextView);

        }

    }

    public void removeAt(int position) {
        // The list is changed before notifying, so the count already reflects the removal. Rows
        // from the removed position onward are rebound so their positions stay current.
        marksModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, marksModelArrayList.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not tied to a particular MarksModel.
        return position;
    }
}
