/*
 * Binds a list of announcements to RecyclerView cards, each shown as plain text, an image, a video
 * thumbnail, or a named document or audio row, chosen by the item's file URL and type string.
 * Document and audio files are fetched through ConnectionManager with this adapter as the
 * listener. Positions waiting on a download are kept in a list, so a rebind shows their spinner,
 * and a successful write to the storage directory triggers a full rebind that finds the file
 * present. Tapping a card opens a video player, an image zoom viewer, or an external app through a
 * FileProvider URI. Tapping an audio row's icon plays, pauses or resumes it on the player held
 * statically by EduMainActivity. The playing row's position, icon and progress bar, and a paused
 * flag, live in adapter fields shared by all rows, and a self-reposting Runnable keeps the bar in
 * step with the player.
 */
package in.co.lannerel.devendravidyala.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.co.lannerel.devendravidyala.EduMainActivity;
import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.VideoPlayerActivity;
import in.co.lannerel.devendravidyala.ZoomImageViewActivity;
import in.co.lannerel.devendravidyala.connections.ConnectionManager;
import in.co.lannerel.devendravidyala.models.AlbumModel;
import in.co.lannerel.devendravidyala.models.AnnouncementModel;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * ConnectionManager calls this adapter, not a row, when a download ends. Rows are therefore
 * matched to finished downloads on rebind, by checking whether their local file now exists.
 */
public class AnnouncementRecycleViewAdapter extends RecyclerView.Adapter<AnnouncementRecycleViewAdapter.ProductViewHolder> implements ConnectionManager.DownloadResponseListener {

	Context context;
	private ArrayList<AnnouncementModel> announcementModelArrayList;
	private EduAlertsUtility eduAlertsUtility;
	public LayoutInflater inflater = null;
	/**
	 * Adapter positions whose download has been started. Each entry is dropped when a rebind finds
	 * the file on disk. The whole list is cleared when any download fails or ends through
	 * onDownloadResponse.
	 */
	private ArrayList<Integer> downloadingArrayList = new ArrayList<>();

