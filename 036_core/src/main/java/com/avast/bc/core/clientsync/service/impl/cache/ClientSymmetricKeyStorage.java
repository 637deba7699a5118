/*
 * Contract for storing and looking up a client's symmetric key, keyed by the client ID bytes; put
 * accepts either a wrapped key or its raw bytes.
 */
package com.avast.bc.core.clientsync.service.impl.cache;

import com.avast.bc.core.clientsync.service.model.SymmetricKey;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

public interface ClientSymmetricKeyStorage {

    SymmetricKey get(@NotNull ByteString clientId);

    void put(@NotNull ByteString clientId, @NotNull SymmetricKey symmetricKey);

    void put(@NotNull ByteString clientId, @NotNull ByteString rawSymmetricKey);

}
