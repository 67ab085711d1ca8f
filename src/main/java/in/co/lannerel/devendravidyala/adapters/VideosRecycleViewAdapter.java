/*
 * Shows album video thumbnails in a RecyclerView and routes taps either to a full player or to a
 * fuller video list. Each bind loads the thumbnail with Picasso, chooses between a play icon and a
 * "more" overlay, and attaches two click listeners. Tapping the thumbnail starts
 * VideoPlayerActivity with that item's video URL. Tapping the overlay swaps in a VideosFragment
 * for the gallery id given to the constructor. The isShowTotalVideos flag is fixed at construction
 * and decides whether the fifth tile acts as the "more" link.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.VideoPlayerActivity;
import in.co.lannerel.devendravidyala.VideosFragment;
import in.co.lannerel.devendravidyala.models.AlbumModel;

import java.util.ArrayList;

public class VideosRecycleViewAdapter extends RecyclerView.Adapter<VideosRecycleViewAdapter.ProductViewHolder> {

    private ArrayList<AlbumModel> albumModelArrayList;
    Context context;
    public LayoutInflater inflater = null;
    private boolean isShowTotalVideos = false;
    private boolean isShowTotalImages = false;
    private String galleryId;

    /**
     * With isShowTotalVideos false, the fifth tile becomes the overlay link. galleryId is read
     * only when that overlay is tapped, to tell the new VideosFragment which gallery to show.
     */
    public VideosRecycleViewAdapter(Context context, ArrayList<AlbumModel> albumModelArrayList,boolean isShowTotalVideos,String galleryId){
        this.context = context;
        this.albumModelArrayList = albumModelArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isShowTotalVideos = isShowTotalVideos;
        this.galleryId = galleryId;

    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_gallery_image,parent,false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder, final int position) {
        // The fifth tile (position 4) shows the "more" overlay instead of the play icon while
        // isShowTotalVideos is false. Every other tile shows only the play icon. Both views are
        // set in each branch because recycled holders keep their old visibility.
        if (position == 4){
            if (!isShowTotalVideos){
                holder.videoPlayIcon.setVisibility(View.GONE);
                holder.moreImagesLayout.setVisibility(View.VISIBLE);
            } else {
                holder.videoPlayIcon.setVisibility(View.VISIBLE);
                holder.moreImagesLayout.setVisibility(View.GONE);
            }
        } else {
            holder.moreImagesLayout.setVisibility(View.GONE);
            holder.videoPlayIcon.setVisibility(View.VISIBLE);
        }

        // Center-cropping to the resized size fills the whole tile without stretching the image. A
        // failed load falls back to the gallery placeholder drawable.
        Picasso.get().load(albumModelArrayList.get(position).getThumb_url()).centerCrop()
                .resize(140, 180) // resizes the image to these dimensions (in pixel)
                .error(ContextCompat.getDrawable(context, R.drawable.ic_gallery_placeholder))
                .into(holder.galleryImageView);

        // The overlay listener is attached to every tile, but the overlay is only visible, and so
        // only tappable, on tile 4 while isShowTotalVideos is false. It casts context to
        // AppCompatActivity, so the adapter must be built with such an activity. The transaction
        // is added to the back stack so Back returns to the current screen.
        holder.moreImagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("gallery_id",galleryId);
                VideosFragment videosFragment = new VideosFragment();
                videosFragment.setArguments(bundle);
                ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.mainFrameLayout, videosFragment).commit();
            }
        });

        // The position captured at bind time picks the video to play. Because removeAt rebinds the
        // later rows, this captured value is refreshed after a removal.
        holder.galleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, VideoPlayerActivity.class);
                i.putExtra("video_path",albumModelArrayList.get(position).getVideo_url());
                i.putExtra("video_type",false);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumModelArrayList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{

        public AppCompatTextView imageViewCountTextView;
        public AppCompatImageView galleryImageView;
        public RelativeLayout moreImagesLayout;
        public AppCompatImageView videoPlayIcon;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            imageViewCountTextView = itemView.findViewById(R.id.imageViewCountTextView);
            galleryImageView = itemView.findViewById(R.id.galleryImageView);
            moreImagesLayout = itemView.findViewById(R.id.moreImagesLayout);
            videoPlayIcon = itemView.findViewById(R.id.videoPlayIcon);

            // Default state before any bind; onBindViewHolder sets this visibility again for every
            // position.
            videoPlayIcon.setVisibility(View.VISIBLE);

        }


    }

    public void removeAt(int position) {
        // Removing an item shifts later items down, so the range-changed call rebinds them and
        // their click listeners pick up the new positions.
        albumModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, albumModelArrayList.size());
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and are not tied to the AlbumModel shown.
        return position;
    }
}
