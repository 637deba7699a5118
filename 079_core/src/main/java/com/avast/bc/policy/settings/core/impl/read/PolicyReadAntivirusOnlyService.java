/*
 * Reads policy items whose stored values come from the antivirus settings reader. It delegates to
 * readPolicyItemList, passing a fetcher that builds an AvSettingsRead from the policy and the
 * grouped feature/platform map. The fetcher then asks the reader for a settings snapshot at that
 * policy id and revision, for those pairs.
 */
package com.avast.bc.policy.settings.core.impl.read;

import com.avast.bc.policy.settings.core.PolicyCompanyAttributesResolver;
import com.avast.bc.policy.settings.core.impl.dao.PolicyChangeDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.service.av.AvPolicySettingsReader;
import com.avast.bc.policy.settings.core.impl.service.av.AvSettingsRead;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyReadAntivirusOnlyService extends AbstractPolicyReadService {

    private final AvPolicySettingsReader avPolicySettingsReader;

    @Inject
    public PolicyReadAntivirusOnlyService(PolicyDao policyDao, PolicyChangeDao policyChangeDao, FeaturePolicyProvider featurePolicyProvider,
                                          PolicyCompanyAttributesResolver policyCompanyOriginResolver, AvPolicySettingsReader avPolicySettingsReader) {
        super( policyDao, policyChangeDao, featurePolicyProvider, policyCompanyOriginResolver );
        this.avPolicySettingsReader = avPolicySettingsReader;
    }


    /**
     * Callers get the same ordering, states and exceptions as readPolicyItemList; only the source
     * of the stored policy data differs. The lambda runs once per call, with the grouping built
     * from this query.
     */
    public List<PolicyItem> getPolicyItemList(Optional<ByteString> loggedInUserId, ByteString policyId, List<PolicyQuery> query) {
        return readPolicyItemList( loggedInUserId, policyId, query,
                (policy, fpSetMap) -> {
                    AvSettingsRead avSettingsRead = AvSettingsRead.build(policy, fpSetMap );
                    return avPolicySettingsReader.readSettingsSnapshot( avSettingsRead.getPolicyId(), avSettingsRead.getRevision(), avSettingsRead.getFeatureWithPlatform() );
                }
        );
    }
}
