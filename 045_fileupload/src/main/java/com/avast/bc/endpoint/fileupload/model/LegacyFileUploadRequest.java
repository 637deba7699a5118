/*
 * Immutable request value pairing uploaded file bytes with a company identifier, both as protobuf
 * ByteStrings. The constructor passes each through ArgumentAssertion.mustNotBeNullOrEmpty before
 * storing it, and neither field can change afterwards.
 */
package com.avast.bc.endpoint.fileupload.model;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class LegacyFileUploadRequest {

    private final ByteString fileContent;
    private final ByteString companyId;

    public LegacyFileUploadRequest(ByteString fileContent, ByteString companyId) {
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
        // Renders the entire file content as UTF-8 text and the company id through
        // UUIDByteStringMapper, so the string grows with the size of the file.
        return Objects.toStringHelper(this)
                .add("fileContent", fileContent.toStringUtf8())
                .add("companyId", UUIDByteStringMapper.byteStringToUUID(companyId))
                .toString();
    }

}
