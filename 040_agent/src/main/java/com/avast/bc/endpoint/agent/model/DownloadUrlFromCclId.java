/*
 * Mutable JSON bean pairing a download URL with a params string, written under the keys
 * download_url and params. Both fields can be replaced after construction through the setters.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class DownloadUrlFromCclId {
    private String downloadUrl;
    private String params;

    /**
     * This is the only constructor, so Java supplies no no-argument one; instances need both
     * values up front.
     */
    public DownloadUrlFromCclId(String downloadUrl, String params) {
        this.downloadUrl = downloadUrl;
        this.params = params;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
