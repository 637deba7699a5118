/*
 * Carries the result of one client registration: the client id, an optional device id and the
 * shard context the registration ran in. Two factories build it, and the device id stays null when
 * the worker found no registered Av.
 */
package com.avast.bc.core.clientsync.endpoint.registration.model;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public class ClientRegistrationResponse {

    /**
     * client id
     */
    private final ByteString clientId;

    /**
     * device id
     */
    private final ByteString deviceId;

    /**
     * Never null.
     */
    private final ShardContext<?> shardContext;

    /**
     * The client id must be non-null and non-empty, and the shard context non-null. The device id
     * is not checked, so null marks its absence.
     */
    private ClientRegistrationResponse(final ByteString clientId, final ByteString deviceId, final ShardContext<?> shardContext) {
        ArgumentAssertion.mustNotBeNullOrEmpty(clientId, "ClientId");
        ArgumentAssertion.mustNotBeNull(shardContext, "ShardContext");

        this.clientId = clientId;
        this.deviceId = deviceId;
        this.shardContext = shardContext;
    }

    public static ClientRegistrationResponse newInstance(final ByteString clientId, final ByteString deviceId,
                                                         final ShardContext<?> shardContext) {
        return new ClientRegistrationResponse(clientId, deviceId, shardContext);
    }

    /**
     * Creates a response without a device id.
     */
    public static ClientRegistrationResponse newInstance(final ByteString clientId, final ShardContext<?> shardContext) {
        // Used by the worker when no registered Av was found for the request.
        return new ClientRegistrationResponse(clientId, null, shardContext);
    }

    public ByteString getClientId() {
        return clientId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

    /**
     * True only for responses built by the three-argument factory with a non-null device id.
     */
    public boolean hasDeviceId() {
        return deviceId != null;
    }

    public ShardContext<?> getShardContext() {
        return shardContext;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ClientRegistrationResponse that = (ClientRegistrationResponse)o;

        // Compares all three fields, so two responses whose device ids are both null can still be
        // equal.
        return Objects.equal(clientId, that.clientId)
                && Objects.equal(deviceId, that.deviceId)
                && Objects.equal(shardContext, that.shardContext);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(clientId, deviceId, shardContext);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("clientId", IdUtil.idAsString(clientId))
                .add("deviceId", IdUtil.idAsString(deviceId))
                .add("shardContext", shardContext)
                .toString();
    }
}
