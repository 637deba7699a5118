/*
 * Merges an older station record into a kept one. It records a reinstall history entry when asked
 * and copies the billing ID. It moves the group and policy when the targets still exist, then
 * persists the kept station. Finally it deletes the old station if it was valid, and adds the old
 * station's products to the kept one when the old station was APPROVED. The kept station is
 * persisted before the policy is handled, and the old station is deleted only after that, so the
 * product list is read from it first.
 */
package com.avast.bc.service.component.station.duplicity;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.api.datastorage.dao.ReinstallHistoryDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationReinstall;
import com.avast.bc.common.model.db.StationReinstallResolveAction;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.policy.settings.ManagedSettings;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.avast.bc.product.model.StationProductChange;
import com.avast.bc.service.component.station.StationLifecycleManager;
import com.avast.bc.service.component.subscription.SubscriptionManagerObsolete;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The StationMergingProcessorImpl is responsible for merging stations
 *
 */
@Named
public class StationMergingProcessorImpl implements StationMergingProcessor {

    /** The logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(StationMergingProcessorImpl.class);

    private StationDao stationDao;
    private PolicyAssignmentService policyAssignmentService;
    private GroupDao groupDao;
    private ManagedSettings managedSettings;
    private ReinstallHistoryDao reinstallHistoryDao;
    private StationLifecycleManager stationLifecycleManager;
    private SubscriptionManagerObsolete   subscriptionManager;

    @Inject
    public StationMergingProcessorImpl(StationDao stationDao, PolicyAssignmentService policyAssignmentService, GroupDao groupDao,
            ManagedSettings managedSettings, ReinstallHistoryDao reinstallHistoryDao, StationLifecycleManager stationLifecycleManager,
            SubscriptionManagerObsolete subscriptionManager) {
        this.stationDao = stationDao;
        this.policyAssignmentService = policyAssignmentService;
        this.groupDao = groupDao;
        this.managedSettings = managedSettings;
        this.reinstallHistoryDao = reinstallHistoryDao;
        this.stationLifecycleManager = stationLifecycleManager;
        this.subscriptionManager = subscriptionManager;
    }

    /**
     * Returns the kept station as persisted, and reloaded if a policy was assigned. Both arguments
     * must be non-null.
     */
    @Override
    public Station mergeStations(Station stationToKeep, Station originStation, boolean recordHistory) {
        ArgumentAssertion.mustNotBeNull(stationToKeep, "stationToKeep");
        ArgumentAssertion.mustNotBeNull(originStation, "originStation");

        LOGGER.debug("Station merge started. keep=[{}], replace=[{}]", stationToKeep.getIdAsString(), originStation.getIdAsString());

        Station mergedStation = stationToKeep.copy();

        // Merging a station with itself returns the copy at once, with no history entry, DAO
        // update, policy change, deletion or subscription.
        if (mergedStation.getId().equals(originStation.getId())) {
            LOGGER.debug("Station merge skipped. Reason: cannot merge itself. stationId=[{}]", mergedStation.getIdAsString());
            return mergedStation;
        }

        // The origin is loaded again by ID with its products, so later steps use stored values
        // rather than the fields of the passed originStation.
        Station stationToReplace = getStationToReplaceWithProducts(originStation.getId());

        // a valid station to replace is deleted at the end of the process
        boolean toReplaceValid = stationToReplace.isValid();

        LOGGER.trace("Merge stations: keep=[{}], replace=[{}]", mergedStation, stationToReplace);

        // The history entry is written before anything changes. Its action is MERGED only when the
        // replaced station is valid, which is also the case in which it gets deleted. An invalid
        // origin gets a NONE entry.
        if (recordHistory) {
            // remember reinstall
            StationReinstallResolveAction action = StationReinstallResolveAction.NONE;
            if (toReplaceValid) {
                action = StationReinstallResolveAction.MERGED;
            }

            reinstallHistoryDao.create(StationReinstall.newBuilder()
                                                       .withCompanyId(mergedStation.getCompanyId())
                                                       .withHwUniqueId(mergedStation.getHwUniqueId())
                                                       .withStationId(mergedStation.getId())
                                                       .withOriginId(stationToReplace.getId())
                                                       .withReinstallTime(System.currentTimeMillis())
                                                       .withReinstallAction(action)
                                                       .build());
        }
        // The billing ID is taken from the origin in every case, even when the origin's value is
        // null.
        mergedStation.setBillingId(stationToReplace.getBillingId());

        ByteString groupIdCurrent = mergedStation.getGroupId();
        ByteString groupIdToSet = stationToReplace.getGroupId();
        // The group moves only when the origin has a group that differs from the kept one and
        // groupDao still finds it. A null origin group or a missing group leaves the kept group as
        // it is.
        if (groupIdToSet != null) {
            if (groupIdCurrent == null || !groupIdToSet.equals(groupIdCurrent)) {
                Group group = groupDao.get(groupIdToSet);
                if (group != null) {
                    mergedStation.setGroupId(groupIdToSet);
                }
            }
        }

        // keep in mind products so we can move them to the new station
        List<ProductCode> stationToReplaceProducts = stationToReplace.getProductCodes();

        // persist in-memory changes of the kept station
        mergedStation = stationDao.updateAfterMerge(mergedStation, mergedStation.getVersion());

        // handle station policy changes
        ByteString policyIdCurrent = mergedStation.getPolicyId();
        // The target policy starts as the current one. For example, current A and origin B with B
        // existing gives B. If B is not found in managedSettings, the target stays A. If the
        // origin has no policy, null is passed as the target.
        ByteString policyIdToSet = stationToReplace.getPolicyId();
        ByteString policyIdToAssign = policyIdCurrent;
        if (policyIdToSet != null) {
            if (policyIdCurrent == null || !policyIdToSet.equals(policyIdCurrent)) {
                if (managedSettings.exists(policyIdToSet)) {
                    policyIdToAssign = policyIdToSet;
                }
            }
        } else {
            policyIdToAssign = null;
        }

        // When no request is produced, or assignPolicy returns false, the station returned by
        // updateAfterMerge is kept. Otherwise the station is reloaded by ID.
        Optional<PolicyAssignmentRequest> maybeAssignment =
                PolicyAssignmentRequest.resolveRequestForStation(mergedStation, policyIdCurrent, policyIdToAssign);
        if (maybeAssignment.isPresent() && policyAssignmentService.assignPolicy(maybeAssignment.get())) {
            mergedStation = stationDao.get(mergedStation.getId());
        }

        // delete replaced station
        if (toReplaceValid) {
            // Only a valid origin is deleted, which matches the MERGED history action. The
            // origin's product list was captured before this call.
            stationLifecycleManager.deleteReinstalled(stationToReplace);
        }

        // only update products/subscription status for approved station
        if (stationToReplace.getStatus() == StationStatus.APPROVED) {
            LOGGER.debug("Moving to APPROVED. Subscribe to products during station merge. keep=[{}]", mergedStation.getIdAsString());
            // The origin's products become additions for the kept station, with an empty removal
            // list. The APPROVED check uses the status loaded at the start of the merge.
            StationProductChange stationProductChange = new StationProductChange(mergedStation.getId(), stationToReplaceProducts, Collections.emptyList());
            subscriptionManager.subscribeToProducts(mergedStation.getCompanyId(), "Registration Manager",
                                                Collections.emptyList(), Collections.emptyList(),
                                                ImmutableMap.of(stationToKeep.getId(), stationProductChange),
                                                false);
        } else {
            LOGGER.debug("Leaving station UNAPPROVED after station merge. keep=[{}]", mergedStation.getIdAsString());
        }

        LOGGER.debug("Station merge done. keep=[{}], replace=[{}]", mergedStation.getIdAsString(), originStation.getIdAsString());
        // The caller receives this station and not the stationToKeep object it passed in.
        return mergedStation;

    }

    /**
     * A null lookup becomes a BusinessConsoleException with ENTITY_NOT_FOUND, so the merge never
     * continues without an origin.
     */
    private Station getStationToReplaceWithProducts(ByteString toReplace) {
        Station stationToReplace = stationDao.getWithProducts(toReplace, true);
        if (stationToReplace == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.ENTITY_NOT_FOUND);
        }
        return stationToReplace;
    }

}
