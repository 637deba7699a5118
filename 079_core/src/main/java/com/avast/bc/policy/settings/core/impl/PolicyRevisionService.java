package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.company.event.CompanyClosedEvent;
import com.avast.bc.policy.settings.core.impl.dao.PolicyRevisionDao;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyForceFeatureRemoverValue;
import com.avast.bc.policy.settings.core.model.db.PolicyRevision;
import com.avast.bc.station.event.StationReinstalledEvent;
import com.avast.bc.station.event.StationRemovedEvent;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service to handle policy-related revisions.
 * <p>
 * We distinguish 3 types of revisions here:
 * <ul>
 * <li><b>Base</b> revision defined by explicitly assigned policy</li>
 * <li><b>License override</b> revision defined by features (licenses) that can override settings of assigned policy</li>
 * <li><b>Remover</b> revision defined by features (licenses) removed from assigned policy</li>
 * </ul>
 * </p>
 * <ul>
 * <li>UpToDate - everything at the same revision</li>
 * <li>Diff update - base policy, license override or remover revision changed</li>
 * <li>Full update - license override or remover revision was issued but there is nothing to override or remove anymore</li>
 * </ul>
 */
@Named
public class PolicyRevisionService {

    enum RevisionStatus {
        UP_TO_DATE, UPDATE_DIFF, UPDATE_FULL
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyRevisionService.class);

    /**
     * Stored for override and remover when none is in use. The literal -1 in resolveRevisionStatus
     * is the same marker.
     */
    private static final long REVISION_NONE = -1L;

    private final PolicyRevisionDao policyRevisionDao;
    private final Clock clock;
    private final EventBus eventBus;

    @Inject
    public PolicyRevisionService(PolicyRevisionDao policyRevisionDao, Clock clock,
                                 EventBus eventBus) {
        this.policyRevisionDao = policyRevisionDao;
        this.clock = clock;
        this.eventBus = eventBus;
        // Subscribes itself on construction. The handlers allow concurrent events, so they can run
        // in parallel.
        this.eventBus.subscribe(this);
    }


    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationRemovedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");

        final ByteString stationId = event.getStationId();

