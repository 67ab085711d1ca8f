package in.co.lannerel.devendravidyala.imagepickerutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable holder for a picked image's metadata, passed between activities. String fields start
 * empty rather than null, and setters are protected so values are filled inside this package.
 */
public class ImageProperties implements Parcelable {

    /**
     * Parcelable requires a static CREATOR to rebuild instances from a Parcel.
     */
    public static Parcelable.Creator<ImageProperties> CREATOR = new Parcelable.Creator<ImageProperties>() {

        @Override
        public ImageProperties[] newArray(int size) {
            return new ImageProperties[size];
        }

        @Override
        public ImageProperties createFromParcel(Parcel source) {
            return new ImageProperties(source);
        }
    };


    private int orientation = 0;
    private double size = 0.0;
    private String title = "", mimeType = "", displayName = "", dateTaken = "", dateModified = "", dateAdded = "";
    private String imagePath = "", uriString = "";
    private ArrayList<String> selectedImages = new ArrayList<>();


    public ImageProperties() {}


    /**
     * The read order must match writeToParcel exactly. Any added field must be written and read at
     * the same position.
     */
    private ImageProperties(Parcel source) {
        this.orientation = source.readInt();
        this.size = source.readDouble();
        this.dateAdded = source.readString();
        this.dateModified = source.readString();
        this.dateTaken = source.readString();
        this.displayName = source.readString();
        this.imagePath = source.readString();
        this.mimeType = source.readString();
        this.title = source.readString();
        this.uriString = source.readString();
        // readStringList fills an existing list in place, so selectedImages must be initialised
        // before this line runs.
        source.readStringList(this.selectedImages);
    }


    /**
     * @return the full path of image in case of selecting from gallery or full path of image in case of clicking from camera
     */
    public String getPath(){
        return this.imagePath;
    }


    /**
     * @return the title of the image
     */
    public String getTitle(){
        return this.title;
    }


    /**
     * @return the mimetype of the image
     */
    public String getMimeType(){
        return this.mimeType;
    }


    /**
     * @return the name of the file
     */
    public String getFileName(){
        return this.displayName;
    }


    /**
     * @return the modified date of the image
     */
    public String getModifiedDate(){
        return this.dateModified;
    }


    /**
     * @return the date when the image was taken
     */
    public String getDateTaken(){
        return this.dateTaken;
    }


    /**
     * @return the date when the image was added
     */
    public String getDateAdded(){
        return this.dateAdded;
    }


    /**
     * @return the size of the image in MB's
     */
    public double getSizeInMB(){
        // Returns whatever value was set; nothing here computes or converts the size.
        return this.size;
    }


    /**
     * @return the orientation of the image
     */
    public int getOrientationInDegrees(){
        return this.orientation;
    }


    /**
     * @return list of images selected
     */
    public ArrayList<String> getSelectedImages(){
        // Returns the internal list itself, so any changes the caller makes are visible in this
        // object.
        return this.selectedImages;
    }


    /**
     * @return string version of selected image URI
     */
    public String getImageUriString(){
        return this.uriString;
    }


    /* ========================== Protected Object Setters ============================= */
    protected void setPath(String imagePath){
        this.imagePath = imagePath;
    }


    protected void setTitle(String title){
        this.title = title;
    }


    protected void setMimeType(String mimeType){
        this.mimeType = mimeType;
    }


    protected void setFileName(String displayName){
        this.displayName = displayName;
    }


    protected void setModifiedDate(String dateModified){
        this.dateModified = dateModified;
    }


    protected void setDateTaken(String dateTaken){
        this.dateTaken = dateTaken;
    }


    protected void setDateAdded(String dateAdded){
        this.dateAdded = dateAdded;
    }


    protected void setSizeInMB(double size){
        this.size = size;
    }


    protected void setOrientationInDegrees(int degrees){
        this.orientation = degrees;
    }


    protected void setSelectedImages(ArrayList<String> selectedImages){
        // Copies the argument so later changes to the caller's list have no effect here. A null
        // argument throws.
        this.selectedImages = new ArrayList<String>(selectedImages);
    }


    protected void setImageUriString(String uriString){
        this.uriString = uriString;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is mirrored by the Parcel constructor.
        dest.writeInt(this.orientation);
        dest.writeDouble(this.size);
        dest.writeString(this.dateAdded);
        dest.writeString(this.dateModified);
        dest.writeString(this.dateTaken);
        dest.writeString(this.displayName);
        dest.writeString(this.imagePath);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeString(this.uriString);
        dest.writeStringList(this.selectedImages);
    }

}
