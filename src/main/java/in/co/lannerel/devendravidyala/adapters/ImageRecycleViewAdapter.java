/*
 * Binds gallery thumbnails into a grid and routes taps. A thumbnail opens ZoomImageViewActivity
 * with the whole list and its position. The overlay on the fifth tile of an album strip opens
 * ImagesFragment for galleryId in mainFrameLayout. The context must be an AppCompatActivity that
 * holds mainFrameLayout, because the overlay casts it to reach the fragment manager.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.co.lannerel.devendravidyala.ImagesFragment;
import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.ZoomImageViewActivity;
import in.co.lannerel.devendravidyala.models.AlbumModel;

import java.util.ArrayList;

/**
 * Thumbnail grid of images for one gallery, the twin of VideosRecycleViewAdapter without the play
 * icon. In an album strip (isShowTotalImages false) the fifth tile opens the full image list.
 */
public class ImageRecycleViewAdapter extends RecyclerView.Adapter<ImageRecycleViewAdapter.ProductViewHolder> {

    private ArrayList<AlbumModel> albumModelArrayList;
    Context context;
    private boolean isShowTotalImages;
    private String galleryId;

    public ImageRecycleViewAdapter(Context context, ArrayList<AlbumModel> albumModelArrayList, boolean isShowTotalImages, String galleryId) {
        this.context = context;
        // A null list becomes empty, so neither getItemCount nor binding needs a null check.
        this.albumModelArrayList = albumModelArrayList == null ? new ArrayList<AlbumModel>() : albumModelArrayList;
        this.isShowTotalImages = isShowTotalImages;
        this.galleryId = galleryId;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_gallery_image, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, final int position) {
        // Position 4 is the fifth tile. Visibility is set on every bind because a recycled holder
        // may have come from position 4.
        holder.moreImagesLayout.setVisibility(position == 4 && !isShowTotalImages ? View.VISIBLE : View.GONE);

        // Thumbnails are centre-cropped to 140 by 180; a failed load shows the gallery
        // placeholder.
        Picasso.get().load(albumModelArrayList.get(position).getThumb_url()).centerCrop()
                .resize(140, 180)
                .error(ContextCompat.getDrawable(context, R.drawable.ic_gallery_placeholder))
                .into(holder.galleryImageView);

        // The listener is attached at every position, but only the visible overlay at position 4
        // can receive taps.
        holder.moreImagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("gallery_id", galleryId);
                ImagesFragment imagesFragment = new ImagesFragment();
                imagesFragment.setArguments(bundle);
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.mainFrameLayout, imagesFragment).commit();
            }
        });

        holder.galleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ZoomImageViewActivity.class);
                // The whole list and the tapped position go along, so the viewer can swipe through
                // the rest of this gallery.
                i.putExtra("images_array", albumModelArrayList);
                i.putExtra("image_pos", position);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumModelArrayList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView galleryImageView;
        public RelativeLayout moreImagesLayout;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            galleryImageView = itemView.findViewById(R.id.galleryImageView);
            moreImagesLayout = itemView.findViewById(R.id.moreImagesLayout);
            // The item layout is shared with the video grid, so the play icon is hidden for
            // images.
            itemView.findViewById(R.id.videoPlayIcon).setVisibility(View.GONE);
        }
    }
}
