/*
 * Reads, creates, updates, duplicates and deletes policies, and builds the per-user views and OID
 * trees the web layer shows. Policy views are enriched with how many groups and stations use the
 * policy, found by passing each group's policy down to subgroups that have none of their own.
 * Default items and the state tree are built by parsing the feature's default PolicyNest blob and,
 * for the tree, comparing it with the stored full update and the user's unsaved PolicyChange rows.
 * Reading, writing and saving individual items is handed to PolicyCompiler, while lifecycle steps
 * publish PolicyCreated, PolicyChangeDiscarded, PolicyBeingDeleted and PolicyDeleted events on the
 * EventBus.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.api.user.User;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.datastorage.EntityInUseException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.AbstractStationAwareService;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.event.PolicyBeingDeletedEvent;
import com.avast.bc.policy.settings.core.event.PolicyChangeDiscardedEvent;
import com.avast.bc.policy.settings.core.event.PolicyCreatedEvent;
import com.avast.bc.policy.settings.core.event.PolicyDeletedEvent;
import com.avast.bc.policy.settings.core.impl.dao.PolicyChangeDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyDao;
import com.avast.bc.policy.settings.core.impl.dao.PolicyUpdateDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.policy.settings.core.model.web.PolicyItemState;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyTreeNode;
import com.avast.bc.policy.settings.core.model.web.PolicyTreeTopLevelNode;
import com.avast.bc.proto.Policy.PolicyBaseObject;
import com.avast.bc.proto.Policy.PolicyNest;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.avast.bc.policy.settings.core.model.web.PolicyItemState.CHANGED;
import static com.avast.bc.policy.settings.core.model.web.PolicyItemState.DEFAULT;
import static com.avast.bc.policy.settings.core.model.web.PolicyItemState.UNSAVED;
import static java.util.Arrays.asList;

/**
 * Besides its own DAOs, the class relies on the stationDao field of AbstractStationAwareService,
 * which it uses for station counts and in-use checks.
 */
