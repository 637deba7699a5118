/*
 * Encrypts, decrypts, authenticates, checksums and signs sync frames, handing every cryptographic
 * operation to CipherProvider. The server key pair comes from SecuritySettings, and per-client
 * symmetric keys and sequence numbers come from ClientService. On the way out, encryptFramePayload
 * creates a fresh transport key (tek), HMACs the plaintext payload and encrypts it; encryptFrame
 * or encryptWithAsymmetricKeyOnClient then wraps that tek for each recipient, and both throw if
 * the frame has no tek. On the way in, the decrypt methods unwrap the tek from the first
 * recipient, decrypt the payload and pass the result to verifyFrameIntegrity. ClientService
 * lookups run inside an execution context keyed by a client id and the frame's shard context, and
 * each step returns a new Frame built with copy().
 */
package com.avast.bc.core.encryption;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Metadata;
import com.avast.bc.core.clientsync.model.Recipient;
import com.avast.bc.core.clientsync.model.StatusChecksum;
import com.avast.bc.core.clientsync.service.ClientService;
import com.avast.bc.core.clientsync.service.model.ClientSequenceNumberAndSymmetricKey;
import com.avast.bc.core.clientsync.service.model.ClientSequenceNumberStatusAndSymmetricKey;
import com.avast.bc.core.clientsync.service.model.SymmetricKey;
import com.avast.bc.core.encryption.exception.CipherException;
import com.avast.bc.core.encryption.exception.FrameIntegrityException;
import com.avast.bc.core.model.frame.util.ModelUtil;
import com.avast.bc.execution.AvSynchronizationExecutionContext;
import com.avast.bc.security.config.settings.SecuritySettings;
import com.avast.bc.security.crypto.KeyUtilityException;
import com.avast.bc.security.crypto.PayloadException;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.base.Optional;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

/**
 * Do all encryption/decryption stuff.
 */
@Named
public class DefaultKeymaster implements Keymaster {
    private final ExecutionContextExecutor executionContextExecutor;

    /**
     * Performs every key wrap and unwrap, payload cipher, HMAC, checksum and signature operation
     * used by this class.
     */
    private final CipherProvider cipherProvider;

    /**
     * Supplies the server private key, used to unwrap asymmetric teks and to sign, and the public
     * key, used to wrap teks on the client path.
     */
    private final SecuritySettings securitySettings;

    /**
     * Source of each client's symmetric key and sequence number, and of sequence number
     * verification on decryption.
     */
    private final ClientService clientService;

    @Inject
    public DefaultKeymaster(
            ExecutionContextExecutor executionContextExecutor,
            CipherProvider cipherProvider,
            SecuritySettings securitySettings,
            ClientService clientService
    ) {
        this.executionContextExecutor = executionContextExecutor;
        this.cipherProvider = cipherProvider;
        this.securitySettings = securitySettings;
        this.clientService = clientService;
    }

