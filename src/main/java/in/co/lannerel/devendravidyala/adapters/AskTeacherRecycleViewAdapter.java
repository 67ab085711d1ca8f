/*
 * Lists teachers as cards, each with a round icon tinted a random opaque color, and opens
 * AskATeacherChatActivity when a card is tapped. The model list only sets the row count: binding
 * reads no field from it, and the chat screen is started without extras, so every row opens the
 * same screen.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.AskATeacherChatActivity;
import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.AskTeacherModel;

import java.util.ArrayList;
import java.util.Random;

public class AskTeacherRecycleViewAdapter extends RecyclerView.Adapter<AskTeacherRecycleViewAdapter.ProductViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<AskTeacherModel> askTeacherModelArrayList;

    public AskTeacherRecycleViewAdapter(Context context, ArrayList<AskTeacherModel> askTeacherModelArrayList) {
        this.context = context;
        this.askTeacherModelArrayList = askTeacherModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_askteacher, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {

        // A new random color is drawn on each bind, so a row's color changes when it scrolls off
        // and back; each channel runs from 0 to 255 and alpha is fixed at 255.
        Random random = new Random();

        int color = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
        // The icon's background must be a GradientDrawable for this cast; setColor changes that
        // drawable in place rather than a copy made here.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.tvIcon.getBackground();
        gradientDrawable.setColor(color);

        holder.itemCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent askATeacherChatActivityIntent = new Intent(context, AskATeacherChatActivity.class);
                context.startActivity(askATeacherChatActivityIntent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return askTeacherModelArrayList.size();
    }

    /**
     * Removes one entry and rebinds the rows from position onward; a position outside the list
     * throws from ArrayList.remove.
     */
    public void removeAt(int position) {
        this.askTeacherModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.askTeacherModelArrayList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView tvIcon;

        public LinearLayout contentContainerLayout;
        public CardView itemCardView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            tvIcon = itemView.findViewById(R.id.tvIcon);
            itemCardView = itemView.findViewById(R.id.itemCardView);

        }
    }


}
