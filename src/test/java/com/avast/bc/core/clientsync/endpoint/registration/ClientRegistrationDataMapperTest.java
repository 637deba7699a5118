/*
 * Tests that ClientRegistrationDataMapper takes the registration reason and the remote deployment
 * device id from the decrypted registration payload of a client message. Key verification and
 * asymmetric decryption are mocked. The outer message therefore only needs the shape the mapper
 * reads and never carries the real payload.
 */
package com.avast.bc.core.clientsync.endpoint.registration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.avast.bc.core.clientsync.endpoint.registration.model.ClientRegistrationRequest;
import com.avast.bc.core.clientsync.endpoint.registration.serializer.ClientRegistrationResponseSerializer;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.encryption.CipherProvider;
import com.avast.bc.core.encryption.Keymaster;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.proto.BusinessConsole;
import com.avast.bc.proto.SystemPayload;
import com.avast.bc.station.model.RegistrationReason;
import com.google.protobuf.ByteString;

import org.junit.jupiter.api.Test;

class ClientRegistrationDataMapperTest {

    private final Keymaster keymaster = mock(Keymaster.class);
    private final CipherProvider cipherProvider = mock(CipherProvider.class);
    private final ClientRegistrationDataMapper mapper = new ClientRegistrationDataMapper(
            mock(ClientRegistrationResponseSerializer.class), keymaster, cipherProvider, mock(ClientRegistrationController.class));

    @Test
    void reasonAndRemoteDeploymentDeviceIdAreTakenFromThePayload() throws Exception {
        // Payload carried by the decrypted frame; reason 1 is expected to come out as
        // DEVICE_CLONED.
        SystemPayload.ClientRegistrationRequest payload = SystemPayload.ClientRegistrationRequest.newBuilder()
                .setInstallationId(ByteString.copyFromUtf8("0a5e7b2c-1d3f-4e6a-8b9c-0d1e2f3a4b5c"))
                .setSymmetricKey(ByteString.copyFromUtf8("key"))
                .setReason(1)
                .setRemoteDeploymentDeviceId("remote-device")
                .build();
        // Any symmetric key passes verification.
        when(cipherProvider.verifyClientSymmetricKey(any())).thenReturn(true);
        // Decryption ignores its input and always returns a ClientRegistrationRequest frame that
        // wraps the payload above.
        when(keymaster.decryptAsymmetricClientFrame(any())).thenReturn(Frame.newFrame()
                .withPayloadType(SystemPayloadType.ClientRegistrationRequest).withPayload(payload.toByteString()).build());
        // Outer message with a single frame addressed to recipient id server and no real content.
        ByteString message = BusinessConsole.Message.newBuilder().addFrames(BusinessConsole.Frame.newBuilder().addRecipients(
                BusinessConsole.Recipient.newBuilder().setRecipientId(ByteString.copyFromUtf8("server")))).build().toByteString();

        // mapRequest returns a wrapper whose getData holds the parsed request.
        ClientRegistrationRequest request = mapper.mapRequest(null, message).getData();

        assertThat(request.getRegistrationReason()).isEqualTo(RegistrationReason.DEVICE_CLONED);
        assertThat(request.getRemoteDeploymentDeviceId()).contains("remote-device");
    }
}