    /**
     * Unwraps the tek with the server private key and decrypts the payload with it, then checks
     * the HMAC. Key and payload failures both surface as FrameIntegrityException, while structural
     * problems (no recipients, no key) are IllegalArgumentException.
     */
    @Override
    public Frame decryptAsymmetricClientFrame(Frame encryptedFrame) throws FrameIntegrityException {
        List<Recipient> recipients = encryptedFrame.getRecipients();
        if (recipients.size() == 0) {
            throw new IllegalArgumentException("Received frame has empty recipients field.");
        }

        // Only the first recipient's key is read; any further recipients are ignored for
        // decryption.
        ByteString encryptedKey = recipients.get(0).getEncryptedKey();
        if (encryptedKey == null) {
            throw new IllegalArgumentException("Recipient hasn't encryptedKey.");
        }

        ByteString tek;
        try {
            tek = cipherProvider.decryptByPrivateKey(encryptedKey, securitySettings.getPrivateKey());
        } catch (KeyUtilityException exc) {
            throw new FrameIntegrityException("An error occurred during decrypting by a private key.", exc);
        }

        ByteString encryptedPayload = encryptedFrame.getPayload();
        if (encryptedPayload == null) {
            // A missing payload is decrypted as an empty one, so a frame without a payload still
            // goes through integrity verification.
            encryptedPayload = ByteString.EMPTY;
        }
        ByteString decryptedPayload;
        try {
            decryptedPayload = cipherProvider.decryptPayload(tek, encryptedPayload);
        } catch (IOException | PayloadException exc) {
            throw new FrameIntegrityException("An error occurred during decripting payload.", exc);
        }

        // The tek is stored on the result because verifyFrameIntegrity reads it from the frame
        // rather than taking it as an argument.
        Frame decryptedFrame = encryptedFrame.copy().withPayload(decryptedPayload).withTek(tek).build();


        // Runs after decryption because the HMAC was computed over the plaintext payload.
        verifyFrameIntegrity(decryptedFrame);

        return decryptedFrame;
    }

    /**
     * Recomputes the HMAC over tek, sender, payload type, expiration, plugin id and plaintext
     * payload, and compares it to the frame's hmac. Missing optional fields get defaults: empty
     * plugin id, empty sender, type 0, expiration 0. The defaults for type, expiration and plugin
     * id match encryptFramePayload, so a frame sent without metadata is verified with expiration 0
     * on both sides. Only hmac and tek are mandatory.
     */
    protected void verifyFrameIntegrity(Frame decryptedFrame) throws FrameIntegrityException {
        String pluginStr = decryptedFrame.getPluginId();
        if (pluginStr == null) {
            pluginStr = "";
        }

        ByteString decryptedPayload = decryptedFrame.getPayload();
        if (decryptedPayload == null) {
            decryptedPayload = ByteString.EMPTY;
        }

        ByteString hmac = decryptedFrame.getHmac();
        if (hmac == null) {
            throw new FrameIntegrityException("Frame has empty hmac. Message integrity can't be verified.");
        }

        ByteString tek = decryptedFrame.getTek();
        if (tek == null) {
            throw new FrameIntegrityException("Frame has empty tek. Message integrity can't be verified.");
        }

        ByteString sender = decryptedFrame.getSenderId();
        if (sender == null) {
            sender = ByteString.EMPTY;
        }

        Integer frameType = decryptedFrame.getPayloadType();
        if (frameType == null) {
            frameType = 0;
        }

        Metadata metadata = decryptedFrame.getMetadata();
        Long expiration;
        if (metadata == null) {
            expiration = new Long(0L);
        } else {
            if (metadata.getExpiration() == null) {
                expiration = new Long(0L);
            } else {
                expiration = metadata.getExpiration();
            }
        }

        boolean hmacValid;
        try {
            hmacValid = cipherProvider.verifyMessageHMAC(hmac, tek, sender, frameType, expiration, pluginStr, decryptedPayload);
        } catch (PayloadException exc) {
            throw new FrameIntegrityException("An error occurred during verifying message HMAC.", exc);
        }
        // A mismatch and a provider error both end as FrameIntegrityException, so callers handle a
        // single exception type.
        if (!hmacValid) {
            throw new FrameIntegrityException("Frame integrity check fails.");
        }
    }