	/**
	 * The list is held by reference, so removeAt also removes the item from the caller's list.
	 */
	public AnnouncementRecycleViewAdapter(Context  context, ArrayList<AnnouncementModel> announcementModelArrayList) {
		this.context = context;
		this.announcementModelArrayList = announcementModelArrayList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		eduAlertsUtility = EduAlertsUtility.getInstance(context);
	}

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	    // attachToRoot is false because RecyclerView attaches the row view itself.
	    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycleview_item_announcements, viewGroup, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {

    	// Views are recycled, so the icon and its place on the right, audio widgets and document
    	// name are reset here before each type branch sets its own state.
    	holder.downloadImageView.setImageResource(R.drawable.ic_download);
	    RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
	    iconLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    holder.iconLayout.setLayoutParams(iconLayoutParams);
	    holder.audioDurationTextView.setVisibility(View.GONE);
	    holder.audioProgress.setVisibility(View.GONE);
	    holder.documentNameTextView.setVisibility(View.VISIBLE);
	    // A row scrolled away and back keeps its spinner while its position is still in
	    // downloadingArrayList.
	    holder.downloadProgressLoading.setVisibility(downloadingArrayList.contains(position) ? View.VISIBLE : View.GONE);



    	// TextUtils.isEmpty treats null and "" alike, so either one sends the item to the
    	// text-only branch at the bottom.
    	if(!TextUtils.isEmpty(announcementModelArrayList.get(position).getFile_url())) {
    		// The first matching branch wins. image, video, pdf and doc need an exact type, while
    		// xls, ppt and audio match any type containing them. For example, "xlsx" takes the xls
    		// branch and "audio/mpeg" takes the audio branch.
    		if(announcementModelArrayList.get(position).getType().equals("image")) {

			    holder.announcementsImageView.setVisibility(View.VISIBLE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
				// If the image fails to load, the gallery placeholder is shown instead.
				Glide.with(context)
		                .load(announcementModelArrayList.get(position).getFile_url())
				        .error(ContextCompat.getDrawable(context, R.drawable.ic_gallery_placeholder))
		                .centerCrop()
		                .into(holder.announcementsImageView);

			    holder.documentNameLayout.setVisibility(View.GONE);
			    holder.videoPlayImageView.setVisibility(View.GONE);

		    } else if(announcementModelArrayList.get(position).getType().equals("video")) {

			    holder.announcementsImageView.setVisibility(View.VISIBLE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    // Videos show their thumbnail URL, not the file URL. The video file is opened only
			    // on tap.
			    Glide.with(context)
					    .load(announcementModelArrayList.get(position).getThumb_url())
					    .centerCrop()
					    .into(holder.announcementsImageView);

			    holder.videoPlayImageView.setVisibility(View.VISIBLE);
			    holder.documentNameLayout.setVisibility(View.GONE);
			    holder.videoPlayImageView.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_video_play));

		    } else if(announcementModelArrayList.get(position).getType().equals("pdf")) {

			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    holder.videoPlayImageView.setVisibility(View.GONE);
			    holder.documentNameLayout.setVisibility(View.VISIBLE);
			    holder.announcementsImageView.setVisibility(View.GONE);
			    holder.progressLoading.setVisibility(View.GONE);
			    holder.documentNameTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_pdf), null, null, null);
			    holder.documentNameTextView.setText(announcementModelArrayList.get(position).getLocalFileName());
			    // A document counts as downloaded only if a file named getLocalFileName exists in
			    // the storage directory. writeResponseBodyToDisk saves under the last segment of
			    // the download URL, so the two names must match for the row to switch state.
			    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
			    if(file.exists()) {
				    holder.downloadImageView.setVisibility(View.GONE);
			    } else {
				    holder.downloadImageView.setVisibility(View.VISIBLE);
			    }
		    } else if(announcementModelArrayList.get(position).getType().equals("doc")) {

			    holder.videoPlayImageView.setVisibility(View.GONE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    holder.documentNameLayout.setVisibility(View.VISIBLE);
			    holder.announcementsImageView.setVisibility(View.GONE);
			    holder.progressLoading.setVisibility(View.GONE);
			    holder.documentNameTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_doc), null, null, null);
			    holder.documentNameTextView.setText(announcementModelArrayList.get(position).getLocalFileName());
			    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
			    if(file.exists()) {
				    holder.downloadImageView.setVisibility(View.GONE);
			    } else {
				    holder.downloadImageView.setVisibility(View.VISIBLE);
			    }
		    } else if(announcementModelArrayList.get(position).getType().contains("xls")) {

			    holder.videoPlayImageView.setVisibility(View.GONE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    holder.documentNameLayout.setVisibility(View.VISIBLE);
			    holder.announcementsImageView.setVisibility(View.GONE);
			    holder.progressLoading.setVisibility(View.GONE);
			    holder.documentNameTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_xls), null, null, null);
			    holder.documentNameTextView.setText(announcementModelArrayList.get(position).getLocalFileName());
			    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
			    if(file.exists()) {
				    holder.downloadImageView.setVisibility(View.GONE);
			    } else {
				    holder.downloadImageView.setVisibility(View.VISIBLE);
			    }
		    } else if(announcementModelArrayList.get(position).getType().contains("ppt")) {

			    holder.videoPlayImageView.setVisibility(View.GONE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    holder.documentNameLayout.setVisibility(View.VISIBLE);
			    holder.announcementsImageView.setVisibility(View.GONE);
			    holder.progressLoading.setVisibility(View.GONE);
			    holder.documentNameTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_ppt), null, null, null);
			    holder.documentNameTextView.setText(announcementModelArrayList.get(position).getLocalFileName());
			    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
			    if(file.exists()) {
				    holder.downloadImageView.setVisibility(View.GONE);
			    } else {
				    holder.downloadImageView.setVisibility(View.VISIBLE);
			    }
		    } else if(announcementModelArrayList.get(position).getType().contains("audio")) {

			    holder.videoPlayImageView.setVisibility(View.GONE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    holder.documentNameLayout.setVisibility(View.VISIBLE);
			    holder.announcementsImageView.setVisibility(View.GONE);
			    holder.progressLoading.setVisibility(View.GONE);

			    // Audio rows move the play/download icon to the left. The reset at the top of the
			    // method moves it back to the right for the other types.
			    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.iconLayout.getLayoutParams();
			    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    holder.iconLayout.setLayoutParams(layoutParams);

			    // Audio rows swap the file name for a progress bar and a duration text. The
			    // duration text is cleared here and not filled anywhere in this adapter.
			    holder.documentNameTextView.setVisibility(View.GONE);
			    holder.audioProgress.setVisibility(View.VISIBLE);
			    holder.audioDurationTextView.setVisibility(View.VISIBLE);
			    holder.audioDurationTextView.setText("");
			    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
			    // Unlike documents, an audio row keeps its icon visible: a play arrow once the
			    // file exists, otherwise the download icon set by the reset at the top.
			    if(file.exists()) {

				    holder.downloadImageView.setVisibility(View.VISIBLE);
				    holder.downloadImageView.setImageResource(R.drawable.ic_play_arrow);
			    } else {
				    holder.downloadImageView.setVisibility(View.VISIBLE);
			    }
		    } else {

			    // Any type not matched above is shown as a generic file with the unknown-file
			    // icon, and downloads the same way as documents.
			    holder.videoPlayImageView.setVisibility(View.GONE);
			    holder.contentContainerLayout.setVisibility(View.VISIBLE);
			    holder.documentNameLayout.setVisibility(View.VISIBLE);
			    holder.announcementsImageView.setVisibility(View.GONE);
			    holder.progressLoading.setVisibility(View.GONE);
			    holder.documentNameTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_file_unknown), null, null, null);
			    holder.documentNameTextView.setText(announcementModelArrayList.get(position).getLocalFileName());
			    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
			    if(file.exists()) {
				    holder.downloadImageView.setVisibility(View.GONE);
			    } else {
				    holder.downloadImageView.setVisibility(View.VISIBLE);
			    }
		    }
		    // Media items never use the text card. Their caption goes in announcementMediaTextView
		    // instead.
		    holder.textCardView.setVisibility(View.GONE);
		    // Without text, only the exact types pdf, doc, xls and ppt get a label, their type in
		    // upper case, e.g. "pdf" becomes "PDF". A type such as "xlsx" is not equal to "xls",
		    // so it falls to the else branch and its caption is hidden.
		    if(!TextUtils.isEmpty(announcementModelArrayList.get(position).getText())) {
			    holder.announcementMediaTextView.setVisibility(View.VISIBLE);
			    holder.announcementMediaTextView.setText(announcementModelArrayList.get(position).getText());
		    } else if(announcementModelArrayList.get(position).getType().equals("pdf") || announcementModelArrayList.get(position).getType().equals("doc") ||
				    announcementModelArrayList.get(position).getType().equals("xls") || announcementModelArrayList.get(position).getType().equals("ppt")) {
			    holder.announcementMediaTextView.setVisibility(View.VISIBLE);
			    holder.announcementMediaTextView.setText(announcementModelArrayList.get(position).getType().toUpperCase());
		    } else {
			    holder.announcementMediaTextView.setVisibility(View.GONE);
			    holder.documentNameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		    }
	    } else {
    		// With no file URL, the card is text only and the media container is hidden.
    		if(!TextUtils.isEmpty(announcementModelArrayList.get(position).getText())) {
			    holder.textCardView.setVisibility(View.VISIBLE);
			    holder.announcementsTextView.setText(announcementModelArrayList.get(position).getText());
		    }else {
			    holder.textCardView.setVisibility(View.GONE);
		    }
		    holder.contentContainerLayout.setVisibility(View.GONE);
	    }

	    // This check is how a finished download leaves the loading state. The success callback
	    // rebinds every row, and any downloading position whose file now exists loses its spinner
	    // and leaves the list. Audio rows keep their icon, which now shows play.
	    if(downloadingArrayList.contains(position)) {
	    	File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
		    if(file.exists()) {

			    if(!announcementModelArrayList.get(position).getType().contains("audio")) {
				    holder.downloadImageView.setVisibility(View.GONE);
			    }
			    holder.downloadProgressLoading.setVisibility(View.GONE);
			    // The search is by index because remove(int) on a list of Integer removes by
			    // index, not by value. Only the first match is removed.
			    for(int i=0; i<downloadingArrayList.size(); i++) {
				    if(position == downloadingArrayList.get(i)) {
					    downloadingArrayList.remove(i);
					    break;
				    }
			    }
		    }
	    }

	    // Both listeners capture the position at bind time. removeAt's range notification is what
	    // makes shifted rows rebind with their new positions.
	    holder.imageCardView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {

			    // The player is shared through EduMainActivity, so any audio is stopped before
			    // another viewer opens. A stopped player can't resume, so no row owns it any more
			    // and the next tap on the audio row plays its file again.
			    if(EduMainActivity.mediaPlayer.isPlaying()) {
				    EduMainActivity.mediaPlayer.stop();
				    currentPosition = -1;
			    }
			    if(previousPlayImageView != null) {
				    previousPlayImageView.setImageResource(R.drawable.ic_play_arrow);
			    }
			    // The video player gets the remote URL, so videos stream and are never downloaded
			    // here.
			    if(announcementModelArrayList.get(position).getType().equals("video")) {
				    Intent intent = new Intent(context, VideoPlayerActivity.class);
				    intent.putExtra("video_path", announcementModelArrayList.get(position).getFile_url());
				    intent.putExtra("video_type", true);
				    context.startActivity(intent);
			    } else if(announcementModelArrayList.get(position).getType().equals("image")) {
				    // The zoom viewer expects an album, so a single image is wrapped as a one-item
				    // list opened at index 0.
				    ArrayList<AlbumModel> announcementImagesArrayList = new ArrayList<>();
				    AlbumModel albumModel = new AlbumModel();
				    albumModel.setOrginal_image(announcementModelArrayList.get(position).getFile_url());
				    announcementImagesArrayList.add(albumModel);
				    Intent intent = new Intent(context, ZoomImageViewActivity.class);
				    intent.putExtra("image_url", announcementModelArrayList.get(position).getFile_url());
				    intent.putExtra("image_pos", 0);
				    intent.putExtra("images_array", announcementImagesArrayList);
				    context.startActivity(intent);
			    } else {
				    // Documents and audio open only once downloaded. Before that, a tap on the
				    // card does nothing.
				    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
				    if(file.exists()) {
					    // The authority is the package name plus ".provider", and it has to match
					    // a FileProvider declared for the app.
					    Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
					    Intent intent = new Intent(Intent.ACTION_VIEW);
					    // The read grant lets the receiving app open the content URI. The MIME
					    // type from the model picks which apps can handle it.
					    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					    intent.setDataAndType(uri, announcementModelArrayList.get(position).getMimeType());

					    context.startActivity(intent);
				    }
			    }
		    }
	    });
	    holder.downloadImageView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {

			    // An audio icon has three outcomes. It toggles the row that owns the player, moves
			    // the player to this row if its file exists, or otherwise starts a download.
			    if(announcementModelArrayList.get(position).getType().contains("audio")) {
				    File file = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName());
				    if(file.exists()) {
					    if(currentPosition == position) {
						    if(EduMainActivity.mediaPlayer.isPlaying()) {
							    // The flag stops updateProgress from zeroing the progress bar while
							    // paused.
							    isPlayerPaused = true;
							    EduMainActivity.mediaPlayer.pause();
							    previousPlayImageView.setImageResource(R.drawable.ic_play_arrow);
						    } else {
							    isPlayerPaused = false;
							    playPausedAudioFile();
						    }
					    } else if(currentPosition != position) {
						    if(previousPlayImageView != null) {
							    previousPlayImageView.setImageResource(R.drawable.ic_play_arrow);
						    }
						    if(previousSeekbar != null) {
							    previousSeekbar.setProgress(0);
						    }
						    if(EduMainActivity.mediaPlayer.isPlaying()) {
							    EduMainActivity.mediaPlayer.stop();
						    }
						    isPlayerPaused = false;
						    currentPosition = position;
						    // This holder's icon and bar are passed in so playAudioFile records
						    // them as the views that the player callbacks and updateProgress
						    // update.
						    playAudioFile(holder.downloadImageView, eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + announcementModelArrayList.get(position).getLocalFileName(), holder.audioProgress);
					    }
				    } else {
					    // Playback is stopped before downloading, the same as for a card tap.
					    if(EduMainActivity.mediaPlayer.isPlaying()) {
						    EduMainActivity.mediaPlayer.stop();
						    currentPosition = -1;
					    }
					    if(previousPlayImageView != null) {
						    previousPlayImageView.setImageResource(R.drawable.ic_play_arrow);
					    }
					    // The row switches to the spinner only when a download was actually
					    // queued. When offline, it keeps its icon and an alert is shown instead.
					    if(downloadFileFromServer(announcementModelArrayList.get(position).getFile_url())) {
						    downloadingArrayList.add(position);
						    holder.downloadImageView.setVisibility(View.GONE);
						    holder.downloadProgressLoading.setVisibility(View.VISIBLE);
					    }
				    }
			    } else {
				    if(EduMainActivity.mediaPlayer.isPlaying()) {
					    EduMainActivity.mediaPlayer.stop();
					    currentPosition = -1;
				    }
				    if(previousPlayImageView != null) {
					    previousPlayImageView.setImageResource(R.drawable.ic_play_arrow);
				    }
				    // Non-audio types show this icon only while not downloaded, so a tap here
				    // always means download.
				    if(downloadFileFromServer(announcementModelArrayList.get(position).getFile_url())) {
					    downloadingArrayList.add(position);
					    holder.downloadImageView.setVisibility(View.GONE);
					    holder.downloadProgressLoading.setVisibility(View.VISIBLE);
				    }
			    }
		    }
	    });
    }

    /**
     * Adapter position of the row that owns the shared player, or -1 when no row does. It is set
     * when a new file starts and reset to -1 wherever the player is stopped.
     */
    public int currentPosition = -1;

    @Override
    public int getItemCount() {
        return announcementModelArrayList.size();
    }

    /**
     * Removes the item, animates its removal, and rebinds the rows from that point on so their
     * captured positions stay correct.
     */
    public void removeAt(int position) {
        announcementModelArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, announcementModelArrayList.size());
    }

    /**
     * Returns false when offline, so no download state is recorded for the row.
     */
    private boolean downloadFileFromServer(String url) {

	    if(eduAlertsUtility.isInternetAvailable()) {

		    // The request runs asynchronously. Its outcome arrives through
		    // onDownloadResponseSuccess, onDownloadResponseFailure or onDownloadResponse.
		    ConnectionManager.getInstance(context).downloadFileFromServer(url, this);
		    return true;
	    } else {
		    eduAlertsUtility.popAlert(context.getResources().getString(R.string.no_internet_helper_string));
		    return false;
	    }
    }

    @Override
    public void onDownloadResponseSuccess(Response<ResponseBody> response) {

	    // The saved name comes from the URL of the request behind the response. A full rebind then
	    // lets each downloading row detect its file.
	    if(writeResponseBodyToDisk(response.body(), response.raw().request().url().toString())) {
		    notifyDataSetChanged();
	    } else {
		    // A failed write is handled like a failed download: all downloading state is cleared
		    // and the message is shown.
		    onDownloadResponseFailure("Something went wrong. Try again");
	    }
    }

	@Override
	public long getItemId(int position) {
		// IDs equal positions, so an item's ID changes when earlier items are removed.
		return position;
	}

	@Override
	public void onDownloadResponseFailure(String errorMessage) {
		// The response carries no position, so every row's downloading state is cleared and the
		// rebind brings the download buttons back.
		downloadingArrayList.clear();
		notifyDataSetChanged();
		eduAlertsUtility.popAlert(errorMessage);
    }

	@Override
	public void onDownloadResponse(ResponseBody fileDownload) {
		// Same cleanup as a failure but without an alert. The body passed in is not written to
		// disk here.
		downloadingArrayList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Streams the body to disk and overwrites any file of the same name. For example,
	 * ".../files/report.pdf" is saved as "report.pdf". Returns false on any IOException, including
	 * one thrown while closing the streams. A file left partly written by a failed copy is
	 * deleted, so its row doesn't count it as downloaded.
	 */
	private boolean writeResponseBodyToDisk(ResponseBody body, String url) {
		try {
			// the file is stored under the last path segment of the download URL
			File downloadedFile = new File(eduAlertsUtility.getStorageFileDir(context, 2) + File.separator + url.split("/")[url.split("/").length - 1]);
			InputStream inputStream = null;
			OutputStream outputStream = null;
			try {
				// The body is copied 4096 bytes at a time, so the whole file is never held in
				// memory.
				byte[] buffer = new byte[4096];
				body.contentLength();
				inputStream = body.byteStream();
				outputStream = new FileOutputStream(downloadedFile);
				while (true) {
					int read = inputStream.read(buffer);
					// read returns -1 at end of stream, which ends the copy.
					if (read == -1) {
						break;
					}
					outputStream.write(buffer, 0, read);
				}
				// The flush runs before returning true. The finally block still closes both
				// streams afterwards.
				outputStream.flush();
				return true;
			} catch (IOException e) {
				downloadedFile.delete();
				return false;
			} finally {
				// Either stream may still be null if opening failed, so each one is closed only if
				// it was created.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Looks up each child view once per row view, so binding only sets state on the cached
	 * references.
	 */
	public class ProductViewHolder extends RecyclerView.ViewHolder {

		public CardView textCardView;
		public AppCompatImageView videoPlayImageView, announcementsImageView, downloadImageView;
        public LinearLayout contentContainerLayout;
        public AppCompatTextView announcementsTextView, announcementMediaTextView, documentNameTextView, audioDurationTextView;
		private RelativeLayout documentNameLayout, iconLayout;
		public ProgressBar progressLoading, audioProgress, downloadProgressLoading;
		public CardView imageCardView;

        public ProductViewHolder(View view) {
            super(view);

	        textCardView = view.findViewById(R.id.textCardView);
            videoPlayImageView = view.findViewById(R.id.videoPlayImageView);
	        announcementsImageView = view.findViewById(R.id.announcementsImageView);
	        contentContainerLayout = view.findViewById(R.id.contentContainerLayout);
	        announcementsTextView = view.findViewById(R.id.announcementsTextView);
	        announcementMediaTextView = view.findViewById(R.id.announcementMediaTextView);
	        documentNameTextView = view.findViewById(R.id.documentNameTextView);
            documentNameLayout = view.findViewById(R.id.documentNameLayout);
	        progressLoading = view.findViewById(R.id.progressLoading);
	        imageCardView = view.findViewById(R.id.imageCardView);
            downloadImageView = view.findViewById(R.id.downloadImageView);
	        downloadProgressLoading = view.findViewById(R.id.downloadProgressLoading);
			audioDurationTextView = view.findViewById(R.id.audioDurationTextView);
			audioProgress = view.findViewById(R.id.audioProgress);
			iconLayout = view.findViewById(R.id.iconLayout);
        }
    }

	/**
	 * playAudioFile sets both fields to the same bar. updateProgress drives playSeekBar, and
	 * previousSeekbar is zeroed when another row takes the player.
	 */
	private ProgressBar playSeekBar, previousSeekbar;
	/**
	 * Icon of the row holding the player. It switches between play and pause as playback starts,
	 * pauses and ends.
	 */
	private AppCompatImageView previousPlayImageView;

	/**
	 * Records the row's icon and bar first, because the prepared and completion listeners and
	 * updateProgress all act on these fields. Playback starts only in onPrepared. If setting the
	 * data source throws, prepareAsync is not reached, so no prepared event follows and the icon
	 * stays on play.
	 */
	public void playAudioFile(AppCompatImageView playImageView, String filePath, ProgressBar progressBar) {

		previousPlayImageView = playImageView;
		playSeekBar = progressBar;
		previousSeekbar = progressBar;
		// Any exception from this early stop is printed and ignored, so setup always continues.
		try {
			if (EduMainActivity.mediaPlayer.isPlaying()) {
				EduMainActivity.mediaPlayer.reset();
				EduMainActivity.mediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		EduMainActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// reset returns the player to its idle state, which setDataSource needs on a player
			// that has been used before.
			EduMainActivity.mediaPlayer.reset();
			EduMainActivity.mediaPlayer.setDataSource(filePath);
			EduMainActivity.mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		EduMainActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After completion the player is not playing and not paused, so this single run of
				// updateProgress resets the bar to 0.
				playSeekBar.postDelayed(updateProgress, 10);
				previousPlayImageView.setImageResource(R.drawable.ic_play_arrow);
			}
		});
		EduMainActivity.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The bar's max is the duration in milliseconds, the same unit as
				// getCurrentPosition. For example, a 30-second clip gives a max of 30000, and a
				// position of 15000 fills half the bar.
				playSeekBar.setMax(mp.getDuration());
				playSeekBar.postDelayed(updateProgress, 10);
				EduMainActivity.mediaPlayer.start();
				previousPlayImageView.setImageResource(R.drawable.ic_pause);
			}
		});
	}

	/**
	 * True only from a pause until the next resume or new file. It decides whether updateProgress
	 * leaves the bar in place or zeroes it.
	 */
	private boolean isPlayerPaused;

	/**
	 * Resumes the paused player from where it stopped, using the bar and icon recorded by
	 * playAudioFile, which must have run first. The progress loop ended at the pause, so it is
	 * posted again here.
	 */
	public void playPausedAudioFile() {

		playSeekBar.postDelayed(updateProgress, 10);
		EduMainActivity.mediaPlayer.start();
		previousPlayImageView.setImageResource(R.drawable.ic_pause);
	}

	// updates the audio progress while playing; resets it when playback ends without a pause
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// Each run copies the player's current position into the bar.
			if (playSeekBar != null) {
				playSeekBar.setProgress(EduMainActivity.mediaPlayer.getCurrentPosition());
			}
			// The loop reposts itself every 100 ms while the player runs. Once the player is
			// paused the chain ends and the bar stays put. For example, pausing at 12000 ms leaves
			// the bar at 12000 until playback resumes.
			if (EduMainActivity.mediaPlayer.isPlaying()) {
				playSeekBar.postDelayed(updateProgress, 100);
			} else if(!isPlayerPaused) {
				playSeekBar.setProgress(0);
			}
		}
	};

}
