/*
 * Maps a row of the client_symmetric_keys table for the DataStax object mapper: id is the sole key
 * column and symmetric_key holds the raw key bytes.
 */
package com.avast.bc.datastorage.cassandra;

import com.datastax.driver.mapping.annotations.Column;
import com.datastax.driver.mapping.annotations.PartitionKey;
import com.datastax.driver.mapping.annotations.Table;

import java.nio.ByteBuffer;

@Table(name = "client_symmetric_keys")
public class ClientSymmetricKey
{

    /**
     * As the only primary key column, this string alone identifies a row for the mapper's get and
     * delete.
     */
    @PartitionKey
    @Column(name = "id")
    private String id;

    @Column(name = "symmetric_key")
    private ByteBuffer symmetricKey;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public ByteBuffer getSymmetricKey()
    {
        return symmetricKey;
    }

    public void setSymmetricKey(ByteBuffer symmetricKey)
    {
        this.symmetricKey = symmetricKey;
    }
}
