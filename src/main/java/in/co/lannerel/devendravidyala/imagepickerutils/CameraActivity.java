/*
 * Captures one photo with the device camera app and returns its MediaStore details to the caller
 * as an ImageProperties extra named "image". onCreate picks an output file path, stores it in
 * default shared preferences and launches the capture intent. onActivityResult reads that path
 * back and starts a media scan of the file; only after the scan completes does getImageProperties
 * query MediaStore for the new row. The path field is the state every step shares, and the
 * preferences copy restores it after recreation. A missing SD card or camera, a failed launch or a
 * cancelled capture ends with RESULT_CANCELED.
 */
package in.co.lannerel.devendravidyala.imagepickerutils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import in.co.lannerel.devendravidyala.util.EduAlertsUtility;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class CameraActivity extends Activity {
	/**
	 * Absolute path of the file the camera app writes to, mirrored in the preference entry so it
	 * survives recreation.
	 */
	private	String	cameraImageFileName;
	/**
	 * Assigned in onActivityResult before connect(), because the scanner client's callbacks call
	 * scanFile and disconnect through this field.
	 */
	private	MediaScannerConnection mediaScannerConnection;
	
	private EduAlertsUtility eduAlertsUtility;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait Mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Strict Mode
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// SharedPreferences
		SharedPreferences	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		eduAlertsUtility = EduAlertsUtility.getInstance(this);
		// A null bundle means a first launch; otherwise the capture is already under way and only
		// the path is restored, from preferences rather than from the bundle.
		if (savedInstanceState == null) {
			ImagePicker imagePicker = new ImagePicker(this);
			if ((imagePicker.isSdCardAvailabe() == true) && (imagePicker.isCameraAvailable() == true)) {		// SD card is available and camera is available
				// The returned string is used directly as the camera's output file path.
				cameraImageFileName = eduAlertsUtility.getStorageFileDir(getApplicationContext(), 0);
				SharedPreferences.Editor	sharedPreferencesEditor = sharedPreferences.edit();
				sharedPreferencesEditor.putString("07K11A0585", cameraImageFileName);
				// commit() writes synchronously, so the path is stored before the camera app is
				// launched.
				sharedPreferencesEditor.commit();
				startCameraIntent();
			} 
			else	// SD card is not available or camera is not available
				sendResult();
		}
		else			
			cameraImageFileName = sharedPreferences.getString("07K11A0585", cameraImageFileName);
	}	
	
	/**
	 * Refreshes the field from preferences and also puts it in the bundle, though onCreate
	 * restores only from preferences.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		SharedPreferences	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		cameraImageFileName = sharedPreferences.getString("07K11A0585", cameraImageFileName);
		outState.putString("07K11A0585", cameraImageFileName);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Asks the camera app to write the image to the chosen file via EXTRA_OUTPUT, requesting
	 * portrait and a 1 MiB limit; if no app can handle the intent or the URI is rejected, the
	 * activity cancels.
	 */
	private void startCameraIntent() {
		try {
			Uri	imageFileUri = Uri.fromFile(new File(cameraImageFileName));
			Intent	cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*1024);		// In bytes
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			startActivityForResult(cameraIntent, 585);		// Camera request code
		} 
		catch (Exception exception) {
			sendResult();
		}		
	}
	
	/**
	 * Only request code 585 is expected; any other code cancels.
	 */
	protected void onActivityResult(int	requestCode, int resultCode, Intent imageReturnedIntent) { 
		switch(requestCode) { 
		case 585:		// Camera request code
			if (resultCode == RESULT_OK) {  
				// Read the preference
				SharedPreferences	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				// Re-read from preferences so the scan targets the same file that was stored
				// before launch.
				cameraImageFileName = sharedPreferences.getString("07K11A0585", cameraImageFileName);
				
				mediaScannerConnection = new	MediaScannerConnection(this, mediaScannerConnectionClient);
				mediaScannerConnection.connect();
			}  
			else {
				try {
					// On a cancelled or failed capture the pre-chosen output file is removed; a
					// delete error is ignored and the result is still cancelled.
					new File(cameraImageFileName).delete();
				}
				catch (Exception exception) { }
				
				sendResult();
			}
		break; 
		default:
			sendResult();
			break;
		}
	}
	
	/**
	 * Chains the two scanner callbacks: connecting triggers the scan of the captured file, and
	 * completion disconnects and then builds the result, so MediaStore already holds the row that
	 * getImageProperties queries.
	 */
	private MediaScannerConnection.MediaScannerConnectionClient	mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
		public void onMediaScannerConnected() {		
			mediaScannerConnection.scanFile(cameraImageFileName, "image/*");
		}
		public void onScanCompleted(String path, Uri uri) {
			mediaScannerConnection.disconnect();
			// setResult and finish are posted to the UI thread rather than run inside the scanner
			// callback.
			runOnUiThread(new Runnable() {
				public void run() {
					ImageProperties imageProperties = getImageProperties();			// Image properties
					Intent intent = new Intent();
					intent.putExtra("image", imageProperties);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	};
	
	private	void sendResult() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Looks up the MediaStore row whose DATA equals the captured path and copies its columns into
	 * a new ImageProperties. A null column leaves its field unset, and any exception stops filling
	 * but still returns the partly filled object.
	 */
	private ImageProperties getImageProperties() {
		ImageProperties imageProperties = new ImageProperties();
		try {
			String queryColumns[] = null;	// A null value returns all columns from the table.
			String whereClause = MediaStore.Images.Media.DATA + "=?";			// A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table.
			String whereArgs[] = new String[]{cameraImageFileName};
			String sortOrder = null;
			Cursor	cameraImageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryColumns, whereClause, whereArgs, sortOrder);
			if (cameraImageCursor != null && cameraImageCursor.moveToFirst()) {
				Calendar calendar = Calendar.getInstance();
				long dateValue = -1;

				dateValue = cameraImageCursor.getLong(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
				// Calendar.MONTH starts at 0, hence the +1; each date is stored as day, month and
				// year separated by spaces, and a value of 0 or less leaves the field unset.
				if (dateValue > 0) {		// Header: Takes values in seconds
					calendar.setTimeInMillis(dateValue * 1000L);
					imageProperties.setDateAdded(calendar.get(calendar.DAY_OF_MONTH)+" "+(calendar.get(calendar.MONTH)+1)+" "+calendar.get(calendar.YEAR));
				}

				dateValue = cameraImageCursor.getLong(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
				if (dateValue > 0) {		// Header: Takes values in seconds
					calendar.setTimeInMillis(dateValue * 1000L);
					imageProperties.setModifiedDate(calendar.get(calendar.DAY_OF_MONTH)+" "+(calendar.get(calendar.MONTH)+1)+" "+calendar.get(calendar.YEAR));
				}
				
				dateValue = cameraImageCursor.getLong(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				if (dateValue > 0) {
					calendar.setTimeInMillis(dateValue);  // Takes values in milli seconds
					imageProperties.setDateTaken(calendar.get(calendar.DAY_OF_MONTH)+" "+(calendar.get(calendar.MONTH)+1)+" "+calendar.get(calendar.YEAR));
				}

				String	value;
				value = cameraImageCursor.getString(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
				if (value != null) {
					imageProperties.setFileName(value);
				}

				value = cameraImageCursor.getString(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				if (value != null) {
					try {
						double size = Double.parseDouble(value);
						// Bytes to MiB, rounded to two decimals by formatting and parsing back;
						// English symbols keep the separator a dot so parseDouble accepts it.
						// Example: 3,000,000 bytes gives 2.861..., formatted "2.86", stored as
						// 2.86.
						double sizeInMB = size/(1024*1024);
						DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
						sizeInMB = Double.parseDouble(decimalFormat.format(sizeInMB));
						imageProperties.setSizeInMB(sizeInMB);
					}
					catch(Exception exception) {}
				}
				
				value = cameraImageCursor.getString(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
				if (value != null) {
					imageProperties.setMimeType(value);
				}

				value = cameraImageCursor.getString(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
				if (value != null) {
					imageProperties.setTitle(value);
				}

				// MediaStore's ORIENTATION column is the fallback value used before the file's
				// EXIF tag is checked.
				int orientation = cameraImageCursor.getInt(cameraImageCursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
				ExifInterface exifInterface = new ExifInterface(cameraImageFileName);
			    int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			    // The EXIF tag overrides MediaStore ORIENTATION only for 90, 180 and 270, and every
			    // other tag keeps the MediaStore value.
			    switch(rotation)
			    {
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
			    
			    // The reported path comes from the MediaStore row, not from the field.
			    imageProperties.setPath(cameraImageCursor.getString(cameraImageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cameraImageCursor.close();
		}		
		catch(Exception exception) {
			
		}
		return imageProperties;
	}
}
