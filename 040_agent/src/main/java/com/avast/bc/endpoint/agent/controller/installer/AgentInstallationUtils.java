/*
 * Turns the installation id of a configuration into a ShardAwareId and accepts two formats. If
 * AvInstallationId recognises the string as a legacy token, it is parsed directly and rendered
 * back as hex. Otherwise the string is hex-decoded into bytes and handed to parseToken, and its
 * result is read as a hex id. On the non-legacy path, bad hex or an empty parse result gives null
 * rather than an exception.
 */
package com.avast.bc.endpoint.agent.controller.installer;

import com.avast.avm.installation.setting.model.AvInstallationId;
import com.avast.bc.endpoint.agent.model.AgentInstallationConfiguration;
import com.avast.bc.sharding.model.ShardAwareId;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Named;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

@Named
public class AgentInstallationUtils {

    public boolean validateInstallationId(AgentInstallationConfiguration agentInstallationConfiguration) {
        return agentInstallationConfiguration != null && agentInstallationConfiguration.getInstallationId() != null;
    }

    /**
     * Expects validateInstallationId to have returned true; a null configuration throws at the
     * first line.
     */
    public ShardAwareId extractShardAwardId(AgentInstallationConfiguration agentInstallationConfiguration) {
        String installationId = agentInstallationConfiguration.getInstallationId();

        if (AvInstallationId.matchesToLegacyToken(installationId)) {
            return extractShardAwardIdFromLegacyInstallationId(installationId);
        }
        return extractShardAwardIdFromInstallationId(installationId);

    }

    /**
     * Returns null in two cases: the string is not valid hex, or parseToken finds no id in the
     * decoded bytes.
     */
    private ShardAwareId extractShardAwardIdFromInstallationId(String installationId) {
        ByteString token = decodeInstallationIdAsByteString(installationId);

        if (token == null) {
            return null;
        }

        Optional<String> maybeInstallationId = AvInstallationId.parseToken(token);
        return maybeInstallationId.map(ShardAwareId::fromHexString).orElse(null);
    }

    private ShardAwareId extractShardAwardIdFromLegacyInstallationId(String installationId) {
        AvInstallationId legacyInstallationId = AvInstallationId.fromString(installationId, true);
        return ShardAwareId.fromHexString(legacyInstallationId.toHexString());
    }

    /**
     * Hex.decodeHex accepts both cases and needs an even length. For example, "0a1B" gives the
     * bytes 0x0a and 0x1b, while "abc" (odd length) or "zz" throws DecoderException, which is
     * turned into null here.
     */
    private ByteString decodeInstallationIdAsByteString(String installationId) {
        try {
            byte[] bytes = Hex.decodeHex(installationId.toCharArray());
            return ByteString.copyFrom(bytes);
        } catch (DecoderException e) {
            return null;
        }
    }
}
