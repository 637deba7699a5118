/*
 * Holds a URL pattern that Spring Boot binds from properties under the file-upload.endpoint prefix
 * and that @Named registers for injection; it stays /file-upload unless a property overrides it.
 */
package com.avast.bc.endpoint.fileupload.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "file-upload.endpoint")
public class LegacyFileUploadEndpointSettings {

    private String fileUploadUrlPattern = "/file-upload";

    public String getFileUploadUrlPattern() {
        return fileUploadUrlPattern;
    }

    public void setFileUploadUrlPattern(String fileUploadUrlPattern) {
        this.fileUploadUrlPattern = fileUploadUrlPattern;
    }
}
