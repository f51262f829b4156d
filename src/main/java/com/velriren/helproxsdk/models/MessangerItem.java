package com.velriren.helproxsdk.models;

import java.io.Serializable;

/**
 * A ticket (one conversation) of the tickets list. Parsed by Gson from the server, so the field
 * names are the JSON keys, and passed between screens as the "messangerItem" extra.
 */
public class MessangerItem implements Serializable {

    /**
     * Every field is a String, long, boolean or int, so the item passes as an Intent extra as it
     * is. A new field must be serializable too.
     */
    private String id;
    private String profile_pic;
    private String profile_name;
    private String last_message;
    private long timestamp;
    /**
     * True when the last message came from support.
     */
    private boolean respond;
    private int unread_count;
    /**
     * True while the ticket is open; false once it is closed.
     */
    private boolean status;
    private String title;
    private String project;

    /**
     * Mind the order: respond and status are booleans with unread_count between them. Swapping
     * them still compiles but marks a ticket closed or open wrongly.
     */
    public MessangerItem(String id, String profile_pic, String profile_name, String last_message, long timestamp,
                         boolean respond, int unread_count, boolean status, String title, String project) {
        this.id = id;
        this.profile_pic = profile_pic;
        this.profile_name = profile_name;
        this.last_message = last_message;
        this.timestamp = timestamp;
        this.respond = respond;
        this.unread_count = unread_count;
        this.status = status;
        this.title = title;
        this.project = project;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setProfile_name(String profile_name) {
        this.profile_name = profile_name;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isRespond() {
        return respond;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
