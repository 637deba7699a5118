package com.avast.bc.appservice.appuser;

/**
 * Release notes shown to a user: the application version they belong to and their content.
 */
public class ReleaseNotes {

    private final String version;
    private final String content;

    public ReleaseNotes(String version, String content) {
        this.version = version;
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
