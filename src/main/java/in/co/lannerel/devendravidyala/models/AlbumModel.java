/*
 * One class serves three levels of the gallery JSON, so only the fields of the level in hand are
 * filled and the rest stay null. It is Serializable so that lists of it can be sent in intent
 * extras.
 */
package in.co.lannerel.devendravidyala.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery response: envelope, gallery (images or videos) and media item share this class.
 */
public class AlbumModel implements Serializable {

    private String status;
    private String msg;
    private List<AlbumModel> data;
    private String gallery_id;
    private String gallery_name;
    /**
     * A gallery carries images or videos, each a list of items of this same class.
     */
    private ArrayList<AlbumModel> images;
    private ArrayList<AlbumModel> videos;
    private String thumb_url;
    private String video_url;
    /**
     * Holds the full-size image URL that the zoom viewer loads; the setter lets that viewer wrap a
     * lone "image_url" in an item.
     */
    private String orginal_image;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<AlbumModel> getData() { return data; }
    public String getGallery_id() { return gallery_id; }
    public String getGallery_name() { return gallery_name; }
    public ArrayList<AlbumModel> getImages() { return images; }
    public ArrayList<AlbumModel> getVideos() { return videos; }
    public String getThumb_url() { return thumb_url; }
    public String getVideo_url() { return video_url; }
    public String getOrginal_image() { return orginal_image; }
    public void setOrginal_image(String orginal_image) { this.orginal_image = orginal_image; }
}
