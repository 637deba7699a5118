/*
 * Keeps Policy records in the in-memory store of InMemoryAbstractCrudDao and answers name, id and
 * company lookups by filtering data(), skipping invalid entries. Views are built by copying five
 * fields of a Policy into a new PolicyView. Deletion marks the policy invalid and saves it back
 * through update, after which the lookups that filter on isValid leave it out.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class InMemoryPolicyDao extends InMemoryAbstractCrudDao<Policy> implements PolicyDao {

    /**
     * Exact, case-sensitive match; several valid policies may share a name, which is why a
     * collection is returned.
     */
    public Collection<Policy> getByName(String name) {
        return data()
                .filter(Persistable::isValid)
                .filter(p -> p.getName().equals(name))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<Policy> getById(List<ByteString> id) {
        // Keeps each valid policy whose id appears in the list. Duplicate ids in the list do not
        // duplicate results, and an empty list gives an empty collection; the cost is the number
        // of policies times the number of ids.
        return data()
                .filter(Persistable::isValid)
                .filter(p -> id.stream().anyMatch(i -> i.equals(p.getId())))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<Policy> getByCompanyAndName(ByteString companyId, String policyName) {
        // Reuses getByName, so invalid policies are already excluded and only the company is
        // checked here.
        return getByName(policyName).stream()
                .filter(p -> companyId.equals(p.getCompanyId()))
                .collect(Collectors.toList());
    }

    @Override
    public ConstrainedQueryResult<Policy> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery) {
        return null;
    }

    /**
     * Neither constrainedQuery nor userId is read, so no paging, sorting or extra filter is
     * applied.
     */
    @Override
    public ConstrainedQueryResult<PolicyView> getViewByCompanyAndConstraint(ByteString companyId, ByteString userId, ConstrainedQuery constrainedQuery) {
        // Maps every valid policy of the company. Only data is set on the result.
        List<PolicyView> policies = data()
                .filter(Persistable::isValid)
                .filter(p -> companyId.equals(p.getCompanyId()))
                .map(this::view)
                .collect(Collectors.toList());

        ConstrainedQueryResult result = new ConstrainedQueryResult();
        result.setData(policies);

        return result;
    }

    /**
     * Only the id, name, company id, edit time and description are copied; every other PolicyView
     * field keeps its default.
     */
    private PolicyView view(Policy policy) {
        PolicyView view = new PolicyView();
        view.setId(policy.getId());
        view.setName(policy.getName());
        view.setCompanyId(policy.getCompanyId());
        view.setEditTime(policy.getEditTime());
        view.setDescription(policy.getDescription());
        return view;
    }


    /**
     * Looks at invalid policies too and ignores userId; Optional.get throws NoSuchElementException
     * when no policy has this id.
     */
    @Override
    public PolicyView getViewByPolicyId(ByteString userId, ByteString policyId) {
        Optional<PolicyView> value = data()
                .filter(policy -> policy.getId().equals(policyId))
                .map(this::view)
                .findFirst();
        return value.get();
    }

    @Override
    public Collection<PolicyView> getViewByPolicyId(ByteString userId, List<ByteString> idList) {
        return null;
    }

    @Override
    public int getUsageCount(ByteString policyId) {
        return 0;
    }

    public <F extends Persistable> List<Policy> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    /**
     * The version argument is not checked. Example: deleting a valid policy saves it through
     * update with valid set to false, so getByName and getById stop returning it.
     */
    @Override
    public void delete(ByteString id, long version) throws DataStorageException {
        Policy p = get(id);
        p.setValid(false);
        update(p);
    }

    public Class<Policy> getPersistableClass() {
        return null;
    }
}
