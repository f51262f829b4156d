package com.velriren.helproxsdk.models;

import java.io.File;

/**
 * A chat message. The server fields are parsed by Gson, so their names are the JSON keys. The
 * transient fields are client-side state only and Gson never reads or writes them.
 */
public class ConversationItem {

    private String message_id;
    private String ticket_id;
    /**
     * Non-empty for a message sent by this user, empty for one from support.
     */
    private String user_id;
    /**
     * "text", "image", "file" or "link" from the server; "txt" for a message typed here.
     */
    private String type;
    /**
     * The text, or the URL of an image or file.
     */
    private String message;
    /**
     * Milliseconds; 0 while the server has not confirmed the message.
     */
    private long timestamp;
    private String file_name;
    private String profile_pic;
    private String profile_name;

    /* Client-side state */
    private transient int index;
    private transient String status;
    private transient String link;
    /**
     * Gson fills none of these fields, so on parsed items they start as null, 0 and false.
     */
    private transient File file_file;
    private transient File image_file;
    private transient boolean downloading;
    private transient int downloadProgress;

    /**
     * The parameter order differs from the field order. Timestamp comes first, and ticket_id comes
     * before message_id. Most parameters are Strings, so a swap still compiles.
     */
    public ConversationItem(long timestamp, String type, String message, String ticket_id, String message_id,
                            String file_name, String user_id, String profile_pic, String profile_name) {
        this.timestamp = timestamp;
        this.type = type;
        this.message = message;
        this.ticket_id = ticket_id;
        this.message_id = message_id;
        this.file_name = file_name;
        this.user_id = user_id;
        this.profile_pic = profile_pic;
        this.profile_name = profile_name;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getProfile_name() {
        return profile_name;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public File getFile_file() {
        return file_file;
    }

    public void setFile_file(File file_file) {
        this.file_file = file_file;
    }

    public File getImage_file() {
        return image_file;
    }

    public void setImage_file(File image_file) {
        this.image_file = image_file;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
