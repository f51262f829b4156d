package com.velriren.mansour.model;

/**
 * The signed-in client, cached as JSON under "currentUser". A user the server knows has
 * guest=false; one made from the name form is a guest with an empty id.
 */
public class MansourUser {

    String id;
    String name;
    String number;
    /**
     * Gson fills this from the JSON and skips the constructor, so a parsed user without a guest
     * key gets false, not true.
     */
    boolean guest;

    /**
     * Only the name form builds users by hand, so a user made here is a guest.
     */
    public MansourUser(String id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.guest = true;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

}
