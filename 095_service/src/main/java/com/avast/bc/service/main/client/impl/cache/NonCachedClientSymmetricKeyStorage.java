/*
 * Reads client symmetric keys straight from the backing stores on each call, Cassandra first and
 * the client key service second, keeping nothing in memory. Writes are accepted and discarded, so
 * a get after a put sees only what the stores hold.
 */
package com.avast.bc.service.main.client.impl.cache;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.service.main.client.ClientSymmetricKeyService;
import com.avast.bc.service.main.client.model.SymmetricKey;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

@Named
public class NonCachedClientSymmetricKeyStorage implements ClientSymmetricKeyStorage {

    private final ClientSymmetricKeyService clientSymmetricKeyService;

    private final CassandraDatabaseQuery cassandraDatabaseQuery;

    @Inject
    public NonCachedClientSymmetricKeyStorage(ClientSymmetricKeyService clientSymmetricKeyService, CassandraDatabaseQuery cassandraDatabaseQuery) {
        this.clientSymmetricKeyService = clientSymmetricKeyService;
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
    }

    @Override
    public SymmetricKey get(@NotNull ByteString clientId) {
        mustNotBeNullOrEmpty(clientId, "Client ID");

        // Any failure, including a null or empty key rejected by SymmetricKey, is wrapped in one
        // BusinessConsoleException; no exception type passes through unwrapped.
        try {
            final Optional<ByteString> symetricKey = cassandraDatabaseQuery.findSymmetricKey(IdUtil.idAsString(clientId));
            if (symetricKey.isPresent()) {
                return SymmetricKey.fromByteString(symetricKey.get());
            }
            final ByteString symmetricKey = clientSymmetricKeyService.getSymmetricKey(clientId);
            return SymmetricKey.fromByteString(symmetricKey);
        } catch (Exception e) {
            throw new BusinessConsoleException("Unable to load symmetric key.", e);
        }
    }

    /**
     * No-op: with no cache there is nowhere to keep the key, and neither store is written.
     */
    @Override
    public void put(@NotNull ByteString clientId, @NotNull SymmetricKey symmetricKey) {
        //ignored
    }

    /**
     * No-op for the same reason, so the raw bytes are not even validated.
     */
    @Override
    public void put(@NotNull ByteString clientId, @NotNull ByteString rawSymmetricKey) {
        //ignored
    }
}
