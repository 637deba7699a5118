/*
 * Immutable holder that pairs the uploaded file bytes with the company ID they belong to; the
 * constructor checks both values through ArgumentAssertion before storing them, and the getters
 * hand back the same ByteString instances.
 */
package com.avast.bc.endpoint.fileupload.model;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * Request for file upload.
 * Contains file content and company ID to which file should be assigned.
 */
public class LicenseFileUploadRequest {

    private final ByteString fileContent;
    private final ByteString companyId;

    public LicenseFileUploadRequest(ByteString fileContent, ByteString companyId) {
        ArgumentAssertion.mustNotBeNullOrEmpty(fileContent, "fileContent");
        ArgumentAssertion.mustNotBeNullOrEmpty(companyId, "companyId");
        this.fileContent = fileContent;
        this.companyId = companyId;
    }

    public ByteString getFileContent() {
        return fileContent;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    @Override
    public String toString() {
        // The file content is decoded as UTF-8 text and the company ID is turned into a UUID by
        // UUIDByteStringMapper, so the resulting string includes the whole content rather than a
        // size or digest.
        return Objects.toStringHelper(this)
                .add("fileContent", fileContent.toStringUtf8())
                .add("companyId", UUIDByteStringMapper.byteStringToUUID(companyId))
                .toString();
    }
}
