/*
 * Reads the stored antivirus policy update records for one policy at a given revision, restricted
 * to the requested feature and platform pairs, by delegating to PolicyUpdateDao.
 */
package com.avast.bc.policy.settings.core.impl.service.av;

import com.avast.bc.policy.settings.core.impl.dao.PolicyUpdateDao;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.common.util.IdUtil;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AvPolicySettingsReader implements AvPolicyReader {

    private static Logger LOGGER = LoggerFactory.getLogger(AvPolicySettingsReader.class);

    private final PolicyUpdateDao policyUpdateDao;

    @Inject
    public AvPolicySettingsReader(PolicyUpdateDao policyUpdateDao) {
        this.policyUpdateDao = policyUpdateDao;
    }

    @Override
    public List<PolicyUpdate> readSettingsSnapshot(ByteString policyId, long revision,
                                                   Set<FeatureWithPlatform> featureWithPlatform) {
        // An empty pair set short-circuits to an immutable empty list, logging at debug level and
        // skipping the DAO call.
        if (featureWithPlatform.isEmpty()) {
            LOGGER.debug("Nothing to read from av settings; av setting id [{}]", IdUtil.idAsString(policyId));
            return Collections.emptyList();
        }
        // Otherwise the policy id, revision and pairs go unchanged to the DAO's full-update query.
        return policyUpdateDao.getFullUpdatesByFeatureWithPlatform(policyId, revision,  featureWithPlatform);
    }

}
