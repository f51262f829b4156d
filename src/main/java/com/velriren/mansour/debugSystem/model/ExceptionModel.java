/*
 * Holds the data for one bug report: device build identifiers, the app version, and either a
 * free-text description or a network error with its URL. ExceptionToParse fills it through the
 * no-argument constructor and the setters, then Gson turns it into the request body.
 */
package com.velriren.mansour.debugSystem.model;

public class ExceptionModel {
    /**
     * Because no naming policy or annotations are set, Gson uses these field names, capitals
     * included, as JSON keys; for example, Desc is sent as "Desc". Renaming a field changes the
     * key the server receives.
     */
    String Desc ;
    String Brand ;
    String Device ;
    String Model ;
    String Id ;
    String Product ;
    String SDK ;
    String Release ;
    String Incremental ;
    String VersionName ;
    /**
     * This field is a primitive, so it always appears in the JSON and reads 0 when never set.
     * Unset String fields are null and are left out.
     */
    int VersionCode ;
    String NetworkError ;
    String NetworkErrorUrl ;

    public ExceptionModel() {
    }

    /**
     * Builds a general report and leaves the two network error fields null.
     */
    public ExceptionModel(String desc, String brand, String device, String model, String id, String product, String SDK, String release, String incremental, String versionName, int versionCode) {
        Desc = desc;
        Brand = brand;
        Device = device;
        Model = model;
        Id = id;
        Product = product;
        this.SDK = SDK;
        Release = release;
        Incremental = incremental;
        VersionName = versionName;
        VersionCode = versionCode;
    }

    /**
     * Takes the same arguments as the eleven-argument constructor, plus the network error message
     * and its URL.
     */
    public ExceptionModel(String desc, String brand, String device, String model, String id, String product, String SDK, String release, String incremental, String versionName, int versionCode, String networkError, String networkErrorUrl) {
        Desc = desc;
        Brand = brand;
        Device = device;
        Model = model;
        Id = id;
        Product = product;
        this.SDK = SDK;
        Release = release;
        Incremental = incremental;
        VersionName = versionName;
        VersionCode = versionCode;
        NetworkError = networkError;
        NetworkErrorUrl = networkErrorUrl;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getSDK() {
        return SDK;
    }

    public void setSDK(String SDK) {
        this.SDK = SDK;
    }

    public String getRelease() {
        return Release;
    }

    public void setRelease(String release) {
        Release = release;
    }

    public String getIncremental() {
        return Incremental;
    }

    public void setIncremental(String incremental) {
        Incremental = incremental;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionName(String versionName) {
        VersionName = versionName;
    }

    public int getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public String getNetworkError() {
        return NetworkError;
    }

    public void setNetworkError(String networkError) {
        NetworkError = networkError;
    }

    public String getNetworkErrorUrl() {
        return NetworkErrorUrl;
    }

    public void setNetworkErrorUrl(String networkErrorUrl) {
        NetworkErrorUrl = networkErrorUrl;
    }
}
