/*
 * Lists photo or video albums, each row being a title above its own horizontal list of that
 * album's items. The isVideos flag, fixed at construction, decides for every row whether the
 * nested list gets a VideosRecycleViewAdapter over getVideos() or an ImageRecycleViewAdapter over
 * getImages(); both are given the album's gallery id and false. removeAt edits the same list that
 * was passed in.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.models.AlbumModel;

import java.util.ArrayList;

public class AlbumRecycleViewAdapter extends RecyclerView.Adapter<AlbumRecycleViewAdapter.ProductViewHolder> {
    public LayoutInflater inflater = null;
    Context context;
    private ArrayList<AlbumModel> albumModelArrayList;
    private boolean isVideos;

    public AlbumRecycleViewAdapter(Context context, ArrayList<AlbumModel> albumModelArrayList, boolean isVideos) {
        this.context = context;
        this.albumModelArrayList = albumModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isVideos = isVideos;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_album, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {

        holder.albumTitleTextView.setText(albumModelArrayList.get(position).getGallery_name());

        // A new layout manager and a new nested adapter are made on every bind, so a recycled row
        // shows the current album's items rather than those of the album it held before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.albumPhotosRecycleView.setLayoutManager(layoutManager);
        if (isVideos){
            VideosRecycleViewAdapter videosRecycleViewAdapter = new VideosRecycleViewAdapter(context, albumModelArrayList.get(position).getVideos(), false, albumModelArrayList.get(position).getGallery_id());
            holder.albumPhotosRecycleView.setAdapter(videosRecycleViewAdapter);
        }else {
            ImageRecycleViewAdapter imageRecycleViewAdapter = new ImageRecycleViewAdapter(context, albumModelArrayList.get(position).getImages(), false, albumModelArrayList.get(position).getGallery_id());
            holder.albumPhotosRecycleView.setAdapter(imageRecycleViewAdapter);
        }




    }

    @Override
    public int getItemCount() {
        return albumModelArrayList.size();
    }

    /**
     * Removes one album from the shared list, tells the RecyclerView about the removal, then
     * rebinds the rows from position onward so they pick up their new positions; a position
     * outside the list throws from ArrayList.remove.
     */
    public void removeAt(int position) {
        this.albumModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.albumModelArrayList.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView albumTitleTextView, albumDateTextView;
        public RecyclerView albumPhotosRecycleView;

        public ProductViewHolder(View itemView) {
            super(itemView);
            albumTitleTextView = itemView.findViewById(R.id.albumTitleTextView);
            albumDateTextView = itemView.findViewById(R.id.albumDateTextView);
            albumPhotosRecycleView = itemView.findViewById(R.id.albumPhotosRecycleView);
        }
    }


}
