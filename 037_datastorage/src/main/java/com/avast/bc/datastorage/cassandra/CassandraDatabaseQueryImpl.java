/*
 * Reads, writes and deletes ClientSymmetricKey rows through a DataStax object mapper built once
 * from the session. ByteString ids are turned into strings with IdUtil.idAsString, so both insert
 * overloads and removal address the same string key column.
 */
package com.avast.bc.datastorage.cassandra;

import com.avast.bc.common.util.IdUtil;
import com.datastax.driver.core.Session;
import com.datastax.driver.mapping.Mapper;
import com.datastax.driver.mapping.MappingManager;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.Optional;

public class CassandraDatabaseQueryImpl implements CassandraDatabaseQuery
{
    private final Session session;

    private final Mapper<ClientSymmetricKey> mapper;

    public CassandraDatabaseQueryImpl(Session session)
    {
        this.session = session;
        this.mapper = new MappingManager(session).mapper(ClientSymmetricKey.class);
    }

    @Override
    public Optional<ByteString> findSymmetricKey(String id)
    {
        // The mapper returns null for a missing row, which becomes an empty Optional.
        ClientSymmetricKey key = mapper.get(id);

        if (key == null)
        {
            return Optional.empty();
        }
        else
        {
            return Optional.of(ByteString.copyFrom(key.getSymmetricKey()));
        }
    }

    @Override
    public void insertSymmetricKey(String id, ByteString symetricKey)
    {
        ClientSymmetricKey key = new ClientSymmetricKey();
        key.setId(id);
        // Insert wraps a fresh copy of the key bytes, and find copies the buffer's remaining bytes
        // back into a new ByteString.
        ByteBuffer buffer = ByteBuffer.wrap(symetricKey.toByteArray());
        key.setSymmetricKey(buffer);

        mapper.save(key);
    }

    @Override
    public void insertSymmetricKey(ByteString id, ByteString symmetricKey)
    {
        insertSymmetricKey(IdUtil.idAsString(id), symmetricKey);
    }

    @Override
    public void removeSymmetricKey(ByteString clientId)
    {
        mapper.delete(IdUtil.idAsString(clientId));
    }
}
