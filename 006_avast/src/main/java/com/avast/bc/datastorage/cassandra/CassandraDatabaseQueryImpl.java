/*
 * Stores, reads and deletes per-client symmetric keys in Cassandra through the DataStax object
 * mapper, keyed by the client id in string form. ByteString ids are converted with
 * IdUtil.idAsString. Because of this, both insert overloads and removal address the same key that
 * findSymmetricKey looks up.
 */
package com.avast.bc.datastorage.cassandra;

import com.avast.bc.common.util.IdUtil;
import com.datastax.driver.core.Session;
import com.datastax.driver.mapping.Mapper;
import com.datastax.driver.mapping.MappingManager;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.Optional;

public class CassandraDatabaseQueryImpl implements CassandraDatabaseQuery {

    private final Session session;
    private final Mapper<ClientSymmetricKey> mapper;

    /**
     * Builds the ClientSymmetricKey mapper once so that every operation shares it.
     */
    public CassandraDatabaseQueryImpl(Session session) {
        this.session = session;
        MappingManager manager = new MappingManager(session);
        mapper = manager.mapper(ClientSymmetricKey.class);
    }

    @Override
    public Optional<ByteString> findSymmetricKey(String clietIdAsString) {
        // The mapper returns null for a missing row, which becomes an empty Optional.
        ClientSymmetricKey deviceSymmetricKeyByBcIdAndDeviceId = mapper.get(clietIdAsString);
        if (deviceSymmetricKeyByBcIdAndDeviceId == null) {
            return Optional.empty();
        } else {
            // copyFrom copies the buffer's remaining bytes into an immutable ByteString.
            return Optional.of(ByteString.copyFrom(deviceSymmetricKeyByBcIdAndDeviceId.getSymmetricKey()));
        }
    }

    @Override
    public void insertSymmetricKey(String clientIdAsString, ByteString symetricKey) {
        ClientSymmetricKey clientSymmetricKey = new ClientSymmetricKey();
        clientSymmetricKey.setId(clientIdAsString);
        // toByteArray produces a new array, which wrap then uses without copying again.
        ByteBuffer symmetricKeyAsByteBuffer = ByteBuffer.wrap(symetricKey.toByteArray());
        clientSymmetricKey.setSymmetricKey(symmetricKeyAsByteBuffer);
        mapper.save(clientSymmetricKey);
    }

    @Override
    public void insertSymmetricKey(ByteString clientId, ByteString symmetricKey) {
        String clientIdAsString = IdUtil.idAsString(clientId);
        insertSymmetricKey(clientIdAsString, symmetricKey);
    }

    @Override
    public void removeSymmetricKey(ByteString clientId) {
        mapper.delete(IdUtil.idAsString(clientId));
    }

}
