package in.co.lannerel.devendravidyala.imagepickerutils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import in.co.lannerel.devendravidyala.R;
import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class GalleryActivity extends Activity {
	String strIndex;
	SharedPreferences sharedPreferences;
	private EduAlertsUtility eduAlertsUtility;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eduAlertsUtility = EduAlertsUtility.getInstance(this);
		strIndex = String.valueOf(System.currentTimeMillis());
		sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
		// On recreation the bundle is non-null, so the picker is not launched a second time and
		// the pending result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			ImagePicker imagePicker = new ImagePicker(this);
			if (imagePicker.isSdCardAvailabe() == true) { // SD card is
															// available
				startGalleryIntent();
			} else
				// SD card is not available
				sendResult();
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Writes a flag into the saved bundle; onCreate only tests whether the bundle is null.
		outState.putBoolean("activity", true);
		super.onSaveInstanceState(outState);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		switch (requestCode) {
		case 585: { // Gallery request code
			if (resultCode == RESULT_OK) {
				// The picked item's content URI, which is queried directly instead of being
				// matched by path.
				Uri imageUri = imageReturnedIntent.getData();
				ImageProperties imageProperties = getImageProperties(imageUri);

				Intent intent = new Intent();
				intent.putExtra("image", imageProperties);
				setResult(RESULT_OK, intent);
				finish();
			} else
				sendResult();
			break;
		}
		default: {
			sendResult();
			break;
		}
		}
	}

	private void sendResult() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void startGalleryIntent() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			// If no app can handle the pick intent, the exception is caught and the activity
			// cancels.
			startActivityForResult(intent, 585); // Gallery request code
		} catch (Exception exception) {
			sendResult();
		}
	}

	/**
	 * Queries the URI itself for all columns and reads the first row. An exception after the path
	 * step leaves later fields unset but still returns the object, and the finally block closes
	 * any cursor that was opened.
	 */
	private ImageProperties getImageProperties(Uri uri) {
		ImageProperties imageProperties = new ImageProperties();
		Cursor galleryImageCursor = null;
		try {
			String queryColumns[] = null; // A null value returns all columns
											// from the table.
			String whereClause = null; // A filter declaring which rows to
										// return, formatted as an SQL WHERE
										// clause (excluding the WHERE itself).
										// Passing null will return all rows for
										// the given table.
			String whereArgs[] = null;
			String sortOrder = null;
			galleryImageCursor = getContentResolver().query(uri,
					queryColumns, whereClause, whereArgs, sortOrder);
			if (galleryImageCursor != null && galleryImageCursor.moveToFirst()) {
				Calendar calendar = Calendar.getInstance();
				long dateValue = -1;
				// Stays empty if neither the DATA column nor the local copy yields a path, which
				// triggers the URI fallback at the end.
				String path = "";
				String	value;

				try{
				// Throws when the column can't be read, for example when the provider exposes no
				// DATA column, which sends control to the copy below.
				path = galleryImageCursor.getString(galleryImageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				catch(Exception exception){
					// No file path available: copy the image into a local file
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();

						// Both streams are closed even when the image can't be decoded or written.
						try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
							// Decodes the whole image into memory with default options; the
							// quality argument of 100 has no effect for PNG, which is lossless.
							Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

							// The returned string names the local copy and becomes the reported
							// path.
							path = eduAlertsUtility.getStorageFileDir(getApplicationContext(), 0);
							try (FileOutputStream outputStream = new FileOutputStream(path)) {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
							}
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				imageProperties.setPath(path);
				// The dates are read as in the camera flow: DATE_ADDED and DATE_MODIFIED are
				// seconds scaled by 1000, and DATE_TAKEN is milliseconds. Each becomes day, month
				// (Calendar.MONTH plus 1) and year separated by spaces, and values of 0 or less
				// are skipped.
				dateValue = galleryImageCursor
						.getLong(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
				if (dateValue > 0) { // Header: Takes values in seconds
					calendar.setTimeInMillis(dateValue * 1000L);
					imageProperties.setDateAdded(calendar
							.get(calendar.DAY_OF_MONTH)
							+ " "
							+ (calendar.get(calendar.MONTH) + 1)
							+ " "
							+ calendar.get(calendar.YEAR));
				}

				dateValue = galleryImageCursor
						.getLong(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
				if (dateValue > 0) { // Header: Takes values in seconds
					calendar.setTimeInMillis(dateValue * 1000L);
					imageProperties.setModifiedDate(calendar
							.get(calendar.DAY_OF_MONTH)
							+ " "
							+ (calendar.get(calendar.MONTH) + 1)
							+ " "
							+ calendar.get(calendar.YEAR));
				}

				dateValue = galleryImageCursor
						.getLong(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				if (dateValue > 0) {
					calendar.setTimeInMillis(dateValue); // Takes values in milli
															// seconds
					imageProperties.setDateTaken(calendar
							.get(calendar.DAY_OF_MONTH)
							+ " "
							+ (calendar.get(calendar.MONTH) + 1)
							+ " "
							+ calendar.get(calendar.YEAR));
				}

				value = galleryImageCursor
						.getString(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				if (value != null) {
					imageProperties.setFileName(value);
				}

				value = galleryImageCursor
						.getString(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.SIZE));
				if (value != null) {
					try {
						double size = Double.parseDouble(value);
						// Example: 524,288 bytes is 0.5 MiB, formatted "0.50" with a dot separator
						// and parsed back to 0.5; an unparsable value leaves the size unset.
						double sizeInMB = size / (1024 * 1024);
						DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
						sizeInMB = Double.parseDouble(decimalFormat
								.format(sizeInMB));
						imageProperties.setSizeInMB(sizeInMB);
					} catch (Exception exception) {
					}
				}

				value = galleryImageCursor
						.getString(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
				if (value != null) {
					imageProperties.setMimeType(value);
				}

				value = galleryImageCursor
						.getString(galleryImageCursor
								.getColumnIndex(MediaStore.Images.Media.TITLE));
				if (value != null) {
					imageProperties.setTitle(value);
				}

				// The provider's ORIENTATION column is the default; if that column can't be read,
				// the exception skips the EXIF step and the orientation stays unset.
				int orientation = galleryImageCursor
						.getInt(galleryImageCursor
								.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
				// EXIF is read from the resolved path, which may be the PNG copy. Only 90, 180 and
				// 270 override the MediaStore ORIENTATION.
				ExifInterface exifInterface = new ExifInterface(imageProperties.getPath());
				int rotation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				switch (rotation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				default:
					break;
				}
				imageProperties.setOrientationInDegrees(orientation);
			}
		} catch (Exception exception) {

		} finally {
			// Closed whether or not reading its columns failed.
			if (galleryImageCursor != null) {
				galleryImageCursor.close();
			}
		}
		// When no path was resolved, the content URI string is stored instead, so the result still
		// identifies the picked image.
		if(imageProperties.getPath().equalsIgnoreCase("")){
			imageProperties.setImageUriString(uri.toString());
		}
		return imageProperties;
	}

	/**
	 * Collects the DATA path of every image row in external MediaStore, in the order the provider
	 * returns them. With no rows the list is empty, and an exception returns whatever was
	 * collected before it.
	 */
	private ArrayList<String> getImagePaths() {
		ArrayList<String> imagePaths = new ArrayList<String>();
		try {
			String queryColumns[] = null; // A null value returns all columns
											// from the table.
			String whereClause = null; // A filter declaring which rows to
										// return, formatted as an SQL WHERE
										// clause (excluding the WHERE itself).
										// Passing null will return all rows for
										// the given table.
			String whereArgs[] = null;
			String sortOrder = null;
			Cursor galleryImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns, whereClause, whereArgs, sortOrder);
			if (galleryImageCursor != null && galleryImageCursor.moveToFirst()) {
				do {
					imagePaths.add(galleryImageCursor.getString(galleryImageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				} while (galleryImageCursor.moveToNext());
			}
			if (galleryImageCursor != null) {
				galleryImageCursor.close();
			}
		} catch (Exception exception) {
		}
		return imagePaths;
	}
}