    /**
     * Looks up the sender's sequence number once, then for every recipient wraps the frame's tek
     * with the server public key and stamps that same sequence number. The symmetric key returned
     * by the lookup is not used here. An empty recipient list yields a frame with an empty list.
     */
    @Override
    public Frame encryptWithAsymmetricKeyOnClient(Frame outgoingFrame) {
        ByteString tek = outgoingFrame.getTek();
        if (tek == null) {
            throw new IllegalArgumentException("Frame doesn't contains tek.");
        }

        ByteString cliId = outgoingFrame.getSenderId();
        if (cliId == null) {
            throw new IllegalArgumentException("Sender id is not defined");
        }

        ShardContext<?> shardContext = shardContextFromFrame(outgoingFrame);
        // The lookup must run in the context of the sender's shard, built from the sender id and
        // the frame's shard context.
        ExecutionContext executionContext = new AvSynchronizationExecutionContext(ShardAwareId.create(cliId, shardContext));
        ClientSequenceNumberAndSymmetricKey bcClientSeqNum;
        try {
            bcClientSeqNum = ExecutionEnvironment.inExecutionContext(executionContext).call(() -> clientService.getSequenceNumberAndSymmetricKey(cliId));
        } catch (Exception exc) {
            // Checked failures from the lookup are rethrown unchecked, so this method declares no
            // exceptions.
            throw new RuntimeException(exc);
        }
        Long seqNum = bcClientSeqNum.getSequenceNumber();


        List<Recipient> recipients = outgoingFrame.getRecipients();
        List<Recipient> clients = recipients.stream().map(
                recipient -> {
                    ByteString encryptedKey;
                    try {
                        encryptedKey = cipherProvider.encryptByPublicKey(tek, securitySettings.getPublicKey());
                    } catch (KeyUtilityException exc) {
                        // Wrapped unchecked because the stream lambda cannot throw the checked
                        // KeyUtilityException.
                        throw new RuntimeException(exc);
                    }

                    return recipient.copy().withSequenceNumber(seqNum).withEncryptedKey(encryptedKey).build();
                }
        ).collect(Collectors.toCollection(ArrayList::new));

        Frame encryptedFrame = outgoingFrame.copy().withRecipients(clients).build();

        return encryptedFrame;
    }

    /**
     * Wraps the frame's raw shard bytes; a frame without shard context is rejected here before any
     * ClientService call is made.
     */
    private ShardContext<ByteString> shardContextFromFrame(Frame frame) {
        ByteString shardContext = frame.getShardContext();
        if (shardContext == null) {
            throw new IllegalArgumentException("Frame doesn't contains shardContext.");
        }
        return (ShardContext<ByteString>) new ByteStringShardContext(shardContext);
    }

    @Override
    public Frame encryptFrame(Frame outgoingFrame) {
        return encryptFrameInternal(outgoingFrame, Optional.absent());
    }

    /**
     * With no key supplied, each recipient's symmetric key and sequence number are fetched from
     * ClientService in that recipient's shard context. With a key supplied, the same key is used
     * for every recipient.
     */
    private Frame encryptFrameInternal(Frame outgoingFrame, Optional<ByteString> clientSymmetricKey) {
        // frames of payload type 5 sent by a plugin are passed through unencrypted
        if ((outgoingFrame.getPluginId() != null) && Integer.valueOf(5).equals(outgoingFrame.getPayloadType())) {
            return outgoingFrame;
        }

        // The tek must already be set, normally by encryptFramePayload; this method only wraps it
        // and never generates one.
        ByteString tek = outgoingFrame.getTek();
        if (tek == null) {
            throw new IllegalArgumentException("Frame doesn't contains tek.");
        }

        ShardContext<ByteString> shardContext = shardContextFromFrame(outgoingFrame);

        List<Recipient> recipients = outgoingFrame.getRecipients();

        List<Recipient> clients = recipients.stream().map(
                r -> {
                    ByteString cliId = r.getId();
                    if (cliId == null) {
                        throw new IllegalArgumentException("Recipient id is not defined");
                    }

                    try {
                        return deriveRecipient(r, cliId, clientSymmetricKey, shardContext, tek);
                    } catch (CipherException exc) {
                        // CipherException is checked and cannot leave the lambda, so it travels
                        // inside a BusinessConsoleException with INVALID_CIPHER; callers of either
                        // encryptFrame see that wrapper.
                        throw new BusinessConsoleException(AvmErrorCodes.INVALID_CIPHER, exc);
                    }
                }
        ).collect(Collectors.toCollection(ArrayList::new));

        return outgoingFrame.copy().withRecipients(clients).build();
    }

