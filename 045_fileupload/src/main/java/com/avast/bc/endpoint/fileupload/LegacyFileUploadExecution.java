/*
 * Runs the legacy file upload through the synchronous execution base, delegating the work to the
 * injected ExecutionWorker for LegacyFileUploadRequest and LegacyFileUploadResponse, such as
 * LegacyFileUploadWorker.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.endpoint.execution.SyncExecution;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LegacyFileUploadExecution extends SyncExecution<LegacyFileUploadRequest, LegacyFileUploadResponse> {

    @Inject
    public LegacyFileUploadExecution(final ExecutionWorker<LegacyFileUploadRequest, LegacyFileUploadResponse> executionWorker) {
        super(executionWorker);
    }
}
