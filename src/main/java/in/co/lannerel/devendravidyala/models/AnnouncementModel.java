/*
 * One class serves both the response envelope (status, msg, data) and each announcement row in
 * data.
 */
package in.co.lannerel.devendravidyala.models;

import java.util.List;

/**
 * Announcement response. mimeType, localFileName and type are set by the app from file_url.
 */
public class AnnouncementModel {

    private String status;
    private String msg;
    private List<AnnouncementModel> data;
    private String text;
    private String file_url;
    private String thumb_url;
    /**
     * These three have setters and are not filled from the response, so they are null until the
     * app sets them.
     */
    private String mimeType;
    private String localFileName;
    private String type;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
    public List<AnnouncementModel> getData() { return data; }
    public String getText() { return text; }
    public String getFile_url() { return file_url; }
    public String getThumb_url() { return thumb_url; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public String getLocalFileName() { return localFileName; }
    public void setLocalFileName(String localFileName) { this.localFileName = localFileName; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
