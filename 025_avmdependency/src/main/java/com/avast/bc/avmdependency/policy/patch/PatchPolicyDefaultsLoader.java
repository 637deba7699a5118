/*
 * Supplies the default patch policy nest for a license feature and platform. It fetches the
 * default patch settings for the company origin's name, compiles them into policy base objects and
 * returns the serialized nest. Only Windows workstation and server platforms receive compiled
 * items. Every other platform, and a null defaults lookup, yields an empty nest.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.patch.PatchManagementPolicySettings;
import com.avast.bc.patch.model.settings.PatchPolicySetting;
import com.avast.bc.policy.PolicyDefaultsCustomLoader;
import com.avast.bc.proto.Policy;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PatchPolicyDefaultsLoader implements PolicyDefaultsCustomLoader {

    private static Logger LOGGER = LoggerFactory.getLogger(PatchPolicyDefaultsLoader.class);

    private final PatchManagementPolicySettings settingsService;
    private final ObjectMapper jsonMapper;

    @Inject
    public PatchPolicyDefaultsLoader(final PatchManagementPolicySettings settingsService) {
        this.settingsService = settingsService;
        this.jsonMapper = new ObjectMapper();
    }

    @Override
    public ByteString load(final BCLicenseFeature feature, final StationPlatform platform, final CompanyOrigin origin) {
        // Defaults are keyed by the origin's name only; the feature argument does not change the
        // result.
        PatchPolicySetting patchPolicySetting = settingsService.getSettingDefaults(origin.getName());
        if (patchPolicySetting == null) {
            LOGGER.warn("Patch defaults are unavailable. Conversion from json string to settings object failed!");
            // A null lookup still returns a serialized empty nest, so the caller gets bytes
            // instead of null.
            return emptyDefaults().toByteString();
        }
        Policy.PolicyNest policyNest;
        switch (platform) {
            case WIN_WKS:
            case WIN_SRV:
                policyNest = patchDefaultsForWindows(patchPolicySetting);
                break;
            // Any platform other than WIN_WKS and WIN_SRV gets an empty nest, even though defaults
            // were loaded above.
            default:
                policyNest = emptyDefaults();
                break;
        }
        return policyNest.toByteString();
    }

    private Policy.PolicyNest emptyDefaults() {
        return Policy.PolicyNest.newBuilder().build();
    }

    private Policy.PolicyNest patchDefaultsForWindows(PatchPolicySetting patchPolicySetting) {
        List<Policy.PolicyBaseObject> defaults = PatchSettingsToPolicyBaseObjectCompiler.compile(patchPolicySetting);
        return Policy.PolicyNest.newBuilder()
            .addAllItems(defaults)
            .build();
    }
}
