/*
 * Serves policy values per feature, platform and oid from a process-wide cache, compiling only
 * what is missing or out of date. getActualValues splits each query's oids into hits and misses,
 * sends all misses to PolicyCompiler in one call, and stores the compiled items under the current
 * policy revision. The cache is static, so every instance shares it; purgeAll empties it and
 * purgePolicy drops one policy's entries.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class PolicyQueryWithCacheImpl implements PolicyQueryWithCache
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyQueryWithCacheImpl.class);

    /**
     * Static, so entries are shared by all instances and threads; an entry is valid only while its
     * stored revision equals the policy's current revision.
     */
    private static final ConcurrentHashMap<PolicyCacheKey, PolicyCacheValue> resultCache = new ConcurrentHashMap<>();

    private PolicyDao policyDao;
    private PolicyCompiler policyCompiler;

    @Inject
    public PolicyQueryWithCacheImpl(PolicyDao policyDao, PolicyCompiler policyCompiler)
    {
        this.policyDao = policyDao;
        this.policyCompiler = policyCompiler;
    }

    @Override
    public List<PolicyItem> getActualValues(Policy policy, List<PolicyQuery> queries)
    {
        List<PolicyItem> resultList = new ArrayList<>(queries.size());

        List<PolicyQuery> refillQuery = new ArrayList<>();
        List<String> refillOid = new ArrayList<>();

        // One mutable key is reused for every lookup by changing its fields; it is never put into
        // the map, where fresh keys are built instead.
        PolicyCacheKey key = new PolicyCacheKey();
        key.setPolicyId(policy.getId());

        for (PolicyQuery query: queries)
        {
            key.setFeature(query.getFeature());
            key.setPlatform(query.getPlatform());

            // The oid list is reused per query; toArray below copies it, so clearing it here
            // leaves queries already queued for refill intact.
            refillOid.clear();

            for (String oid: query.getOids())
            {
                key.setOid(oid);
                PolicyCacheValue value = resultCache.get(key);
                // An entry from an older revision counts as a miss, so a policy update is picked
                // up without purging: stored revision 3 against current revision 4 sends the oid
                // to the compiler.
                if (value != null && value.getPolicyRevision() == policy.getRevision())
                {
                    PolicyItem policyItem = new PolicyItem();
                    policyItem.setFeature(query.getFeature());
                    policyItem.setPlatform(query.getPlatform());
                    policyItem.setValue(value.getPolicyValue());
                    resultList.add(policyItem);
                }
                else
                {
                    refillOid.add(oid);
                }
            }

            if (!refillOid.isEmpty())
            {
                PolicyQuery newQuery = new PolicyQuery();
                newQuery.setFeature(query.getFeature());
                newQuery.setPlatform(query.getPlatform());
                newQuery.setOids(refillOid.toArray(new String[refillOid.size()]));
                refillQuery.add(newQuery);
            }
        }

        // Hits were added during the scan and compiled items come after, so results are grouped
        // cached-first rather than in query order.
        if (!refillQuery.isEmpty())
        {
            List<PolicyItem> refillItems = policyCompiler.getPolicyItemList(Optional.empty(), policy.getId(), refillQuery);
            resultList.addAll(refillItems);

            for (PolicyItem item: refillItems)
            {
                // Keys take the oid from the returned value, so only items the compiler returns
                // get cached; requested oids absent from its output are asked for again next call.
                resultCache.put(new PolicyCacheKey(policy.getId(), item.getFeature(), item.getPlatform(), item.getValue().getOid()), new PolicyCacheValue(policy.getRevision(), item.getValue()));
            }
        }

        return resultList;
    }

    @Override
    public List<PolicyItem> getActualValues(ByteString policyId, List<PolicyQuery> queries)
    {
        Policy policy = policyDao.getCheckExists(policyId);
        return getActualValues(policy, queries);
    }

    @Override
    public void purgeAll()
    {
        resultCache.clear();
    }

    @Override
    public void purgePolicy(final ByteString policyId)
    {
        // Clearing the filtered view removes the matching entries from the cache
        Maps.filterKeys(resultCache, new Predicate<PolicyCacheKey>()
        {
            @Override
            public boolean apply(PolicyCacheKey policyCacheKey)
            {
                // Matches on the policy id alone, removing that policy's entries for every
                // feature, platform and oid.
                return policyCacheKey.getPolicyId().equals(policyId);
            }
        }).clear();
    }
}
