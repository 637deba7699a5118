/*
 * Wires the license upload worker into the synchronous execution base class under the on-premise
 * profile; injection picks the worker whose request and response types match.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.endpoint.execution.SyncExecution;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadResponse;
import com.avast.bc.endpoint.worker.ExecutionWorker;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class LicenseFileUploadExecution extends SyncExecution<LicenseFileUploadRequest, LicenseFileUploadResponse> {

    @Inject
    public LicenseFileUploadExecution(ExecutionWorker<LicenseFileUploadRequest, LicenseFileUploadResponse> executionWorker) {
        super(executionWorker);
    }
}