    /**
     * Wraps the tek with the recipient's symmetric key and sequence number, and writes the same
     * sequence number onto the recipient so the receiver can unwrap the key. With a supplied key,
     * the sequence number is the current wall-clock time in milliseconds. Any failure, including a
     * failed lookup, becomes a CipherException whose re-registration flag is false.
     */
    private Recipient deriveRecipient(Recipient r, ByteString cliId, Optional<ByteString> clientSymmetricKey, ShardContext<ByteString> shardContext, ByteString tek) throws CipherException {
        try {
            ClientSequenceNumberAndSymmetricKey clientSequenceNumberAndSymmetricKey = null;
            if (clientSymmetricKey.isPresent()) {
                clientSequenceNumberAndSymmetricKey = new ClientSequenceNumberAndSymmetricKey(System.currentTimeMillis(), SymmetricKey.fromByteString(clientSymmetricKey.get()));
            } else {
                ExecutionContext executionContext = new AvSynchronizationExecutionContext(ShardAwareId.create(cliId, shardContext));
                clientSequenceNumberAndSymmetricKey = ExecutionEnvironment.inExecutionContext(executionContext).call(() -> {
                    ClientSequenceNumberAndSymmetricKey bcClientSeqNum = clientService.getSequenceNumberAndSymmetricKey(cliId);
                    return bcClientSeqNum;
                });
            }
            ByteString encryptedKey = cipherProvider.encryptKeyByClientSymmetricKey(tek, clientSequenceNumberAndSymmetricKey.getSymmetricKey().asByteString(), clientSequenceNumberAndSymmetricKey.getSequenceNumber());


            return r.copy().withSequenceNumber(clientSequenceNumberAndSymmetricKey.getSequenceNumber()).withEncryptedKey(encryptedKey).build();
        } catch (Exception e) {
            throw new CipherException("Encryption failed, " + e.getMessage(), cliId, false, e);
        }
    }

    /**
     * Skips the ClientService lookup; the given key is applied to every recipient, each stamped
     * with a time-based sequence number.
     */
    @Override
    public Frame encryptFrame(Frame outgoingFrame, ByteString clientSymmetricKey) throws CipherException {
        return encryptFrameInternal(outgoingFrame, Optional.of(clientSymmetricKey));
    }

    /**
     * Generates a new tek on every call, replacing any tek already on the frame, then computes the
     * HMAC over the plaintext and encrypts the payload with that tek. A missing sender is
     * rejected, although verifyFrameIntegrity accepts one as empty.
     */
    @Override
    public Frame encryptFramePayload(Frame plainFrame) {
        Integer frameType;
        if (plainFrame.getPayloadType() == null) {
            frameType = 0;
        } else {
            frameType = plainFrame.getPayloadType();
        }

        Metadata metadata = plainFrame.getMetadata();
        Long expiration;
        if (metadata == null) {
            expiration = 0L;
        } else {
            if (metadata.getExpiration() == null) {
                expiration = 0L;
            } else {
                expiration = metadata.getExpiration();
            }
        }

        String pluginId = plainFrame.getPluginId();
        if (pluginId == null) {
            pluginId = "";
        }

        ByteString senderId = plainFrame.getSenderId();
        if (senderId == null) {
            throw new IllegalArgumentException("Sender id can't be None");
        }

        ByteString tek;
        try {
            tek = cipherProvider.generateTek();
        } catch (KeyUtilityException exc) {
            throw new RuntimeException(exc);
        }

        // The variable first holds the plaintext payload and is then replaced by its HMAC; this
        // must happen before encryption overwrites the payload.
        ByteString hmac;
        hmac = plainFrame.getPayload();
        try {
            if (hmac == null) {
                // A missing payload is authenticated as empty bytes, which matches the EMPTY
                // default used during verification.
                hmac = cipherProvider.generateHMAC(tek, senderId, frameType, expiration, pluginId, ByteString.EMPTY);
            } else {
                hmac = cipherProvider.generateHMAC(tek, senderId, frameType, expiration, pluginId, hmac);
            }
        } catch (PayloadException exc) {
            throw new RuntimeException(exc);
        }

        ByteString encryptedPayload;
        encryptedPayload = plainFrame.getPayload();
        // A null payload stays null instead of being encrypted; both decrypt paths turn it into
        // EMPTY before decrypting.
        if (encryptedPayload != null) {
            try {
                encryptedPayload = cipherProvider.encryptPayload(tek, encryptedPayload);
            } catch (IOException | PayloadException exc) {
                throw new RuntimeException(exc);
            }
        }

        Frame encryptedFrame = plainFrame.copy().withHmac(hmac).withTek(tek).withPayload(encryptedPayload).build();

        return encryptedFrame;
    }

