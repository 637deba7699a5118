/*
 * Clears a company's test data once test support is enabled in settings. First it deletes each of
 * the company's stations through the lifecycle manager. Then it deletes the user-defined groups
 * from the company's group tree, children before parents. Last it deletes each policy that the
 * root group does not use. The three steps always run in that order inside cleanUpCompany.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.GroupDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.web.GroupTreeNode;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.avast.bc.service.component.station.StationLifecycleManager;
import com.avast.bc.service.config.settings.TestSupportSettings;
import com.avast.bc.station.StationService;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TestSupportServiceImpl implements TestSupportService
{
    /**
     * Only its enabled flag is read, to guard the whole clean-up.
     */
    private TestSupportSettings settings;

    private StationService stationService;
    private GroupService groupService;
    private PolicyService policyService;

    private StationLifecycleManager stationLifecycleManager;

    @Inject
    public TestSupportServiceImpl(final TestSupportSettings settings, final StationService stationService, final GroupService groupService, final PolicyService policyService, final StationLifecycleManager stationLifecycleManager)
    {
        super();
        this.settings = settings;
        this.stationService = stationService;
        this.groupService = groupService;
        this.policyService = policyService;
        this.stationLifecycleManager = stationLifecycleManager;
    }

    @Override
    public void cleanUpCompany(ByteString companyId, ByteString currentUserId)
    {
        // The guard comes before any deletion, so a disabled test API leaves the company
        // untouched.
        if (!settings.isEnabled())
        {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.TEST_API_DISABLED);
        }
        cleanUpDevices(companyId);
        cleanUpGroups(companyId);
        cleanUpSettings(companyId, currentUserId);
    }

    private void cleanUpDevices(ByteString companyId)
    {
        List<Station> stations = stationService.getByCompany(companyId);
        // Stations are deleted one at a time. An exception from one delete stops the loop and
        // leaves the remaining stations in place.
        stations.stream().forEach(stationLifecycleManager::delete);
    }

    private void cleanUpGroups(ByteString companyId)
    {
        // children groups are collected, and so deleted, before their parents
        List<GroupDetail> collected = groupService.getGroupTreeByCompany(companyId).stream()
                .map(this::collectGroupsToBeDeleted)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // Groups that are not user-defined stay in place. Each delete passes the version read from
        // the tree.
        collected.stream()
                .filter(GroupDetail::isUserDefined)
                .forEach(g -> groupService.delete(g.getId(), g.getVersion()));
    }

    /**
     * Flattens a tree in post-order, so a parent always follows its descendants. For root A with
     * children B (which has child C) and D, the result is [C, B, D, A].
     */
    private List<GroupDetail> collectGroupsToBeDeleted(GroupTreeNode node)
    {
        List<GroupDetail> collected = new ArrayList<>();
        // Child nodes come from getOperationResult. A null or empty list means the node is a leaf.
        List<GroupTreeNode> subNodes = node.getOperationResult();
        if (subNodes != null && !subNodes.isEmpty())
        {
            collected = subNodes.stream()
                    .map(this::collectGroupsToBeDeleted)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toList());
        }
        // The node's own group is added after all of its children's groups, which gives the
        // child-first order.
        collected.add(node.getGroup());
        return collected;
    }

    private void cleanUpSettings(ByteString companyId, ByteString currentUserId)
    {
        ConstrainedQuery query = ConstrainedQuery.newBuilder().build(); // no constraints: all policies (settings)
        // Policies are fetched in the current user's name.
        ConstrainedQueryResult<PolicyView> policies = policyService.getViewByCompanyAndConstraint(currentUserId, companyId, query);
        List<ByteString> toDelete = policies.getData().stream()
                .filter(not(PolicyView::isUsedByRootGroup)) // policies used by the root group are kept
                .map(Persistable::getId)
                .collect(Collectors.toList());
        // Skips the delete call when every policy is still used by the root group or none exist.
        if (!toDelete.isEmpty())
        {
            policyService.deletePolicy(toDelete, null);
        }
    }

    /**
     * Wraps negate so that a method reference can be negated inline inside filter.
     */
    private static <T> Predicate<T> not(Predicate<T> p)
    {
        return p.negate();
    }
}
