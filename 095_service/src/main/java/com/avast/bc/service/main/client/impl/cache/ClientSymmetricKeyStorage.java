/*
 * Contract for reading and storing per-client symmetric keys keyed by raw client ID bytes; the
 * raw-bytes put variant takes unwrapped key bytes instead of a SymmetricKey.
 */
package com.avast.bc.service.main.client.impl.cache;

import com.avast.bc.service.main.client.model.SymmetricKey;
import com.google.protobuf.ByteString;

import javax.validation.constraints.NotNull;

public interface ClientSymmetricKeyStorage {

    SymmetricKey get(@NotNull ByteString clientId);

    void put(@NotNull ByteString clientId, @NotNull SymmetricKey symmetricKey);

    void put(@NotNull ByteString clientId, @NotNull ByteString rawSymmetricKey);
}
