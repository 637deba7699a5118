/*
 * Connection details of one shard database, all fixed at construction, with getId serving the
 * HasId contract. Because the password takes part in equals and hashCode, two nodes that differ
 * only in password are distinct keys.
 */
package com.avast.bc.sharding.model;

import java.util.Objects;

/**
 * Immutable database (shard) of a data center: its id, JDBC URL and the credentials to connect
 * with. Two nodes are equal when all four values are equal. The password is not printed.
 */
public final class DatabaseNode implements HasId
{
    /**
     * Typed Object and compared with its own equals, so an Integer 1 and a Long 1 are different
     * ids.
     */
    private final Object id;
    private final String dbUrl;
    private final String username;
    private final String password;

    public DatabaseNode(Object id, String dbUrl, String username, String password)
    {
        this.id = id;
        this.dbUrl = dbUrl;
        this.username = username;
        this.password = password;
    }

    @Override
    public Object getId()
    {
        return id;
    }

    public String getDbUrl()
    {
        return dbUrl;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The class is final, so instanceof here admits exactly DatabaseNode instances.
        if (!(obj instanceof DatabaseNode))
        {
            return false;
        }

        DatabaseNode that = (DatabaseNode) obj;
        return Objects.equals(this.id, that.id)
            && Objects.equals(this.dbUrl, that.dbUrl)
            && Objects.equals(this.username, that.username)
            && Objects.equals(this.password, that.password);
    }

    @Override
    public int hashCode()
    {
        // Objects.hash accepts null fields, hashing them as 0.
        return Objects.hash(id, dbUrl, username, password);
    }

    @Override
    public String toString()
    {
        // The password is left out; the other fields print as "null" when unset.
        return new StringBuilder("DatabaseNode[")
            .append("id=").append(id)
            .append(",dbUrl=").append(dbUrl)
            .append(",username=").append(username)
            .append("]").toString();
    }
}