@Named
public class PolicyServiceImpl extends AbstractStationAwareService<Policy> implements PolicyService {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyServiceImpl.class);
    /**
     * create gives every new policy this revision, and duplicate reads the revision back from the
     * created policy to tag the copied full updates.
     */
    private static final int DEFAULT_POLICY_REVISION = 1;
    private final GroupDao groupDao;
    private final PolicyDao policyDao;
    private final PolicyUpdateDao policyUpdateDao;
    private final PolicyChangeDao policyChangeDao;
    private final PolicyCompiler policyCompiler;
    private final FeaturePolicyProvider featurePolicyProvider;
    private final EventBus eventBus;
    /**
     * Every edit time written by this class is clock.millis(), epoch milliseconds from this clock.
     */
    private final Clock clock;

    @Inject
    public PolicyServiceImpl(
        GroupDao groupDao,
        ClientDao clientDao,
        StationDao stationDao,
        PolicyDao policyDao,
        PolicyUpdateDao policyUpdateDao,
        PolicyChangeDao policyChangeDao,
        PolicyCompiler policyCompiler,
        FeaturePolicyProvider featurePolicyProvider,
        EventBus eventBus,
        Clock clock
    ) {
        // The base class keeps clientDao and stationDao, and the stationDao used further down is
        // that inherited field.
        super(clientDao, stationDao);
        this.groupDao = groupDao;
        this.policyDao = policyDao;
        this.policyUpdateDao = policyUpdateDao;
        this.policyChangeDao = policyChangeDao;
        this.policyCompiler = policyCompiler;
        this.featurePolicyProvider = featurePolicyProvider;
        this.eventBus = eventBus;
        this.clock = clock;
    }

    /**
     * Hands the policy DAO to the generic station-aware base service.
     */
    @Override
    protected PolicyDao getDao() {
        return policyDao;
    }

    @Override
    public Policy getValidated(ByteString id) {
        // A null or empty id fails here, before any DAO call.
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Policy Id");
        return policyDao.getCheckExists(id);
    }

    @Override
    public ConstrainedQueryResult<Policy> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query) {
        return policyDao.getByCompanyAndConstraint(companyId, query);
    }

    @Override
    public ConstrainedQueryResult<PolicyView> getViewByCompanyAndConstraint(ByteString loggedInUserId, ByteString companyId, ConstrainedQuery query) {
        // The DAO applies the user and constraint, and groups are then loaded once for the whole
        // company and reused for every view on the page.
        ConstrainedQueryResult<PolicyView> queryResult = policyDao.getViewByCompanyAndConstraint(companyId, loggedInUserId, query);
        List<Group> groupsInCompany = groupDao.getByCompany(companyId);

        // Only the data list is replaced with enriched copies, while total and totalInContext are
        // passed on unchanged from the DAO result.
        return new ConstrainedQueryResult<>(updatePolicyViewExtras(groupsInCompany, queryResult.getData()), queryResult.getTotal(), queryResult.getTotalInContext());
    }

    @Override
    public PolicyView getViewByPolicyId(ByteString userId, ByteString id) {
        PolicyView view = policyDao.getViewByPolicyId(userId, id);
        // An unknown policy gives null rather than an exception, so callers must handle null.
        if (view == null) {
            return null;
        }
        List<Group> groupsInCompany = groupDao.getByCompany(view.getCompanyId());
        return updatePolicyViewExtras(groupsInCompany, view);
    }

    @Override
    public Collection<PolicyView> getViewByPolicyId(ByteString userId, List<ByteString> id) {
        List<PolicyView> view = new ArrayList<>(policyDao.getViewByPolicyId(userId, id));
        if (view.isEmpty()) {
            return view;
        }
        // Views are grouped by company so that each company's groups are loaded only once. The
        // result follows the grouping map's key order, so it need not keep the order returned by
        // the DAO.
        Map<ByteString, List<PolicyView>> viewPerCompanyMap = view.stream().collect(Collectors.groupingBy(PolicyView::getCompanyId));
        List<PolicyView> result = new ArrayList<>();
        viewPerCompanyMap.keySet().forEach(k -> {
            List<Group> groupsInCompany = groupDao.getByCompany(k);
            result.addAll(updatePolicyViewExtras(groupsInCompany, viewPerCompanyMap.get(k)));
        });
        return result;
    }

    /**
     * All views share the same groupsInCompany list, and the Group objects in it are changed by
     * fillPolicyInSubGroups while each view is processed.
     */
    private List<PolicyView> updatePolicyViewExtras(List<Group> groupsInCompany, List<PolicyView> view) {
        return view.stream().map(v -> updatePolicyViewExtras(groupsInCompany, v)).collect(Collectors.toList());
    }

    /**
     * Returns a copy of the view with usedByGroups, usedByStations and usedByRootGroup set.
     * Example: A has policy P, its child B and grandchild C have no policy, and A's other child D
     * has policy Q. B and C inherit P, so usedByGroups is 3, and stations are counted over A, B
     * and C.
     */
    private PolicyView updatePolicyViewExtras(List<Group> groupsInCompany, PolicyView view) {

        PolicyView updated = new PolicyView(view);

        List<Group> groupsWhichAreUsingSpecificPolicy = findGroupsWhichAreUsingSpecificPolicy(groupsInCompany, view.getId());
        int usedGroups = groupsWhichAreUsingSpecificPolicy.size();
        int usedStations = getStationCountWhichAreUsingSpecificPolicy(groupsWhichAreUsingSpecificPolicy, view.getId());
        updated.setUsedByGroups(usedGroups);
        updated.setUsedByStations(usedStations);
        // True when at least one root group of the company passes hasSamePolicy for this policy
        // id.
        updated.setUsedByRootGroup(groupsInCompany.stream()
            .filter(Group::isRootGroup)
            .filter(g -> g.hasSamePolicy(view.getId()))
            .findAny().isPresent()
        );
        return updated;
    }

    private int getStationCountWhichAreUsingSpecificPolicy(List<Group> inGroups, ByteString policyId) {
        // The station count is done by the DAO from the ids of every group found using the policy,
        // whether assigned directly or inherited.
        List<ByteString> inGroupsId = inGroups.stream().map(Persistable::getId).collect(Collectors.toList());
        return stationDao.getStationCountWhichAreUsingSpecificPolicy(inGroupsId, policyId);
    }

    /**
     * A group with a null policyId inherits from its parent, and a group that has its own policy
     * stops the inheritance for its subtree. The final filter returns the directly assigned groups
     * together with the ones just filled.
     */
    private List<Group> findGroupsWhichAreUsingSpecificPolicy(List<Group> groupsInCompany, ByteString policyId) {
        // find the groups which have got the given policy assigned directly
        List<Group> groupsWithAssignedPolicy = groupsInCompany.stream()
            .filter(g -> g.getPolicyId() != null && g.getPolicyId().equals(policyId))
            .collect(Collectors.toList());

        // fill the sub groups which have got the given policy gained by extension "subgroup of group, which has this assigned policy (also gained)"
        groupsWithAssignedPolicy.forEach(group -> {
            fillPolicyInSubGroups(groupsInCompany, group.getId(), policyId);
        });
        // now get groups which directly/gained have got assigned the policy
        return groupsInCompany.stream()
            .filter(group -> group.getPolicyId() != null && group.getPolicyId().equals(policyId))
            .collect(Collectors.toList());
    }

    /**
     * Fill the policyId in subgroups which extend the parent group with given id and policy.
     */
    private void fillPolicyInSubGroups(List<Group> groupsInCompany, ByteString parentGroupId, ByteString policyId) {
        // Only direct children with no policy of their own are filled, and descent goes on from
        // each of them.
        groupsInCompany.stream()
            .filter(g -> g.getParentGroupId() != null && g.getParentGroupId().equals(parentGroupId) && g.getPolicyId() == null)
            .forEach(g -> {
                // The policy id is set before recursing, so a group is filled only once and a loop
                // in parent links cannot recurse forever.
                g.setPolicyId(policyId);
                fillPolicyInSubGroups(groupsInCompany, g.getId(), policyId); // look for next level
            });
    }

    @Override
    public Collection<Policy> getByCompany(ByteString companyId) {
        // Uses a query built with no settings, so whatever the DAO's default constraints give is
        // returned as a plain collection.
        return policyDao.getByCompanyAndConstraint(companyId, ConstrainedQuery.newBuilder().build()).getData();
    }

    @Override
    public Collection<PolicyView> getViewByCompany(ByteString companyId, ByteString userId) {
        // Same enrichment as the paged view query, but the constraint is empty and only the data
        // list is returned.
        return getViewByCompanyAndConstraint(userId, companyId, ConstrainedQuery.newBuilder().build()).getData();
    }

    @Override
    public boolean isPolicyDefault(ByteString policyId) {
        // The same test as usedByRootGroup of the policy views: a root group of the policy's
        // company has this policy assigned.
        Policy policy = policyDao.getCheckExists(policyId);
        // Loads every group of the policy's company, and only root groups are then checked.
        return groupDao.getByCompany(policy.getCompanyId()).stream()
            .filter(Group::isRootGroup)
            .anyMatch(g -> g.hasSamePolicy(policyId));
    }

    /**
     * Gives one PolicyItem per requested OID, in query order and then OID order, taken only from
     * the feature's built-in defaults for the given origin and brand. Missing defaults or an
     * unknown OID throw IllegalArgumentException, and an unparsable defaults blob throws
     * BusinessConsoleException with INVALID_GPB_DATA.
     */
    @Override
    public List<PolicyItem> getPolicyDefaultList(CompanyOrigin origin, Brand brand, PolicyQuery[] queries) {
        List<PolicyItem> items = new ArrayList<>();
        for (PolicyQuery query : queries) {
            FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(origin, brand, query.getFeature(), query.getPlatform());
            if (!featurePolicy.hasDefaults()) {
                throw new IllegalArgumentException(String.format("Missing policy defaults, feature [%s], platform [%s]",
                    featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()));
            }
            PolicyNest nestDefault;
            try {
                nestDefault = PolicyCompiler.policyNestFromBlob(featurePolicy.getDefaults());
            } catch (InvalidProtocolBufferException e) {
                throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]",
                    featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()),
                    BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
            }
            for (String oid : query.getOids()) {
                Optional<PolicyBaseObject> itemDefault = PolicyCompiler.findPolicyObject(nestDefault, oid);
                // The object must exist and also carry both type and oid, or the OID counts as not
                // found.
                if (!itemDefault.isPresent() || !itemDefault.get().hasType() || !itemDefault.get().hasOid()) {
                    throw new IllegalArgumentException(String.format("OID [%s] not found in default policy, feature [%s], platform [%s].",
                        oid, featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()));
                }
                // The default object is passed as both policy-object arguments.
                PolicyValue value = PolicyCompiler.disassemblePolicyObject(featurePolicy, itemDefault.get(), itemDefault.get());
                // When disassembly yields null, the item is still added, but with a null value and
                // no OID or state set.
                if (value != null) {
                    value.setOid(oid);
                    value.setState(DEFAULT);
                }
                PolicyItem item = new PolicyItem();
                item.setOrigin(origin);
                item.setBrand(brand);
                item.setFeature(featurePolicy.getFeature());
                item.setPlatform(featurePolicy.getPlatform());
                item.setValue(value);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public Policy updatePolicyRevision(Policy policy) {
        // Unlike update(), the revision given by the caller is kept.
        policy.setEditTime(clock.millis());
        return policyDao.update(policy);
    }

    @Override
    public Policy create(Policy policy) {
        ArgumentAssertion.mustNotBeNull(policy, "policy");
        // Any edit time or revision on the incoming policy is overwritten, so every new policy
        // starts at DEFAULT_POLICY_REVISION.
        policy.setEditTime(clock.millis());
        policy.setRevision(DEFAULT_POLICY_REVISION);
        Policy created = policyDao.create(policy);
        // The event carries the object returned by the DAO, not the one passed in.
        eventBus.publish(new PolicyCreatedEvent(created));
        return created;
    }

    @Override
    public Policy updatePolicy(ByteString id, String name) {
        // Only the name changes, and the edit time and revision stay as stored.
        Policy policy = policyDao.getCheckExists(id);
        policy.setName(name);
        return policyDao.update(policy);
    }

    /**
     * Keeps the stored revision of the policy and refreshes its edit time.
     */
    @Override
    public Policy update(Policy policy) {
        // A revision supplied by the caller is ignored and the stored one is kept, so this method
        // cannot move a policy to another revision.
        policy.setRevision(policyDao.getCheckExists(policy.getId()).getRevision());
        policy.setEditTime(clock.millis());
        return policyDao.update(policy);
    }

    @Override
    public Policy duplicate(Policy policy, ByteString sourceId) {
        // The source is read before the new policy is created.
        Policy sourcePolicy = policyDao.getCheckExists(sourceId);
        Policy newPolicy = create(policy);

        // Only full updates of the source's current revision are copied, and unsaved PolicyChange
        // rows are not. PolicyCreatedEvent has already been published by create at this point.
        List<PolicyUpdate> policyUpdates = policyUpdateDao.getAllFullUpdatesByRevision(sourcePolicy.getId(), sourcePolicy.getRevision());
        if (!policyUpdates.isEmpty()) {

            // The loaded records are changed in place and used as new rows. Example: a source at
            // revision 7 with full updates for two feature/platform pairs yields two rows with an
            // empty id, the new policy's company, id and revision, and base revision 0.
            for (PolicyUpdate fullUpdate : policyUpdates) {
                // the old update will be a template for the new one
                fullUpdate.setId(ByteString.EMPTY);         // we do not want to use old one
                fullUpdate.setCompanyId(newPolicy.getCompanyId());
                fullUpdate.setPolicyId(newPolicy.getId());
                fullUpdate.setRevision(newPolicy.getRevision()); // the new policy has got its own revision
                fullUpdate.setBaseRevision(0);              // 0 = this base revision indicates full update
            }

            // Runs only when something was copied, so a source without full updates gives a policy
            // with no stored settings.
            policyUpdateDao.batchCreate(policyUpdates);
        }

        return newPolicy;
    }

    /**
     * Builds the OID tree for one feature and platform, with each node marked DEFAULT, CHANGED or
     * UNSAVED for this user. If the feature has no defaults, a top-level node with no children is
     * returned rather than an error.
     */
    @Override
    public PolicyTreeTopLevelNode getPolicyTree(ByteString loggedInUserId, ByteString policyId, BCLicenseFeature feature, StationPlatform platform) {

        List<PolicyTreeNode> rootNodes = new ArrayList<>();

        Policy policy = policyDao.getCheckExists(policyId);

        // This lookup takes only feature and platform, unlike getPolicyDefaultList, which also
        // passes origin and brand.
        FeaturePolicy featurePolicy = featurePolicyProvider.getFeaturePolicy(feature, platform);
        if (featurePolicy.hasDefaults()) {
            PolicyNest defaultPolicy;
            try {
                defaultPolicy = PolicyCompiler.policyNestFromBlob(featurePolicy.getDefaults());
            } catch (InvalidProtocolBufferException e) {
                throw new BusinessConsoleException(String.format("Corrupted policy defaults, feature [%s], platform [%s]", featurePolicy.getFeature().name(), featurePolicy.getPlatform().name()),
                    BusinessConsoleErrorCodeCommon.INVALID_GPB_DATA, e);
            }

            Set<FeatureWithPlatform> fpSet = new HashSet<>(Arrays.asList(new FeatureWithPlatform(feature, platform)));
            // Full updates of the policy's current revision are fetched for just this
            // feature/platform pair.
            List<PolicyUpdate> allActual = policyUpdateDao.getFullUpdatesByFeatureWithPlatform(policyId, policy.getRevision(), fpSet);
            // Empty when no matching update exists or its blob cannot be parsed, and the tree then
            // shows defaults and unsaved changes only.
            Optional<PolicyNest> nestActual = searchActualPolicySettings(allActual, feature, platform);

            // Only the logged-in user's pending changes are used, so other users' edits do not
            // mark nodes UNSAVED.
            List<PolicyChange> allChange = policyChangeDao.getByUserAndFeature(policyId, loggedInUserId, feature, platform);
            buildFeaturePolicyTree(rootNodes, defaultPolicy, nestActual, allChange);
        }

        return new PolicyTreeTopLevelNode(feature, rootNodes);
    }

    /**
     * Four passes run in a fixed order, and each later pass overwrites states set by the earlier
     * ones: defaults give DEFAULT, stored items give CHANGED (or DEFAULT when their type number is
     * 0), the user's changes give UNSAVED, and then parents take their children's highest state.
     * Example: an OID in the defaults, stored with a nonzero type and also changed by the user,
     * ends UNSAVED.
     */
    private void buildFeaturePolicyTree(List<PolicyTreeNode> rootNodes, PolicyNest defaultPolicy, Optional<PolicyNest> actualPolicy, List<PolicyChange> policyChanges) {
        // A single PolicyOid is reused for every item, and fromDer overwrites it on each
        // iteration.
        PolicyOid nodeOid = new PolicyOid();

        for (PolicyBaseObject policyObj : defaultPolicy.getItemsList()) {
            // Items lacking an oid or a type are skipped in both passes.
            if (policyObj.hasOid() && policyObj.hasType()) {
                nodeOid.fromDer(policyObj.getOid().toByteArray());
                // findLeaf searches the whole tree, so an OID that already exists, including an
                // intermediate node made by addLeaf, is not touched here.
                PolicyTreeNode node = findLeaf(rootNodes, nodeOid.toString());

                if (node == null) {
                    node = addLeaf(rootNodes, nodeOid);
                    node.setLoaded(true);
                    node.setType(policyObj.getType().getNumber());
                    node.setState(DEFAULT);
                }
            }
        }

        if (actualPolicy.isPresent()) {
            for (PolicyBaseObject policyObj : actualPolicy.get().getItemsList()) {
                if (policyObj.hasOid() && policyObj.hasType()) {
                    nodeOid.fromDer(policyObj.getOid().toByteArray());
                    PolicyTreeNode node = findLeaf(rootNodes, nodeOid.toString());

                    // A stored item with no default still gets a node, marked CHANGED, with the
                    // type taken from the stored object.
                    if (node == null) {
                        // item not present in the defaults
                        node = addLeaf(rootNodes, nodeOid);
                        node.setLoaded(true);
                        node.setType(policyObj.getType().getNumber());
                        node.setState(CHANGED);
                    } else {
                        // An existing node keeps the type it got from the defaults, and only its
                        // state follows the stored object's type number.
                        if (policyObj.getType().getNumber() == 0) {
                            node.setState(DEFAULT);
                        } else {
                            node.setState(CHANGED);
                        }
                    }
                }
            }

        }

        // Change OIDs are matched against the node OID strings built by PolicyOid.toString(), and
        // changes with no node are ignored.
        for (PolicyChange policyChange : policyChanges) {
            PolicyTreeNode node = findLeaf(rootNodes, policyChange.getOid());
            if (node != null) {
                node.setState(UNSAVED);
            }
        }

        // Propagation runs separately from each top-level node, and top-level nodes do not affect
        // one another.
        for (PolicyTreeNode rootNode : rootNodes) {
            propagateStateThroughTree(rootNode);
        }

    }

    /**
     * Depth-first search that returns the first node whose OID string matches, checking a node
     * before its children and descending only into nodes that are not leaves. Returns null when
     * nothing matches.
     */
    private PolicyTreeNode findLeaf(List<PolicyTreeNode> placeToLook, String oid) {
        for (PolicyTreeNode node : placeToLook) {
            if (node.getOid().equals(oid)) {
                return node;
            } else if (!node.isLeaf()) {
                PolicyTreeNode foundChild = findLeaf(node.getChildren(), oid);
                if (foundChild != null) {
                    return foundChild;
                }
            }
        }

        return null;
    }

    /**
     * Unlike findLeaf, this checks only the given level and accepts a null list.
     */
    private PolicyTreeNode findChild(List<PolicyTreeNode> listToLook, String oid) {
        if (listToLook != null) {
            for (PolicyTreeNode child : listToLook) {
                if (child.getOid().equals(oid)) {
                    return child;
                }

            }
        }

        return null;
    }

    /**
     * Walks the OID prefix by prefix, with lengths 1 up to leafOid.getLength(), and reuses
     * existing nodes while creating missing ones. New nodes get type -1 and state DEFAULT, which
     * the callers overwrite only for the node returned. Example: an OID of three parts needs up to
     * three nodes, and the third is returned.
     */
    private PolicyTreeNode addLeaf(List<PolicyTreeNode> topLevelNode, PolicyOid leafOid) {
        PolicyTreeNode child = null;
        PolicyTreeNode parent = null;
        PolicyOid oidWalker = new PolicyOid();

        for (int oidLen = 1; oidLen <= leafOid.getLength(); ++oidLen) {
            oidWalker.asParent(leafOid, oidLen);

            // While parent is null the walk is still at the top level, so lookups and inserts go
            // to topLevelNode.
            if (parent == null) {
                child = findChild(topLevelNode, oidWalker.toString());
            } else {
                child = findChild(parent.getChildren(), oidWalker.toString());
            }

            if (child == null) {
                child = new PolicyTreeNode();
                child.setOid(oidWalker.toString());
                child.setLoaded(true);
                child.setType(-1);
                child.setState(DEFAULT);

                if (parent == null) {
                    topLevelNode.add(child);
                } else {
                    parent.addChild(child);
                }
            }

            // The node just found or created becomes the parent for the next, longer prefix.
            parent = child;
        }

        return child;
    }

    /**
     * Post-order pass that sets each node to the highest state among itself and all its
     * descendants, where highest means latest in PolicyItemState's declaration order, since enum
     * compareTo uses that order. Returns the state it set so the caller can compare it.
     */
    private PolicyItemState propagateStateThroughTree(PolicyTreeNode parent) {
        PolicyItemState parentState = parent.getState();
        for (PolicyTreeNode node : parent.getChildren()) {
            PolicyItemState childState = propagateStateThroughTree(node);
            if (childState.compareTo(parentState) > 0) {
                parentState = childState;
            }
        }
        parent.setState(parentState);

        return parentState;
    }

    private Optional<PolicyNest> searchActualPolicySettings(final List<PolicyUpdate> listUpdates, final BCLicenseFeature feature, final StationPlatform platform) {

        // Picks the first update whose feature and platform are the same enum constants, compared
        // with ==, even though the DAO query already filtered by this pair.
        Optional<PolicyUpdate> policyUpdate = listUpdates.stream()
            .filter(o -> o.getFeature() == feature && o.getPlatform() == platform)
            .findFirst();

        if (policyUpdate.isPresent()) {
            try {
                return Optional.of(PolicyCompiler.policyNestFromBlob(policyUpdate.get().getUpdateData()));
            } catch (InvalidProtocolBufferException e) {
                // A corrupt blob is logged with the policy id in hex and then ignored, so callers
                // get an empty result instead of an exception.
                LOGGER.error("Corrupted actual policy: {}, feature: {}, platform: {}",
                    Hex.encodeHexString(policyUpdate.get().getPolicyId().toByteArray()), feature.name(), platform.name(), e);
            }
        }

        return Optional.empty();
    }

    @Override
    public PolicyItem getPolicyItem(ByteString loggedInUserId, ByteString policyId, BCLicenseFeature feature, StationPlatform platform, String oid) {

        PolicyQuery policyQuery = new PolicyQuery();
        policyQuery.setFeature(feature);
        policyQuery.setPlatform(platform);
        policyQuery.setOids(new String[]{oid});
        // Wraps the single OID in a one-entry query and takes the first item. An empty list from
        // the compiler makes get(0) throw IndexOutOfBoundsException.
        return getPolicyItemList(loggedInUserId, policyId, new PolicyQuery[]{policyQuery}).get(0);
    }

    @Override
    public List<PolicyItem> getPolicyItemList(ByteString loggedInUserId, ByteString policyId, PolicyQuery[] query) {
        // Optional.ofNullable lets callers pass a null user id here. The array is wrapped by
        // Arrays.asList as a fixed-size list view.
        return policyCompiler.getPolicyItemList(Optional.ofNullable(loggedInUserId), policyId, asList(query));
    }

    @Override
    public void setPolicyItem(ByteString loggedInUserId, ByteString policyId, PolicyItem[] policyItems) {
        // Unlike the read path, the user id is passed to the compiler as it is, not wrapped in
        // Optional.
        policyCompiler.setPolicyItem(loggedInUserId, policyId, asList(policyItems));
    }

    @Override
    public List<String> listUnsavedChanges(ByteString loggedInUserId, ByteString policyId) {
        // Returns the OID strings of this user's pending changes on the policy.
        return policyChangeDao.getOidByUser(policyId, loggedInUserId);
    }

    @Override
    public void discardUnsavedChanges(ByteString loggedInUserId, ByteString policyId) {
        // The existence check comes first, so an unknown policy is rejected even when no changes
        // would be removed.
        Policy policy = policyDao.getCheckExists(policyId);    // check the existence

        List<PolicyChange> userChanges = policyChangeDao.getAllByPolicyAndUser(policyId, loggedInUserId);
        // Only this user's changes are deleted, and the event, which carries the deleted rows, is
        // published only when there was at least one.
        if (!userChanges.isEmpty()) {
            policyChangeDao.batchDelete(userChanges);

            eventBus.publish(new PolicyChangeDiscardedEvent(policy, userChanges));
        }
    }


    @Override
    public Policy updateAndSaveChanges(User loggedInUser, Policy policy) {
        return policyCompiler.updateAndSaveChanges(loggedInUser, policy);
    }

    @Override
    public Policy saveChanges(User loggedInUser, ByteString id) {
        // Saves the stored policy unchanged, while updateAndSaveChanges also applies the caller's
        // policy fields.
        Policy policy = policyDao.getCheckExists(id);
        return policyCompiler.updateAndSaveChanges(loggedInUser, policy);
    }

    @Override
    public void deletePolicy(List<ByteString> id, ByteString insteadAssignPolicy) {
        // A null or empty id list is a no-op and does not check insteadAssignPolicy.
        if (id == null || id.isEmpty()) {
            return;
        }

        // if insteadAssignPolicy is set to something, then this value must be existing
        if (insteadAssignPolicy != null) {
            // A policy cannot be deleted while also being named as its own replacement, so any
            // overlap is rejected before anything is deleted.
            if (id.stream().anyMatch(insteadAssignPolicy::equals)) {
                throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.CANNOT_DELETE_ENTITY_IN_USE);
            }

            Policy checkExists = policyDao.getCheckExists(insteadAssignPolicy); // just check existence
        }

        // group them per company id and then delete them one by one
        Collection<Policy> policies = policyDao.getById(id);
        // Unlike delete, this path runs no in-use check, and each policy's version is taken from
        // the freshly loaded entity.
        Map<ByteString, List<Policy>> policiesMap = policies.stream().collect(Collectors.groupingBy(Policy::getCompanyId, Collectors.toList()));
        policiesMap.keySet().forEach(companyId -> deletePolicyInCompany(companyId, policiesMap.get(companyId), insteadAssignPolicy));
    }

    private void deletePolicyInCompany(ByteString companyId, List<Policy> policies, ByteString insteadAssignPolicy) {
        // Deletes the company's policies one by one, in list order, passing the same replacement
        // id to each.
        policies.forEach(item -> deleteInternal(companyId, item.getId(), item.getVersion(), insteadAssignPolicy));
    }

    /**
     * @param companyId            - company of the policy
     * @param policyId             - policy to delete
     * @param version              - version of the policy to delete
     * @param insteadAssignPolicy  - policy passed on with the event announcing the deletion, may be null
     */
    private void deleteInternal(ByteString companyId, ByteString policyId, long version, ByteString insteadAssignPolicy) {
        // The being-deleted event is published before any row is removed, then dependent changes
        // and updates are deleted before the policy row itself, and the deleted event comes last.
        eventBus.publish(new PolicyBeingDeletedEvent(companyId, policyId, insteadAssignPolicy));
        policyChangeDao.deleteByForeignKey(policyId, Policy.class);
        policyUpdateDao.deleteByForeignKey(policyId, Policy.class);
        policyDao.delete(policyId, version);
        eventBus.publish(new PolicyDeletedEvent(companyId, policyId));
    }

    /**
     * Single delete that refuses, with EntityInUseException, a policy assigned to any group or to
     * an alive station. No replacement policy is passed, so the being-deleted event carries null.
     */
    public void delete(ByteString id, long version) {
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "policyId");
        Policy policy = policyDao.getCheckExists(id); // check that policy exists (with this ID)

        // the policy must not be deleted while it is still assigned to some group or alive station
        isPolicyAssignedChecked(id, true);

        deleteInternal(policy.getCompanyId(), id, version, null);
    }

    @Override
    public void batchDelete(List<ByteString> id) {
        // Each loaded policy goes through delete with its own current version, so the in-use check
        // applies to each one and the loop stops at the first that throws.
        Collection<Policy> policy = policyDao.getById(id);
        policy.forEach(item -> delete(item.getId(), item.getVersion()));
    }


    /**
     * With checked true, any use throws EntityInUseException, and with false it returns true or
     * false. Groups count when the policy is assigned to them directly. Stations count only when
     * alive, so a policy held only by stations that are not alive counts as unused.
     */
    private boolean isPolicyAssignedChecked(ByteString id, boolean checked) {
        // groups with the policy assigned directly
        List<Group> groupList = groupDao.getByForeignKey(id, Policy.class);
        if (!groupList.isEmpty()) {
            if (checked) {
                throw new EntityInUseException(new EntityWithIdInfo(Policy.class, id));
            }
            return true;
        }

        // only alive stations count as using the policy
        List<Station> stationList = stationDao.getByForeignKey(id, Policy.class);
        if (!stationList.isEmpty()) {
            boolean isModernStationAssigned = stationList.stream().anyMatch(Station::isAlive);
            if (isModernStationAssigned) {
                if (checked) {
                    throw new EntityInUseException(new EntityWithIdInfo(Policy.class, id));
                }
                return true;
            }
        }

        return false;
    }

}