    /**
     * Reads the first recipient's sequence number, then in the sender's shard context fetches the
     * sender's symmetric key and has ClientService verify that number. After that it unwraps the
     * tek with the key and sequence number, decrypts the payload and checks the HMAC. A missing
     * sender id is checked outside the try, so it escapes as a plain IllegalArgumentException.
     */
    @Override
    public Frame decryptClientFrame(Frame encryptedFrame) throws CipherException {
        ByteString senderId = encryptedFrame.getSenderId();
        if (senderId == null) {
            throw new IllegalArgumentException("Frame doesn't have sender ID");
        }

        try {
            Long seqNum = ModelUtil.getFirstSequenceNumber(encryptedFrame);
            ExecutionContext executionContext = getExecutionContext(encryptedFrame, senderId);
            SymmetricKey symmetricKey = ExecutionEnvironment.inExecutionContext(executionContext).call(() -> {
                ClientSequenceNumberStatusAndSymmetricKey clientSeqNumStatus = clientService.getSymmetricKeyAndVerifySequenceNumber(senderId, seqNum);
                if (clientSeqNumStatus.getSymmetricKey() == null) {
                    throw new IllegalArgumentException(String.format("Encryption key for client [%s] wasn't found. Encrypted Frame: [%s].",
                            UUIDByteStringMapper.byteStringToUUID(senderId).toString(), encryptedFrame));
                }
                SequenceNumberStatus sequenceNumberStatus = clientSeqNumStatus.getSequenceNumberStatus();
                // Any status other than VERIFIED stops decryption; re-registration is requested
                // only when the status is INVALID_THRESHOLD_REACHED.
                if (sequenceNumberStatus != SequenceNumberStatus.VERIFIED) {
                    boolean needsReRegistration = sequenceNumberStatus == SequenceNumberStatus.INVALID_THRESHOLD_REACHED;
                    throw new CipherException("Decryption failed, " + String.format("Invalid sequence number [%s]. Encrypted Frame: [%s].", seqNum, encryptedFrame),
                            senderId, needsReRegistration);
                }
                return clientSeqNumStatus.getSymmetricKey();
            });
            // Recipients are checked only after the key lookup and sequence number verification
            // have already run.
            if (encryptedFrame.getRecipients().isEmpty()) {
                throw new IllegalArgumentException("Received frame has empty recipients field.");
            }

            ByteString encryptedKey = encryptedFrame.getRecipients().get(0).getEncryptedKey();
            if (encryptedKey == null) {
                throw new IllegalArgumentException("Recipient hasn't encryptedKey.");
            }

            // The same sequence number used for verification is also an input to the tek unwrap,
            // so it must match the one used when the key was wrapped.
            ByteString tek = cipherProvider.decryptKeyByClientSymmetricKey(encryptedKey, symmetricKey.asByteString(), seqNum);

            ByteString encryptedPayload = encryptedFrame.getPayload() == null ? ByteString.EMPTY : encryptedFrame.getPayload();
            ByteString decryptedPayload = cipherProvider.decryptPayload(tek, encryptedPayload);
            Frame decryptedFrame = encryptedFrame.copy().withPayload(decryptedPayload).withTek(tek).build();
            verifyFrameIntegrity(decryptedFrame);
            return decryptedFrame;
        } catch (BusinessConsoleException e) {
            // A CipherException carried inside a BusinessConsoleException is unwrapped so callers
            // get it directly; other BusinessConsoleExceptions pass unchanged.
            Throwable cause = e.getCause();
            if (cause instanceof CipherException) {
                throw (CipherException) cause;
            }
            throw e;
        } catch (Exception t) {
            // Exceptions not caught above, including the IllegalArgumentExceptions raised inside
            // the try, become a CipherException whose re-registration flag is false.
            throw new CipherException("Decryption failed, " + t.getMessage(), senderId, false, t);
        }
    }

