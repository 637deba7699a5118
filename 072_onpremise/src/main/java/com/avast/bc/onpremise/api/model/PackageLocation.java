package com.avast.bc.onpremise.api.model;

/**
 * Where the cloud offers an installation or update package for download.
 */
public class PackageLocation {

    private String url;

    public PackageLocation() {
    }

    public PackageLocation(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
