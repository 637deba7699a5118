/*
 * Looks up the symmetric key stored for a client by id.
 */
package com.avast.bc.service.main.client;

import com.google.protobuf.ByteString;

public interface ClientSymmetricKeyService {

    ByteString getSymmetricKey(ByteString clientId);

}