    /**
     * Builds the same shard-keyed execution context that the encrypt paths build inline.
     */
    @NotNull
    private ExecutionContext getExecutionContext(Frame encryptedFrame, ByteString senderId) {
        ShardContext<ByteString> shardContext = shardContextFromFrame(encryptedFrame);
        return new AvSynchronizationExecutionContext(ShardAwareId.create(senderId, shardContext));
    }

    /**
     * Requires metadata, computes a checksum over the payload (empty when missing) and stores it
     * as the only status checksum in the metadata, replacing any existing list. The plugin id is
     * copied as is, even when null.
     */
    @Override
    public Frame doPayloadChecksum(Frame plainFrame) throws PayloadException {
        Metadata metadata = plainFrame.getMetadata();
        if (metadata == null) {
            throw new IllegalArgumentException("Metadata not found.");
        }

        ByteString payload = plainFrame.getPayload() == null ? ByteString.EMPTY : plainFrame.getPayload();
        String pluginId = plainFrame.getPluginId();

        ByteString checksum = cipherProvider.doPayloadChecksum(payload);
        StatusChecksum statusChecksum = StatusChecksum.newStatusChecksum().withPluginId(pluginId).withChecksum(checksum).build();
        Metadata metadataWithChecksum = metadata.copy().withStatusChecksums(Collections.singletonList(statusChecksum)).build();
        return plainFrame.copy().withMetadata(metadataWithChecksum).build();
    }

    /**
     * Computes the checksum the same way as doPayloadChecksum but stores it in the frame's own
     * status checksum field, so no metadata is required.
     */
    @Override
    public Frame doStatusChecksum(Frame plainFrame) throws PayloadException {
        ByteString payload = plainFrame.getPayload() == null ? ByteString.EMPTY : plainFrame.getPayload();
        String pluginId = plainFrame.getPluginId();

        ByteString checksum = cipherProvider.doPayloadChecksum(payload);
        StatusChecksum statusChecksum = StatusChecksum.newStatusChecksum().withPluginId(pluginId).withChecksum(checksum).build();
        return plainFrame.copy().withStatusChecksum(statusChecksum).build();
    }

    /**
     * Signs expiration, sender, payload type, plugin id and payload with the server private key,
     * passing the fields as read, with none of the defaults used for the HMAC. Key errors are
     * rethrown unchecked.
     */
    @Override
    public Frame signFrameWithServerPrivateKey(Frame plainFrame) throws CipherException {
        ByteString signature;
        try {
            signature = cipherProvider.createFrameSignature(
                    plainFrame.getMetadata().getExpiration(),
                    plainFrame.getSenderId(),
                    plainFrame.getPayloadType(),
                    plainFrame.getPluginId(),
                    plainFrame.getPayload(),
                    securitySettings.getPrivateKey()
            );
        } catch (KeyUtilityException exc) {
            throw new RuntimeException(exc);
        }
        return plainFrame.copy().withSignature(signature).build();
    }
}
