package com.avast.bc.sharding.model;

import java.util.Objects;

/**
 * Immutable data center: its id and the addresses of its client endpoint (where stations connect),
 * its service endpoint (RMI between servers) and its scheduler. Two data centers are equal when
 * the id and all three addresses are equal, so a local and a looked-up data center can be compared
 * with equals.
 */
public final class DataCenter implements HasId
{
    private final Object id;
    private final NetworkAddress clientNetworkAddress;
    private final NetworkAddress serviceNetworkAddress;
    private final NetworkAddress schedulerNetworkAddress;

    public DataCenter(Object id, NetworkAddress clientNetworkAddress, NetworkAddress serviceNetworkAddress,
                      NetworkAddress schedulerNetworkAddress)
    {
        this.id = id;
        this.clientNetworkAddress = clientNetworkAddress;
        this.serviceNetworkAddress = serviceNetworkAddress;
        this.schedulerNetworkAddress = schedulerNetworkAddress;
    }

    @Override
    public Object getId()
    {
        return id;
    }

    public NetworkAddress getClientNetworkAddress()
    {
        return clientNetworkAddress;
    }

    public NetworkAddress getServiceNetworkAddress()
    {
        return serviceNetworkAddress;
    }

    public NetworkAddress getSchedulerNetworkAddress()
    {
        return schedulerNetworkAddress;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof DataCenter))
        {
            return false;
        }

        DataCenter that = (DataCenter) obj;
        return Objects.equals(this.id, that.id)
            && Objects.equals(this.clientNetworkAddress, that.clientNetworkAddress)
            && Objects.equals(this.serviceNetworkAddress, that.serviceNetworkAddress)
            && Objects.equals(this.schedulerNetworkAddress, that.schedulerNetworkAddress);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, clientNetworkAddress, serviceNetworkAddress, schedulerNetworkAddress);
    }

    @Override
    public String toString()
    {
        return new StringBuilder("DataCenter[")
            .append("id=").append(id)
            .append(",client=").append(clientNetworkAddress)
            .append(",service=").append(serviceNetworkAddress)
            .append(",scheduler=").append(schedulerNetworkAddress)
            .append("]").toString();
    }
}
