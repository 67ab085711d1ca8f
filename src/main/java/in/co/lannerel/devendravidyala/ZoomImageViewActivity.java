/*
 * Shows images full screen. onCreate builds a list of AlbumModel items from the intent and shows
 * it in a horizontal RecyclerView, where PagerSnapHelper makes each image one page. Each page's
 * ImageView carries a PinchZoomListener, which feeds touches to a ScaleGestureDetector. For every
 * event it also decides whether the RecyclerView may take the gesture for paging, so pinching and
 * swiping don't fight.
 */
package in.co.lannerel.devendravidyala;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.co.lannerel.devendravidyala.models.AlbumModel;

import java.util.ArrayList;

/**
 * Shows the images of "images_array" one at a time full screen from "image_pos": swipe for the
 * next, pinch to zoom. "image_url" alone is shown when no array is given.
 */
public class ZoomImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_view);
        // ImageRecycleViewAdapter puts this extra as an ArrayList of AlbumModel; because
        // AlbumModel is Serializable, the list can travel in the intent.
        ArrayList<AlbumModel> imagesArrayList = (ArrayList<AlbumModel>) getIntent().getSerializableExtra("images_array");
        // With no array, a one-item list is built around "image_url", so the adapter always has at
        // least one page and the default position 0 selects it.
        if (imagesArrayList == null) {
            imagesArrayList = new ArrayList<>();
            AlbumModel albumModel = new AlbumModel();
            albumModel.setOrginal_image(getIntent().getStringExtra("image_url"));
            imagesArrayList.add(albumModel);
        }
        // Copied to a final local so that the anonymous adapter can capture it.
        final ArrayList<AlbumModel> images = imagesArrayList;

        RecyclerView zoomImageRecycleView = findViewById(R.id.zoomImageRecycleView);
        zoomImageRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper settles each fling on a single page, so the list behaves like a pager.
        new PagerSnapHelper().attachToRecyclerView(zoomImageRecycleView);
        zoomImageRecycleView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Pages are plain image views built in code, each one filling the RecyclerView and
                // carrying its own listener bound to that view.
                AppCompatImageView imageView = new AppCompatImageView(parent.getContext());
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnTouchListener(new PinchZoomListener(imageView));
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // A recycled view may still be zoomed from an earlier page, so its scale goes back
                // to 1 before the new image loads.
                holder.itemView.setScaleX(1f);
                holder.itemView.setScaleY(1f);
                // Loads the full-size image, not the thumbnail; a failed load shows the gallery
                // placeholder.
                Picasso.get().load(images.get(position).getOrginal_image()).error(R.drawable.ic_gallery_placeholder).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // Jumps straight to the tapped image; without "image_pos", the first image opens.
        zoomImageRecycleView.scrollToPosition(getIntent().getIntExtra("image_pos", 0));
    }

    /**
     * Scales the image between 1x and 4x with a pinch.
     */
    private static class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
        private final View view;
        private final ScaleGestureDetector scaleGestureDetector;

        PinchZoomListener(View view) {
            this.view = view;
            scaleGestureDetector = new ScaleGestureDetector(view.getContext(), this);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The new scale is the current one times the gesture factor, held between 1 and 4. For
            // example, at 3.5x a factor of 1.2 gives 4.2, which is held at 4; shrinking from 1x
            // stays at 1.
            float scale = Math.max(1f, Math.min(view.getScaleX() * detector.getScaleFactor(), 4f));
            view.setScaleX(scale);
            view.setScaleY(scale);
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            scaleGestureDetector.onTouchEvent(event);
            // Takes the first finger so the second one reaches the detector; the list may page
            // a one-finger move at 1x but not a pinch or a zoomed image.
            v.getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || view.getScaleX() > 1f);
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
