/*
 * Host and port of one server, used as a map key or compared wherever addresses must match.
 * equals, hashCode and toString all read both fields.
 */
package com.avast.bc.sharding.model;

import java.util.Objects;

/**
 * Immutable host and port of a server, compared by value.
 */
public final class NetworkAddress
{
    private final String host;
    private final int port;

    public NetworkAddress(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof NetworkAddress))
        {
            return false;
        }

        NetworkAddress that = (NetworkAddress) obj;
        // Hosts compare as plain strings, so "DB1" and "db1" are different addresses.
        return this.port == that.port && Objects.equals(this.host, that.host);
    }

    @Override
    public int hashCode()
    {
        // Worked example: host null and port 8080 give 37 * 17 + 0 = 629, then 37 * 629 + 8080 =
        // 31353.
        int result = 17;

        result = 37 * result + Objects.hashCode(host);
        result = 37 * result + port;

        return result;
    }

    @Override
    public String toString()
    {
        // Prints as "db1:5432", or "null:5432" when the host is unset.
        return host + ":" + port;
    }
}
