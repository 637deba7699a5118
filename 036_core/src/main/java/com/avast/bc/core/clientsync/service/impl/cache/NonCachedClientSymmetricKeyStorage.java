/*
 * Looks up a client's symmetric key on every call with no memory between calls, first in Cassandra
 * and then through the client symmetric key service. Every failure, including a missing client, is
 * wrapped in the same generic BusinessConsoleException, unlike the cached storage.
 */
package com.avast.bc.core.clientsync.service.impl.cache;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static com.avast.bc.common.util.IdUtil.idAsString;

import com.avast.bc.core.clientsync.service.ClientSymmetricKeyService;
import com.avast.bc.core.clientsync.service.model.SymmetricKey;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.business.exception.BusinessConsoleException;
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
    public NonCachedClientSymmetricKeyStorage(ClientSymmetricKeyService clientSymmetricKeyService,
                                              CassandraDatabaseQuery cassandraDatabaseQuery) {
        this.clientSymmetricKeyService = clientSymmetricKeyService;
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
    }

    @Override
    public SymmetricKey get(@NotNull ByteString clientId) {
        mustNotBeNullOrEmpty(clientId, "Client ID");
        // The catch below also wraps the exception SymmetricKey throws when the service returns a
        // null or empty key.
        try {
            // The ID bytes are turned into their string form because the Cassandra query is keyed
            // by string.
            final Optional<ByteString> symetricKey = cassandraDatabaseQuery.findSymmetricKey(idAsString(clientId));
            if(symetricKey.isPresent()) {
                return SymmetricKey.fromByteString(symetricKey.get());
            }

            final ByteString symmetricKey = clientSymmetricKeyService.getSymmetricKey(clientId);
            return SymmetricKey.fromByteString(symmetricKey);
        } catch (Exception e) {
            throw new BusinessConsoleException("Unable to load symmetric key.", e);
        }
    }

    @Override
    public void put(@NotNull ByteString clientId, @NotNull SymmetricKey symmetricKey) {
        // do nothing, we don't cache
    }

    @Override
    public void put(@NotNull ByteString clientId, @NotNull ByteString rawSymmetricKey) {
        // do nothing, we don't cache
    }
}
