/*
 * Immutable scheduler node identified by an id and a network address; equality, hashing and the
 * text form all use both fields.
 */
package com.avast.bc.sharding.model;

public final class SchedulerNode implements HasId
{
    private final Object id;
    private final NetworkAddress networkAddress;

    public SchedulerNode(Object id, NetworkAddress networkAddress)
    {
        this.id = id;
        this.networkAddress = networkAddress;
    }

    @Override
    public Object getId()
    {
        return id;
    }

    public NetworkAddress getNetworkAddress()
    {
        return networkAddress;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof SchedulerNode))
        {
            return false;
        }

        SchedulerNode that = (SchedulerNode) obj;

        // The id is compared first and then the address; both fields are dereferenced, so each
        // must be non-null or a NullPointerException follows.
        if (!this.id.equals(that.id))
        {
            return false;
        }

        return this.networkAddress.equals(that.networkAddress);
    }

    @Override
    public int hashCode()
    {
        // The 17/37 combination over the same two fields keeps hashCode consistent with equals.
        int result = 17;

        result = 37 * result + id.hashCode();
        result = 37 * result + networkAddress.hashCode();

        return result;
    }

    @Override
    public String toString()
    {
        return new StringBuffer("SchedulerNode[")
            .append("id=").append(id)
            .append(",address=").append(networkAddress)
            .append("]").toString();
    }
}