        // A null or empty id is ignored rather than passed to the delete.
        if (stationId == null || stationId.isEmpty()) {
            return;
        }
        policyRevisionDao.deleteByStationId(stationId);
        LOGGER.info("Policy revisions stuff was deleted. Station [{}]", IdUtil.idAsString(stationId));
    }


    @Subscribe
    @AllowConcurrentEvents
    public void handle(StationReinstalledEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");

        final ByteString originalStationId = event.getOriginalStationId();
        final ByteString reinstalledStationId = event.getReinstalledStationId();

        if (originalStationId == null || originalStationId.isEmpty() || reinstalledStationId == null || reinstalledStationId.isEmpty()) {
            return;
        }
        // Only the original station's record is deleted. The reinstalled station has none until
        // useCombinedRevision creates one.
        policyRevisionDao.deleteByStationId(originalStationId);
        LOGGER.info("Policy revisions stuff was removed due to reinstalled station. "
                + "Original station [{}] Reinstalled station [{}]", IdUtil.idAsString(originalStationId), IdUtil.idAsString(reinstalledStationId));

    }

    @Subscribe
    @AllowConcurrentEvents
    public void handle(CompanyClosedEvent event) {
        ArgumentAssertion.mustNotBeNull(event, "event");

        final ByteString companyId = event.getCompanyId();
        if (companyId == null || companyId.isEmpty()) {
            return;
        }

        policyRevisionDao.deleteByCompanyId(companyId);

        LOGGER.info("Deleted policy revisions stuff for closed company [{}]", IdUtil.idAsString(companyId));
    }


    /**
     * With a stored PolicyRevision each part is compared field by field. Without one,
     * revisionOnStation is decoded from its packed form. UPDATE_FULL takes precedence over any
     * diff verdict.
     */
    RevisionStatus resolveRevisionStatus(final Station station,
                                         final Policy assignedPolicy,
                                         final long revisionOnStation,
                                         final boolean hasSomethingToOverride,
                                         final boolean hasSomethingToRemove,
                                         final long licenseRevision,
                                         final long removerRevision,
                                         final Set<BCLicenseFeature> featuresToRemove) {

        ArgumentAssertion.mustNotBeNull(station, "Station");
        ArgumentAssertion.mustNotBeNull(assignedPolicy, "Policy");

        final ByteString stationId = station.getId();
        final long baseRevision = assignedPolicy.getRevision();

        final Optional<PolicyRevision> maybeRevision = getPolicyRevision(station);
        RevisionStatus revisionStatus;

        if (maybeRevision.isPresent()) {
            // This case means that we're dealing with non-optimized revisions

            // current
            final PolicyRevision policyRevision = maybeRevision.get();
            final long currentOverrideRevision = policyRevision.getOverride();
            final long currentRemoverRevision = policyRevision.getRemover();

            // 2) diff update cuz of changes in the base policy or changes in settings of assigned policy
            boolean diff = policyRevision.getPolicy() != baseRevision;
            // 3) diff update cuz there was no license override BUT now there should be one, or its revision changed
            diff |= (currentOverrideRevision == -1) && hasSomethingToOverride;
            diff |= (currentOverrideRevision != -1) && (currentOverrideRevision != licenseRevision);
            // 4) diff update cuz there previously was nothing to remove BUT now there should be, or the features to remove changed
            diff |= (currentRemoverRevision == -1) && hasSomethingToRemove;
            // The stored remover revision is the feature set packed by BCLicenseFeature.asLong, as
            // written in useCombinedRevision. So it is compared against featuresToRemove, and
            // removerRevision is not used on this path.
            diff |= (currentRemoverRevision != -1) && (currentRemoverRevision != BCLicenseFeature.asLong(featuresToRemove));

            // outcome
            revisionStatus = (diff) ? RevisionStatus.UPDATE_DIFF : RevisionStatus.UP_TO_DATE;

            // 5) full update cuz now there is license override BUT no settings should be taken
            // or now there is force features remover BUT no settings should be taken
            if ((currentOverrideRevision != -1 && !hasSomethingToOverride)
                    || (currentRemoverRevision != -1 && !hasSomethingToRemove)) {
                // Checked after the diff verdict, so it replaces UPDATE_DIFF as well as
                // UP_TO_DATE.
                revisionStatus = RevisionStatus.UPDATE_FULL;
            }

        } else {
            // This case means that we're dealing with optimized revisions

            // old style which has combined revisions encoded in its bytes
            revisionStatus = resolveObsoleteRevision(revisionOnStation, baseRevision,
                    hasSomethingToOverride, hasSomethingToRemove, licenseRevision, removerRevision);

            // force station to use new revisioning if it is going to be pushed by some new overriding (a.k.a. licenses applied)
            if (revisionStatus == RevisionStatus.UP_TO_DATE && hasSomethingToOverride) {
                revisionStatus = RevisionStatus.UPDATE_DIFF;
            }

        }

        LOGGER.info("Revolved revision status [{}]. Station [{}]", revisionStatus, IdUtil.idAsString(stationId));

        return revisionStatus;
    }

    // When only the base policy revision is used, the stored revision records of the station are removed
    long useOnlyBaseRevision(final Station station, final Policy assignedPolicy) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        ArgumentAssertion.mustNotBeNull(assignedPolicy, "Policy");

        final ByteString stationId = station.getId();
        final long baseRevision = assignedPolicy.getRevision();

        // Once the record is gone, the next status resolution for this station takes the decoded
        // revisionOnStation path.
        policyRevisionDao.deleteByStationId(stationId);
        LOGGER.info("Policy BASE [{}] revision is about to be used. Station [{}]", baseRevision, IdUtil.idAsString(stationId));

        return baseRevision;
    }

    long useCombinedRevision(final Station station,
                             final Policy assignedPolicy,
                             final boolean hasSomethingToOverride,
                             final boolean hasSomethingToRemove,
                             final long licenseRevision,
                             final long removerRevision,
                             final Set<BCLicenseFeature> featuresToRemove) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        ArgumentAssertion.mustNotBeNull(assignedPolicy, "Policy");

        final ByteString stationId = station.getId();
        final long baseRevision = assignedPolicy.getRevision();

        PolicyRevision policyRevisionBackup = null;
        PolicyRevision policyRevision;
        final Optional<PolicyRevision> maybeRevision = getPolicyRevision(station);
        if (maybeRevision.isPresent()) {
            policyRevision = maybeRevision.get();
            // Snapshot taken before the fields are overwritten, so an unchanged record is not
            // written back.
            policyRevisionBackup = policyRevision.copy();
        } else {
            policyRevision = new PolicyRevision();
            policyRevision.setCompanyId(station.getCompanyId());
            policyRevision.setStationId(station.getId());
        }

        // Negated clock millis, for example 1700000000000 becomes -1700000000000. Calls within the
        // same millisecond get the same value.
        final long combinedRevision = -clock.millis();
        final PolicyForceFeatureRemoverValue policyForceFeatureRemoverValue = new PolicyForceFeatureRemoverValue(featuresToRemove);

        // Stays REVISION_NONE unless there is something to apply, and resolveRevisionStatus reads
        // -1 as "none in use".
        long usedOverrideRevision = REVISION_NONE;
        long usedFeatureRemoverRevision = REVISION_NONE;

        if (hasSomethingToOverride) {
            usedOverrideRevision = licenseRevision;
        }
        if (hasSomethingToRemove) {
            // Stored as the packed feature set, the same form that resolveRevisionStatus compares
            // against.
            usedFeatureRemoverRevision = BCLicenseFeature.asLong(featuresToRemove);
        }

        policyRevision.setRevision(combinedRevision);
        policyRevision.setPolicy(baseRevision);
        policyRevision.setOverride(usedOverrideRevision);
        policyRevision.setRemover(usedFeatureRemoverRevision);
        // The remover value is stored even when nothing is to be removed.
        policyRevision.setForceFeatureRemoverValue(policyForceFeatureRemoverValue);
        policyRevision.setPolicyIdInUse(assignedPolicy.getId());

        // persist
        if (maybeRevision.isPresent()) {
            // Updates only when some field differs from the snapshot. Whether the new combined
            // revision alone counts depends on PolicyRevision.equals.
            if (policyRevisionBackup != null && !policyRevisionBackup.equals(policyRevision)) {
                policyRevisionDao.update(policyRevision);
            }
        } else {
            // A new record for a station that had none. From then on the stored-record path in
            // resolveRevisionStatus applies.
            policyRevisionDao.create(policyRevision);
        }

        LOGGER.info("Policy COMBINED [{}] revision is about to be used. Station [{}]", combinedRevision, IdUtil.idAsString(stationId));

        return combinedRevision;
    }


    private RevisionStatus resolveObsoleteRevision(
            final long revisionOnStation,
            final long baseRevision,
            final boolean hasSomethingToOverride,
            final boolean hasSomethingToRemove,
            final long licenseRevision,
            final long removerRevision) {

        RevisionStatus revisionStatus = RevisionStatus.UP_TO_DATE;
        // revisionOnStation packs the policy, license and force-remover revisions into one long.
        final RevisionsEncoder.RevisionNumbers revisions = RevisionsEncoder.decode(revisionOnStation);
        final long policyRevision = revisions.getPolicyRev();
        final long currentLicenseRevision = revisions.getLicenseRev();
        final long currentRemoverRevision = revisions.getForceRemoverRev();

        // Unlike the stored path, a new override or remover appearing where the decoded one is
        // REVISION_NONE does not count as a diff here. The caller forces UPDATE_DIFF only for a
        // new override.
        boolean diffUpdate = false;
        // 2) diff update cuz of changes in the base policy or changes in settings of assigned policy
        diffUpdate |= policyRevision != baseRevision;
        // 3) diff update cuz the license override revision changed
        diffUpdate |= (currentLicenseRevision != REVISION_NONE) && (currentLicenseRevision != licenseRevision);
        // 4) diff update cuz the remover revision changed
        diffUpdate |= (currentRemoverRevision != REVISION_NONE) && (currentRemoverRevision != removerRevision);

        // outcome
        if (diffUpdate) {
            revisionStatus = RevisionStatus.UPDATE_DIFF;
        }

        // 5) full update cuz now there is license override BUT no settings should be taken
        // or now there is force features remover BUT no settings should be taken
        if ((currentLicenseRevision != REVISION_NONE && !hasSomethingToOverride)
                || (currentRemoverRevision != REVISION_NONE && !hasSomethingToRemove)) {
            // Evaluated last, so it overrides UPDATE_DIFF.
            revisionStatus = RevisionStatus.UPDATE_FULL;
        }

        return revisionStatus;
    }


    /**
     * A null from the DAO becomes empty, meaning the station still uses the packed revision.
     */
    private Optional<PolicyRevision> getPolicyRevision(final Station station) {
        final PolicyRevision record = policyRevisionDao.getByStationId(station.getId());
        return Optional.ofNullable(record);
    }

}
