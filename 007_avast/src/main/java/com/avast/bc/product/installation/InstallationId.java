/*
 * Identifies an installation by a 16-byte token tied to a shard context. Construction is limited
 * to two factories: one takes a token and a context, the other hands a single byte string whole to
 * the superclass with the same token length.
 */
package com.avast.bc.product.installation;

import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.binary.Hex;

public class InstallationId extends ShardAwareId {

    private static final int INSTALLATION_TOKEN_LENGTH_BYTES = 16;

    private InstallationId(ByteString installationToken, ShardContext shardContext) {
        super(installationToken, shardContext, INSTALLATION_TOKEN_LENGTH_BYTES);
    }

    private InstallationId(ByteString shardAwareInstallationContext) {
        super(shardAwareInstallationContext, INSTALLATION_TOKEN_LENGTH_BYTES);
    }

    /**
     * Rejects a null token explicitly; fromByteString does no such check.
     */
    public static InstallationId create(ByteString installationToken, ShardContext shardContext) {
        if (installationToken == null) {
            throw new IllegalArgumentException("installationToken must not be null.");
        }
        return new InstallationId(installationToken, shardContext);
    }
    
    public static InstallationId fromByteString(ByteString bytes) {
        return new InstallationId(bytes);
    }

    /**
     * Gives the hex of the whole serialised id, the same form
     * ConfiguredAgentInstallationRequest.installationIdAsHexString produces, not of the token
     * alone.
     */
    public String toHexString() {
        return Hex.encodeHexString(toByteString().toByteArray());
    }

    public ByteString getInstallationToken() {
        return getId();
    }

    @Override
    public String toString() {
        return "[" + IdUtil.idAsString(getId()) + ",shardContext=" + IdUtil.idAsString(shardContext.getValueAsBytes()) + "]";
    }
}
