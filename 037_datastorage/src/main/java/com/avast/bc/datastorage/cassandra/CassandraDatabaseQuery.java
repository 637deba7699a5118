/*
 * Stores, looks up and deletes one symmetric key per client id, with ids given as strings or as
 * ByteString values.
 */
package com.avast.bc.datastorage.cassandra;

import com.google.protobuf.ByteString;

import java.util.Optional;

public interface CassandraDatabaseQuery
{
    Optional<ByteString> findSymmetricKey(String id);

    void insertSymmetricKey(String id, ByteString symetricKey);

    void insertSymmetricKey(ByteString id, ByteString symmetricKey);

    void removeSymmetricKey(ByteString clientId);
}
