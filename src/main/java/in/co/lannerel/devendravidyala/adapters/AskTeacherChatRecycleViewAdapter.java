/*
 * Shows chat messages as cards, pushing the user's own messages to the right in the primary tint
 * and others to the left in white. Binding sets only each card's margins and background color from
 * isChatMine and the row's position. The last row gets a larger bottom margin, and removeAt keeps
 * that rule when the last message is deleted.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.AskTeacherModel;

import java.util.ArrayList;

public class AskTeacherChatRecycleViewAdapter extends RecyclerView.Adapter<AskTeacherChatRecycleViewAdapter.ProductViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<AskTeacherModel> askTeacherModelArrayList;

    public AskTeacherChatRecycleViewAdapter(Context context, ArrayList<AskTeacherModel> askTeacherModelArrayList) {
        this.context = context;
        this.askTeacherModelArrayList = askTeacherModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_askteacher_chat, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {

        if (askTeacherModelArrayList.get(position).isChatMine()){
            // The card's parent must be a LinearLayout for this cast; margins are in pixels, for
            // example an own message in the middle gets 100 left, 20 top, 20 right and 20 bottom,
            // and the last one gets 200 bottom.
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) holder.chatCardView.getLayoutParams();
            if (position == askTeacherModelArrayList.size() - 1) {
                cardParams.setMargins(100, 20, 20, 200);
            } else {
                cardParams.setMargins(100, 20, 20, 20);
            }
            holder.chatCardView.setLayoutParams(cardParams);
            holder.chatCardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorPrimary90));
        }else {
            // Mirror of the branch above: the wide 100-pixel margin moves to the right side.
            LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) holder.chatCardView.getLayoutParams();
            if (position == askTeacherModelArrayList.size() - 1) {
                cardParams.setMargins(20, 20, 100, 200);
            } else {
                cardParams.setMargins(20, 20, 100, 20);
            }
            holder.chatCardView.setLayoutParams(cardParams);
            holder.chatCardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }

    }

    @Override
    public int getItemCount() {
        return askTeacherModelArrayList.size();
    }

    public void removeAt(int position) {
        // For example, with three messages, removing position 2 leaves a size of 2, so row 1 is
        // rebound and gets the 200-pixel bottom margin.
        this.askTeacherModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.askTeacherModelArrayList.size());
        // With the last message gone, the one before it is the new last and takes its margin.
        if (position > 0 && position == this.askTeacherModelArrayList.size()) notifyItemChanged(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public CardView chatCardView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            chatCardView = itemView.findViewById(R.id.chatCardView);

        }
    }


}
