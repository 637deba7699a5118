package com.avast.bc.policy.settings.core.impl.feature.serializer;

import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.avast.bc.proto.AvastPolicyAV;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * feature dependent serializer of binary blobs
 * Avast Business
 * - Firewall Rules
 */
@Named
public class FeatureSerializerAvastBusiness extends FeatureSerializerAbstract {

    private static Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerAvastBusiness.class);

    /**
     * Standard range is inclusive: 0x4000 and 0x7FFF are standard, 0x3FFF is not. The firewall
     * types 0x8000 and 0x8001 lie just above the range, so they are never standard.
     */
    private static final int BLOB_STANDARD_BEGIN = 0x4000;
    private static final int BLOB_STANDARD_END = 0x7FFF;
    public static final int BLOB_FW_PACKET_RULES = 0x8000;
    public static final int BLOB_FW_APP_RULES_GROUP = 0x8001;

    @Override
    public boolean isStandardPolicyBlob(int type) {
        return type >= BLOB_STANDARD_BEGIN && type <= BLOB_STANDARD_END;
    }

    /**
     * decode a protobuf blob into its web representation (e.g. Avast Business Firewall rules)
     *
     * @param type        blob type identifier
     * @param data        blob data (stationId blob)
     * @param defaultData blob data (defaults blob)
     * @return PolicyBlob object is used in the processing logic
     */
    @Override
    public PolicyBlob decodePolicyBlobForWeb(int type, ByteString data, ByteString defaultData) {
        // Only the two firewall types are told apart. All three branches end in
        // UnsupportedOperationException, with a message naming the type. Encoding is inherited and
        // always throws.
        if (type == BLOB_FW_PACKET_RULES) {
            try {
                AvastPolicyAV.AvastFirewallPacketRules notificationRules = AvastPolicyAV.AvastFirewallPacketRules.parseFrom(data);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            try {
                AvastPolicyAV.AvastFirewallPacketRules defaultRules = AvastPolicyAV.AvastFirewallPacketRules.parseFrom(defaultData);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            throw new UnsupportedOperationException("encoding AvastFirewallPacketRules to PolicyBlob is not implemented");
        } else if (type == BLOB_FW_APP_RULES_GROUP) {
            throw new UnsupportedOperationException("encoding AvastFirewallApplicationRulesGroups to PolicyBlob is not implemented");
        } else {
            throw new UnsupportedOperationException("encoding of unknown blob type=" + Integer.toString(type) + " to PolicyBlob is not implemented");
        }
    }
}
