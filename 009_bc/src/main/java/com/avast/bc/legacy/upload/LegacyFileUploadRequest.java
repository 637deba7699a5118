/*
 * Carries an uploaded file's bytes and the target company id from the upload controller to the
 * worker. The constructor checks that both are present and non-empty.
 */
package com.avast.bc.legacy.upload;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.MoreObjects;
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
        // Renders the content as UTF-8 text and the company id as a UUID through
        // UUIDByteStringMapper; the worker logs this string at trace level.
        return MoreObjects.toStringHelper(this)
                .add("fileContent", fileContent.toStringUtf8())
                .add("companyId", UUIDByteStringMapper.byteStringToUUID(companyId))
                .toString();
    }
}
