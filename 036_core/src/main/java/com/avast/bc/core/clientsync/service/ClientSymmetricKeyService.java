package com.avast.bc.core.clientsync.service;

import com.google.protobuf.ByteString;

/**
 * Common service for symmetric key
 */
public interface ClientSymmetricKeyService {

    /**
     * Finds symmetric key for the client
     *
     * @param clientId client id
     * @return symmetric key of the client
     */
    ByteString getSymmetricKey(final ByteString clientId);

}
