/*
 * Lists the kinds of policy blob values. Each constant fixes at declaration a template flag, an
 * OID string, the license feature it belongs to and an integer blob type, which are read back
 * through plain accessors. All six constants share the ALC_CMP_FW feature, and the last three are
 * the ones marked as templates.
 */
package com.avast.bc.policy.settings.core.model.web.blob;

import com.avast.bc.common.model.db.BCLicenseFeature;

public enum PolicyBlobValueType {

    FIREWALL_ADVANCED_PACKET_RULE(
            false,
            "1.30.150.30.90.90.30",
            BCLicenseFeature.ALC_CMP_FW,
            32768),

    FIREWALL_APPLICATION(
            false,
            "1.30.150.120.30",
            BCLicenseFeature.ALC_CMP_FW,
            32769),

    FIREWALL_APPLICATION_PACKET_RULE(
            false,
            "1.30.150.120.30",
            BCLicenseFeature.ALC_CMP_FW,
            32769),

    FIREWALL_APPLICATION_PACKET_RULE_BLOCK_ALL(
            true,
            "1.30.150.120.60",
            BCLicenseFeature.ALC_CMP_FW,
            32768),

    FIREWALL_APPLICATION_PACKET_RULE_INTERNET_OUT(
            true,
            "1.30.150.120.90",
            BCLicenseFeature.ALC_CMP_FW,
            32768),

    FIREWALL_APPLICATION_PACKET_RULE_ALLOW_ALL(
            true,
            "1.30.150.120.120",
            BCLicenseFeature.ALC_CMP_FW,
            32768);

    /**
     * These fields are assigned only in the constructor, so each constant's attributes stay as
     * declared.
     */
    private boolean template;

    private String oid;

    private BCLicenseFeature feature;

    private int blobType;

    PolicyBlobValueType(
            boolean template,
            String oid,
            BCLicenseFeature feature,
            int blobType)
    {
        this.template = template;
        this.oid = oid;
        this.feature = feature;
        this.blobType = blobType;
    }

    public boolean template() {
        return template;
    }

    public String oid() {
        return oid;
    }

    public BCLicenseFeature feature() {
        return feature;
    }

    public int blobType() {
        return blobType;
    }
}
