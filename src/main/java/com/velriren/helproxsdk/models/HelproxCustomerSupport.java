package com.velriren.helproxsdk.models;

/**
 * A support agent shown in the chat: a name and an image URL.
 */
public class HelproxCustomerSupport {

    private String name;
    private String image;

    /**
     * There are no setters, so an agent keeps the name and image it was built with.
     */
    public HelproxCustomerSupport(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
