/*
 * Finds the policy that applies to a group: an explicitly given policy id wins, otherwise the
 * nearest group with a policy in the chain from the group up through its parents.
 * resolveAssignedPolicyCheckExist propagates not-found errors, while resolveAssignedPolicy logs
 * them and returns null instead.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.PolicyResolver;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PolicyResolverImpl implements PolicyResolver
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyResolverImpl.class);

    private GroupDao groupDao;
    private PolicyDao policyDao;

    @Inject
    public PolicyResolverImpl(GroupDao groupDao, PolicyDao policyDao)
    {
        this.groupDao = groupDao;
        this.policyDao = policyDao;
    }

    /**
     * Returns the group itself first, then each ancestor up to the root, e.g. C with parent B with
     * parent A gives [C, B, A]. The start group must exist, whereas parents are read with get.
     */
    private List<Group> getGroupLineage(ByteString groupId)
    {
        List<Group> lineage = new ArrayList<>();

        Group group = groupDao.getCheckExists(groupId);

        // Walk up the parent chain, stopping at the root or when a group repeats
        do
        {
            // A group already in the list means the parent chain loops, so the walk stops there
            // instead of running forever.
            if (lineage.contains(group))
            {
                group = null;
            }
            else
            {
                lineage.add(group);

                if (group.getParentGroupId() != null)
                {
                    group = groupDao.get(group.getParentGroupId());
                }
                else
                {
                    group = null;
                }
            }
        }
        while (group != null);

        return lineage;
    }

    @Override
    public Policy resolveAssignedPolicy(ByteString policyId, ByteString groupId)
    {
        Policy assignedPolicy;
        try
        {
            assignedPolicy = resolveAssignedPolicyCheckExist(policyId, groupId);
        }
        catch (EntityNotFoundException e)
        {
            // Ids are logged as hex strings; the exception passed after the placeholders makes the
            // logger print its stack trace.
            LOGGER.error("Failed to solve assigned policy - object not found; policyId: {}, groupId: {}", policyId != null ? Hex.encodeHexString(policyId.toByteArray()) : null, groupId != null ? Hex.encodeHexString(groupId.toByteArray()) : null, e);
            // This null looks the same to callers as the case where no group in the lineage has a
            // policy.
            assignedPolicy = null;
        }
        return assignedPolicy;
    }

    @Override
    public Policy resolveAssignedPolicyCheckExist(ByteString policyId, ByteString groupId)
    {
        if (policyId != null)
        {
            return policyDao.getCheckExists(policyId);
        }

        List<Group> lineageGroups = getGroupLineage(groupId);

        // Lineage order makes the closest group with a policy win over its ancestors.
        for (Group lineageGroup: lineageGroups)
        {
            if (lineageGroup.getPolicyId() != null)
            {
                return policyDao.getCheckExists(lineageGroup.getPolicyId());
            }
        }

        return null;
    }
}
