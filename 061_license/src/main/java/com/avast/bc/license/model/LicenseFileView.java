/*
 * Pairs a license file status with its optional definition for JSON output under the keys status
 * and content.
 */
package com.avast.bc.license.model;

import com.avast.bc.common.model.web.license.LicenseFileDefinition;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LicenseFileView {
    @JsonProperty("status")
    private final LicenseFileStatus status;

    /**
     * When content is null, as after the status-only constructor, the content key is left out of
     * the JSON rather than written as null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("content")
    private final LicenseFileDefinition content;

    public LicenseFileView(LicenseFileStatus status) {
        this.status = status;
        this.content = null;
    }

    public LicenseFileView(LicenseFileStatus status, LicenseFileDefinition content) {
        this.status = status;
        this.content = content;
    }

    public LicenseFileStatus getStatus() {
        return status;
    }

    public LicenseFileDefinition getContent() {
        return content;
    }
}
