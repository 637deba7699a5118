package com.avast.bc.endpoint.fileupload.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "license-file-upload.endpoint")
public class LicenseFileUploadEndpointSettings {

    /**
     * Used when no property overrides it; relaxed binding maps
     * license-file-upload.endpoint.file-upload-url-pattern onto this field.
     */
    private String fileUploadUrlPattern = "/license-file-upload";

    public String getFileUploadUrlPattern() {
        return fileUploadUrlPattern;
    }

    public void setFileUploadUrlPattern(String fileUploadUrlPattern) {
        this.fileUploadUrlPattern = fileUploadUrlPattern;
    }
}
