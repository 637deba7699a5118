/*
 * Receives a binary client synchronization message over HTTP POST, decodes it into frames, and
 * either answers with a data-center redirect or runs the synchronization worker and returns its
 * encoded frames. A single ShardContext, built from the first frame, drives the redirect check,
 * the data storage execution context and the AvSynchronizationExecutionContext entered around the
 * worker. Any exception thrown by the handler goes to handleException, which passes logging and
 * status mapping to StationErrorHandler.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.bc.core.clientsync.endpoint.DataCenterRedirectClientSync;
import com.avast.bc.core.clientsync.logging.StationErrorHandler;
import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.execution.AvSynchronizationExecutionContext;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.business.web.configuration.scheme.EnableHttpScheme;

import java.util.Optional;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@EnableHttpScheme
public class ClientSynchronizationController {
    private final StationErrorHandler stationErrorHandler;
    private final ClientFramesMapper clientFramesMapper;
    private final ExecutionContextExecutor executionContextExecutor;
    private final ClientSynchronizationWorker clientSynchronizationWorker;
    private final DataCenterRedirectClientSync dataCenterRedirect;
    /**
     * Fully qualified because it is a different ExecutionContextExecutor type from the field
     * above; this one wraps the worker call in the shard's data storage context.
     */
    private final com.avast.bc.common.transaction.ExecutionContextExecutor dataStorageExecutionContextExecutor;

    @Inject
    public ClientSynchronizationController(final StationErrorHandler stationErrorHandler,
                                           final ClientFramesMapper clientFramesMapper,
                                           final ExecutionContextExecutor executionContextExecutor,
                                           final ClientSynchronizationWorker clientSynchronizationWorker,
                                           final DataCenterRedirectClientSync dataCenterRedirect,
                                           final com.avast.bc.common.transaction.ExecutionContextExecutor dataStorageExecutionContextExecutor) {
        this.stationErrorHandler = stationErrorHandler;
        this.clientFramesMapper = clientFramesMapper;
        this.executionContextExecutor = executionContextExecutor;
        this.clientSynchronizationWorker = clientSynchronizationWorker;
        this.dataCenterRedirect = dataCenterRedirect;
        this.dataStorageExecutionContextExecutor = dataStorageExecutionContextExecutor;
    }

    @RequestMapping(value = "/handle", method = RequestMethod.POST, produces = MediaType.APPLICATION_OCTET_STREAM_VALUE)
    public ResponseEntity<byte[]> synchronization(@RequestBody byte[] message) throws Exception {
        ClientFrames clientFrames = clientFramesMapper.map(message, null);
        // Only the first frame's shard context is read, so it decides the shard for the whole
        // request, both for the redirect check and for the contexts entered below.
        ShardContext shardContext = new ByteStringShardContext(clientFrames.getFrames().get(0).getShardContext());

        // Checked before any execution context is entered, so a redirected request never reaches
        // the worker; the redirect headers are written onto the current request through
        // RequestContextHolder before the prepared response is returned.
        Optional<ResponseEntity> redirect = dataCenterRedirect.shouldRedirect(shardContext);
        if (redirect.isPresent()) {
            dataCenterRedirect.setResponseHeadersInRequestContextHolder(shardContext);

            return redirect.get();
        }

        // The worker reads its shard from this context, so it must be entered before
        // processRequest runs; the datastorage-generation code that it calls runs in that shard context too.
        ExecutionContext executionContext = new AvSynchronizationExecutionContext(
                ShardAwareId.create(clientFrames.getClientId(), shardContext));

        // The data storage context is the outer wrapper and the synchronization context the inner
        // one, so the worker runs with both active; its frames come back through both call
        // wrappers, and any exception reaches handleException.
        ClientFrames clientFramesResponse = dataStorageExecutionContextExecutor.inExecutionContextChecked(null, shardContext,
                () -> ExecutionEnvironment.inExecutionContext(executionContext).call(() ->
                clientSynchronizationWorker.processRequest(clientFrames)
        ));
        // The one-argument map encodes the response frames back to bytes, sent with status 200 as
        // an octet stream.
        return new ResponseEntity<>(clientFramesMapper.map(clientFramesResponse), HttpStatus.OK);
    }

    /**
     * Catches every Exception thrown by this controller's handler methods, and returns whatever
     * status and plain-text body StationErrorHandler resolves.
     */
    @ExceptionHandler(Exception.class)
    public ResponseEntity<String> handleException(final Exception e) {
        return stationErrorHandler.resolveResponse(e);
    }
}
