/*
 * Draws the entries of one complaint conversation as chat bubbles, each with its comment and
 * converted sent time. isChatMine decides the side and colours: your own entries get a wide right
 * margin and a white card, the others a wide left margin and a primary-coloured card. The last row
 * also gets a larger bottom margin as trailing space. removeAt notifies the neighbouring rows so
 * that this margin moves with the end of the list.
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
import in.co.lannerel.devendravidyala.models.ComplaintIndividualModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.util.ArrayList;

public class ComplaintIndividualRecycleViewAdapter extends RecyclerView.Adapter<ComplaintIndividualRecycleViewAdapter.ProductViewHolder> {

  Context context;
  private ArrayList<ComplaintIndividualModel> complaintIndividualModelArrayList;
  public LayoutInflater inflater = null;
  /**
   * Shared instance from getInstance, used only to format each entry's sent_date.
   */
  private EduAlertsUtility eduAlertsUtility;

  public class ProductViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView roleTextView, timeTextView;
    public CardView chatCardView;

    public ProductViewHolder(View view) {
      super(view);
      chatCardView = view.findViewById(R.id.chatCardView);
      roleTextView = view.findViewById(R.id.roleTextView);
      timeTextView = view.findViewById(R.id.timeTextView);
    }
  }

  public ComplaintIndividualRecycleViewAdapter(Context context, ArrayList<ComplaintIndividualModel> complaintIndividualModelArrayList) {
    this.context = context;
    this.complaintIndividualModelArrayList = complaintIndividualModelArrayList;
    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    eduAlertsUtility = EduAlertsUtility.getInstance(context);
  }

  @NonNull
  @Override
  public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.recycleview_item_askteacher_chat, viewGroup, false);

    return new ProductViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull ProductViewHolder viewHolder, final int position) {
    viewHolder.roleTextView.setText(complaintIndividualModelArrayList.get(position).getComment());
    // This uses the same date conversion as circulars, so times look alike across screens.
    viewHolder.timeTextView.setText(eduAlertsUtility.convertCircularDateTime(complaintIndividualModelArrayList.get(position).getSent_date()));


    if (complaintIndividualModelArrayList.get(position).isChatMine()) {
      // The cast requires the card's parent in the row layout to be a LinearLayout, or it throws
      // ClassCastException. The params object is changed in place and then set back so the layout
      // picks up the change.
      LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)viewHolder.chatCardView.getLayoutParams();
      // Margins are in pixels and are set on every bind, because a recycled holder may still carry
      // the last-row bottom margin. With 5 entries, only position 4 gets a bottom margin of 200
      // and the others get 20.
      if(position == complaintIndividualModelArrayList.size()-1)
        lparams.setMargins(20, 20, 100, 200);
      else
        lparams.setMargins(20, 20, 100, 20);
      viewHolder.chatCardView.setLayoutParams(lparams);
      // Both branches set the card and both text colours, so a recycled holder never keeps the
      // other side's colours.
      viewHolder.chatCardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
      viewHolder.roleTextView.setTextColor(context.getResources().getColor(R.color.colorBlack90));
      viewHolder.timeTextView.setTextColor(context.getResources().getColor(R.color.colorBlack90));
    } else {
      // This mirrors the own-message branch with the wide margin on the left: 100 on the left, 20
      // on the right.
      LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)viewHolder.chatCardView.getLayoutParams();
      if(position == complaintIndividualModelArrayList.size()-1)
        lparams.setMargins(100, 20, 20, 200);
      else
        lparams.setMargins(100, 20, 20, 20);
      viewHolder.chatCardView.setLayoutParams(lparams);
      viewHolder.chatCardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary90));
      viewHolder.roleTextView.setTextColor(context.getResources().getColor(R.color.colorMilkWhite));
      viewHolder.timeTextView.setTextColor(context.getResources().getColor(R.color.colorMilkWhite));
    }

  }

  @Override
  public int getItemCount() {
    return complaintIndividualModelArrayList.size();
  }

  /**
   * Rows after the removed one are rebound, and the row before it when it was the last, so the
   * last-row bottom margin moves to the new last item.
   */
  public void removeAt(int position) {
    complaintIndividualModelArrayList.remove(position);
    notifyItemRemoved(position);
    notifyItemRangeChanged(position, complaintIndividualModelArrayList.size());
    // With 5 entries, removing position 4 leaves a size of 4, which equals the position, so row 3
    // is rebound and gets the 200 bottom margin. Removing the only entry leaves position 0, and
    // nothing is rebound.
    if (position > 0 && position == complaintIndividualModelArrayList.size()) notifyItemChanged(position - 1);
  }

  @Override
  public long getItemId(int position) {
    // The index serves as the id, so ids shift after a removal.
    return position;
  }
}
