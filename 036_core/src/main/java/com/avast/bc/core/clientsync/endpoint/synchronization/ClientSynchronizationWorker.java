/*
 * Handles one decoded client request inside an already entered shard execution context: it
 * compares the data center that owns the shard with the local one. When they match, the frames go
 * to ClientFrameService; otherwise the client gets a single redirect frame naming the owning data
 * center's client address, encrypted with that client's symmetric key. On both paths, and when
 * either throws, responseProcessor is called with the client id before the method returns.
 */
package com.avast.bc.core.clientsync.endpoint.synchronization;

import com.avast.bc.core.clientsync.model.ClientFrames;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.InternetAddress;
import com.avast.bc.core.clientsync.model.RedirectPayload;
import com.avast.bc.core.clientsync.processor.ResponseProcessor;
import com.avast.bc.core.clientsync.service.impl.cache.ClientSymmetricKeyStorageFactory;
import com.avast.bc.core.clientsync.service.model.SymmetricKey;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.core.model.gpbconverter.RedirectPayloadConverter;
import com.avast.bc.endpoint.worker.ExecutionWorker;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.NetworkAddress;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.google.protobuf.ByteString;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ClientSynchronizationWorker implements ExecutionWorker<ClientFrames, ClientFrames> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientSynchronizationWorker.class);

    private final FrameSource frameSource;
    private final Keymaster keymaster;
    private final DataCenterShardingService dataCenterShardingService;
    private final ResponseProcessor responseProcessor;
    private final ClientSymmetricKeyStorageFactory clientSymmetricKeyStorageFactory;
    private final ClientFrameService clientFrameService;

    @Inject
    public ClientSynchronizationWorker(final FrameSource frameSource,
                                       final Keymaster keymaster,
                                       final DataCenterShardingService dataCenterShardingService,
                                       final ResponseProcessor responseProcessor,
                                       final ClientFrameService clientFrameService,
                                       final ClientSymmetricKeyStorageFactory clientSymmetricKeyStorageFactory) {
        this.frameSource = frameSource;
        this.keymaster = keymaster;
        this.dataCenterShardingService = dataCenterShardingService;
        this.responseProcessor = responseProcessor;
        this.clientFrameService = clientFrameService;
        this.clientSymmetricKeyStorageFactory = clientSymmetricKeyStorageFactory;
    }

    /**
     * Requires non-null frames and client id, and expects the caller to have entered an execution
     * context that provides ShardExecutionContext, since the shard is read from there and not from
     * the frames.
     */
    public ClientFrames processRequest(final ClientFrames clientFrames) throws Exception {
        ArgumentAssertion.mustNotBeNull(clientFrames, "clientFrames");
        ArgumentAssertion.mustNotBeNull(clientFrames.getClientId(), "clientFrames.getClientId()");
        ShardContext shardContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class).getShardContext();

        DataCenter localDataCenter = dataCenterShardingService.getLocalDataCenter();
        // DataCenter equality decides the path: the same shard looked up from different data
        // centers sends clients either to local processing or to a redirect.
        DataCenter requiredDataCenter = dataCenterShardingService.lookupDataCenter(shardContext);

        try {
            if (!localDataCenter.equals(requiredDataCenter)) {
                return redirectClient(shardContext, requiredDataCenter, clientFrames);
            } else {
                return clientFrameService.processRequest(clientFrames);
            }
        } finally {
            // Runs after either branch, including when it throws; the value returned by get is not
            // used here.
            responseProcessor.get(clientFrames.getClientId());
        }
    }

    /**
     * Builds the redirect frame, then encrypts it with the symmetric key stored for this client
     * id; the response holds exactly one frame.
     */
    private ClientFrames redirectClient(final ShardContext shardContext, final DataCenter requiredDataCenter, ClientFrames clientFrames) throws Exception {
        Frame redirectFrame = constructRedirectionFrame(requiredDataCenter, clientFrames.getClientId(), shardContext);
        SymmetricKey symmetricKey = clientSymmetricKeyStorageFactory.getStorage().get(clientFrames.getClientId());
        // Two steps in a fixed order: the frame payload is encrypted first, then the resulting
        // frame is encrypted again with the client's symmetric key bytes.
        Frame encryptFramePayload = this.keymaster.encryptFramePayload(redirectFrame);
        Frame encryptedFrame = this.keymaster.encryptFrame(encryptFramePayload, symmetricKey.asByteString());
        return ClientFrames.fromFrames(Arrays.asList(encryptedFrame));
    }

    /**
     * Wraps the target data center's client host and port as the only InternetAddress of a
     * RedirectPayload, converts it to the protobuf Redirect message and puts its serialized bytes
     * into a redirection frame for this client.
     */
    private Frame constructRedirectionFrame(final DataCenter requiredDataCenter, final ByteString clientId, final ShardContext shardContext) {

        NetworkAddress coreServerNetworkAddress = requiredDataCenter.getClientNetworkAddress();
        InternetAddress internetAddress = InternetAddress.newInternetAddress()
                .withHost(coreServerNetworkAddress.getHost())
                .withPort(coreServerNetworkAddress.getPort())
                .build();
        RedirectPayload redirectPayload = RedirectPayload.newRedirectPayload()
                .addInternetAddress(internetAddress)
                .build();
        SystemPayload.Redirect gpbRedirectPayload = new RedirectPayloadConverter().toGpb(redirectPayload);

        Frame responseModelFrame = this.frameSource.redirectionFrame(gpbRedirectPayload.toByteString(), clientId, shardContext);
        // Sets the frame's context to the raw shard context bytes, passing true as the flag, and
        // returns the resulting frame instead of the one built just above.
        responseModelFrame = ModelUtil.setContext(responseModelFrame, shardContext.getValueAsBytes(), true);
        return responseModelFrame;
    }
}
