/*
 * Identifies an installation by a 16-byte token bound to a shard, through ShardAwareId. The create
 * factory builds it from a raw token and a shard context and rejects a null token; fromByteString
 * rebuilds it from the combined shard-aware bytes with no check of its own.
 */
package com.avast.bc.product.installation;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public class InstallationId extends ShardAwareId
{

    private static final int INSTALLATION_TOKEN_LENGTH_BYTES = 16;

    private InstallationId(ByteString installationToken, ShardContext shardContext)
    {
        super(installationToken, shardContext, INSTALLATION_TOKEN_LENGTH_BYTES);
    }

    private InstallationId(ByteString shardAwareInstallationContext)
    {
        super(shardAwareInstallationContext, INSTALLATION_TOKEN_LENGTH_BYTES);
    }

    public static InstallationId create(ByteString installationToken, ShardContext shardContext)
    {
        // Only the token is checked; shardContext passes through as given.
        if (installationToken == null)
        {
            throw new IllegalArgumentException("installationToken must not be null.");
        }
        return new InstallationId(installationToken, shardContext);
    }

    public static InstallationId fromByteString(ByteString bytes)
    {
        return new InstallationId(bytes);
    }

    public ByteString getInstallationToken()
    {
        return getId();
    }
}
