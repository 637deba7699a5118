/*
 * Reads the stored patch settings override of one setting id and replays it as full start-over
 * policy updates. The override is fetched, treated as empty settings when it is missing, and
 * compiled into policy base objects. It is then wrapped in a policy object built only from the
 * given id, company id and revision. The same compiled values are emitted twice under the
 * ALC_CMP_PATCH feature: once for Windows workstations and once for Windows servers.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.patch.PatchManagementPolicySettings;
import com.avast.bc.patch.model.settings.PatchPolicySetting;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.proto.Policy;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

@Named
public class PatchPolicySettingsReader implements PatchPolicyReader {

    private static Logger LOGGER = LoggerFactory.getLogger(PatchPolicySettingsReader.class);

    private final PatchManagementPolicySettings settingsService;

    @Inject
    public PatchPolicySettingsReader(PatchManagementPolicySettings settingsService) {
        this.settingsService = settingsService;
    }

    @Override
    public List<PolicyUpdate> readSettingsSnapshot(String patchSettingId, ByteString policyId, ByteString companyId, long revision,
                                                   Set<FeatureWithPlatform> featureWithPlatform) {
        LOGGER.debug("Read patch settings; patch setting id [{}]", patchSettingId);

        // The requested feature-platform set is only checked for emptiness. When it is not empty,
        // both Windows updates are produced whatever pairs it holds.
        if (featureWithPlatform.isEmpty()) {
            LOGGER.debug("Nothing to read from patch settings; patch setting id [{}]", patchSettingId);
            return Collections.emptyList();
        }
        PatchPolicySetting patchPolicySettings = getSettingOverrides(patchSettingId);
        List<Policy.PolicyBaseObject> compiledValues = PatchSettingsToPolicyBaseObjectCompiler.compile(patchPolicySettings);

        List<PolicyUpdate> result = new ArrayList<>();
        // emulation of policy
        com.avast.bc.policy.settings.core.model.Policy policy = fakePolicy(policyId, companyId, revision);
        // Both updates share the same policy object and the same compiled list.
        result.add(PolicyCompiler.newStartOverFullUpdate(policy, BCLicenseFeature.ALC_CMP_PATCH, StationPlatform.WIN_WKS, compiledValues));
        result.add(PolicyCompiler.newStartOverFullUpdate(policy, BCLicenseFeature.ALC_CMP_PATCH, StationPlatform.WIN_SRV, compiledValues));
        return result;
    }

    private PatchPolicySetting getSettingOverrides(final String endpointSettingId) {
        PatchPolicySetting patchPolicySettings = null;
        try {
            patchPolicySettings = settingsService.getSettingOverrides(endpointSettingId);
        } catch (HttpClientErrorException e) {
            // set default config in case of missing patch settings
            if (!e.getStatusCode().equals(HttpStatus.NOT_FOUND)) {
                throw e;
            }
        }
        // A null result from the service is handled the same way as a 404.
        if (patchPolicySettings == null) {
            patchPolicySettings = new PatchPolicySetting();
        }
        return patchPolicySettings;
    }

    private com.avast.bc.policy.settings.core.model.Policy fakePolicy(ByteString policyId, ByteString companyId, long revision) {
        // Only id, company id and revision are set on the model Policy that is passed to
        // PolicyCompiler.
        com.avast.bc.policy.settings.core.model.Policy policy = new com.avast.bc.policy.settings.core.model.Policy();
        policy.setId(policyId);
        policy.setCompanyId(companyId);
        policy.setRevision(revision);
        return policy;
    }
}
