package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.api.datastorage.dao.ClientDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.service.AbstractPureStationAwareService;
import com.avast.bc.policy.settings.core.PolicyResolver;
import com.avast.bc.policy.settings.core.PolicySyncService;
import com.avast.bc.policy.settings.core.config.settings.PolicySettings;
import com.avast.bc.policy.settings.core.impl.dao.PolicyUpdateDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.proto.Policy;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.protobuf.ByteString;

import java.lang.management.ManagementFactory;
import java.time.Clock;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service implementation for policy synchronization
 */
@Named
public class PolicySyncServiceImpl extends AbstractPureStationAwareService implements PolicySyncService {
	private static final Logger LOGGER = LoggerFactory.getLogger(PolicySyncServiceImpl.class);

	private PolicySettings policySettings;
	private PolicyUpdateDao policyUpdateDao;
	private PolicyCompiler policyCompiler;
	private FeaturePolicyProvider featurePolicyProvider;
	private InstalledProductsRepository installedProductsRepository;
	private PolicyResolver policyResolver;
	private Clock clock;
	/**
	 * Start of the server in epoch milliseconds; all calm-release windows for defaults sync are
	 * measured from it. Both constructors overwrite the zero.
	 */
	private long jvmStartTime = 0;

	/**
	 * Takes the start time as an argument instead of reading it from the JVM, so the calm windows
	 * can be computed against any chosen start.
	 */
	public PolicySyncServiceImpl(ClientDao clientDao, StationDao stationDao,
								 PolicySettings policySettings, PolicyUpdateDao policyUpdateDao,
								 PolicyCompiler policyCompiler,
								 FeaturePolicyProvider featurePolicyProvider,
								 InstalledProductsRepository installedProductsRepository,
								 PolicyResolver policyResolver,
								 Clock clock, long startTime) {
		super(clientDao, stationDao);
		this.policySettings = policySettings;
		this.policyUpdateDao = policyUpdateDao;
		this.policyCompiler = policyCompiler;
		this.featurePolicyProvider = featurePolicyProvider;
		this.installedProductsRepository = installedProductsRepository;
		this.policyResolver = policyResolver;
		this.clock = clock;
		this.jvmStartTime = startTime;
	}

	/**
	 * Default CDI constructor
	 */
	@Inject
	public PolicySyncServiceImpl(ClientDao clientDao, StationDao stationDao,
								 PolicySettings policySettings, PolicyUpdateDao policyUpdateDao,
								 PolicyCompiler policyCompiler,
								 FeaturePolicyProvider featurePolicyProvider,
								 InstalledProductsRepository installedProductsRepository,
								 PolicyResolver policyResolver,
								 Clock clock) {
		super(clientDao, stationDao);
		this.policySettings = policySettings;
		this.policyUpdateDao = policyUpdateDao;
		this.policyCompiler = policyCompiler;
		this.featurePolicyProvider = featurePolicyProvider;
		this.installedProductsRepository = installedProductsRepository;
		this.policyResolver = policyResolver;
		this.clock = clock;
		// JVM start time in epoch milliseconds, read once at construction.
		this.jvmStartTime = ManagementFactory.getRuntimeMXBean().getStartTime();
	}

	/**
	 * Returns null when the station is not approved, has no assigned policy, or nothing is to be
	 * sent. Otherwise returns defaults, diff, full and suspend entries tagged with the current
	 * policy id, revision and defaults revision.
	 */
	@Override
	public Policy.PolicyUpdate getPolicyUpdateFromStatus(ByteString senderId, Policy.StatusPolicy statusPolicy) {
		/* Get station from database. */
		Station station = getStation(senderId);
		if (station.getStatus() != StationStatus.APPROVED)
			return null;

		/* Get policy assigned to the station and check */
		com.avast.bc.policy.settings.core.model.Policy assignedPolicy = this.policyResolver.resolveAssignedPolicyCheckExist(station.getPolicyId(), station.getGroupId());
		if (assignedPolicy == null)
			return null;

		final boolean updateDefaults;
		// A station that reports no defaults revision always gets defaults.
		if (!statusPolicy.hasDefaultsRevision()) {
			/* Station reports no defaults revision */
			updateDefaults = true;
		} else if (policySettings.isAllowedNewerPolicyDefaultsRevision()) {
			/* Only an older defaults revision of the station is processed as changed. */
			updateDefaults = statusPolicy.getDefaultsRevision() < policySettings.getPolicyDefaultsRevision();
		} else {
			/* Any defaults revision difference will be processed as changed. */
			updateDefaults = statusPolicy.getDefaultsRevision() != policySettings.getPolicyDefaultsRevision();
		}

		final boolean fullUpdate;
		final boolean diffUpdate;
		// A diff is wanted only when the station already holds the assigned policy and its
		// revision differs, lower or higher. Any other policy id, or a missing id or revision,
		// forces a full update.
		if (statusPolicy.hasPolicyId() && statusPolicy.hasPolicyRevision() && assignedPolicy.getId().equals(statusPolicy.getPolicyId())) {
			/* Policy update */
			fullUpdate = false;
			diffUpdate = statusPolicy.getPolicyRevision() != assignedPolicy.getRevision();
		} else {
			/* Policy changed */
			fullUpdate = true;
			diffUpdate = false;
		}

		boolean hasMoreOver = statusPolicy.getMoreoverCount() > 0;

		// Calm time is consulted only when defaults are the sole reason to answer; a policy change
		// or a moreover request is never held back by it.
		if (!fullUpdate && !diffUpdate && !hasMoreOver) { // if there is nothing to update
			if (!updateDefaults)
				return null; // then return now

			boolean stationHasCalmTime = hasStationACalmTimeForDefaults(station);
			if (stationHasCalmTime)
				return null; // defaults sync is suppressed for the station for now
		}

		// sets of features to update in different ways
		final List<BCLicenseFeature> featureList = installedProductsRepository.getStationFeatures(station);
		final int featuresCount = featureList.size();
		final Set<BCLicenseFeature> listToUpdate = new HashSet<>(featuresCount);
		final Set<BCLicenseFeature> listUpdFull = new HashSet<>(featuresCount);
		final Set<BCLicenseFeature> listUpdDefs = new HashSet<>(featuresCount);
		final Set<String> listToSuspend = new HashSet<>(featuresCount);

		// Features with no policy for the station's platform are suspended by name and get no
		// other entry.
		for (final BCLicenseFeature feature : featureList) {
			// suspend unsupported features
			if (this.featurePolicyProvider.isPolicyAvailable(feature, station.getPlatform()))
				listToUpdate.add(feature);
			else
				listToSuspend.add(feature.name());
		}

		if (updateDefaults)
			listUpdDefs.addAll(listToUpdate);

		// extract features for which additional update is requested
		if (statusPolicy.getMoreoverCount() != 0) {
			// Case-insensitive, so moreover names match feature names in any letter case. Unknown
			// names are suspended exactly as the station sent them.
			final Map<String, BCLicenseFeature> nameLookup = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (final BCLicenseFeature feature : listToUpdate)
				nameLookup.put(feature.name(), feature); // to avoid sequential searches for each name from moreover

			// lookup requested features, unknown ones are suspended
			for (final String name : statusPolicy.getMoreoverList()) {
				final BCLicenseFeature moFeature = nameLookup.get(name);
				if (moFeature != null) {
					// Requested features get both defaults and a full update, even when
					// updateDefaults is false.
					listUpdDefs.add(moFeature);
					listUpdFull.add(moFeature); // will be anyway a full-update regardless of anything
				} else
					listToSuspend.add(name);
			}

			// Removed so a requested feature is not also answered with a diff.
			listToUpdate.removeAll(listUpdFull);
		}

		// After this, listToUpdate holds diff candidates only when the station is on the assigned
		// policy with another revision.
		if (fullUpdate) {
			listUpdFull.addAll(listToUpdate);
			listToUpdate.clear();
		} else if (!diffUpdate) {
			listToUpdate.clear();
		}

		// construct policy to return as result for sync request
		final Policy.PolicyUpdate.Builder policy = Policy.PolicyUpdate.newBuilder();
		Policy.PolicyUpdate.FeatureUpdate.Builder featureUpdate = Policy.PolicyUpdate.FeatureUpdate.newBuilder();

		/* Build defaults update */
		for (final BCLicenseFeature feature : listUpdDefs) {
			// The builder is reused. Clearing keeps data of the previous feature out, and each add
			// takes a built snapshot.
			featureUpdate.clear();
			featureUpdate.setFeatureName(feature.name());
			featureUpdate.setUpdateType(Policy.PolicyUpdate.FeatureUpdate.UpdateType.defaults);
			featureUpdate.setUpdateData(this.featurePolicyProvider.getFeaturePolicy(feature, station.getPlatform()).getDefaults());
			policy.addFeatureUpdate(featureUpdate);
		}

		if (!listToUpdate.isEmpty()) {
			// try to retrieve diff updates from revision known by station to the current
			final List<PolicyUpdate> diffUpdates = this.policyUpdateDao.getDiffUpdates(assignedPolicy.getId(),
					assignedPolicy.getRevision(),
					statusPolicy.getPolicyRevision(),
					station.getPlatform(),
					listToUpdate);

			for (final BCLicenseFeature feature : listToUpdate) {
				final Optional<PolicyUpdate> policyUpdate =
						Iterables.tryFind(diffUpdates, new Predicate<PolicyUpdate>() {
							@Override
							public boolean apply(PolicyUpdate p) {
								return (p.getFeature() == feature) && (p.getPlatform() == station.getPlatform());
							}
						});

				if (!policyUpdate.isPresent()) {
					// This relies on the full-update block running after this loop; moving it
					// earlier would drop these features.
					listUpdFull.add(feature); // cannot get diff update, need to add it to full update
					continue;
				}

				// ... and add those from diff update to response
				featureUpdate.clear();
				featureUpdate.setFeatureName(feature.name());
				featureUpdate.setUpdateType(Policy.PolicyUpdate.FeatureUpdate.UpdateType.diff);
				featureUpdate.setUpdateData(policyUpdate.get().getUpdateData());
				policy.addFeatureUpdate(featureUpdate);
			}
		}

		if (!listUpdFull.isEmpty()) {
			// try to retrieve full updates for the current revision
			final List<PolicyUpdate> fullUpdates =
					this.policyUpdateDao.getFullUpdates(assignedPolicy.getId(),
							assignedPolicy.getRevision(),
							station.getPlatform(),
							listUpdFull);

			for (final BCLicenseFeature feature : listUpdFull) {
				Optional<PolicyUpdate> policyUpdate =
						Iterables.tryFind(fullUpdates, new Predicate<PolicyUpdate>() {
							@Override
							public boolean apply(PolicyUpdate p) {
								return (p.getFeature() == feature) && (p.getPlatform() == station.getPlatform());
							}
						});

				// Without a stored full update, a start-over update is compiled with no items, so
				// every feature in the set still gets an entry.
				if (!policyUpdate.isPresent())
					policyUpdate = Optional.of(PolicyCompiler.newStartOverFullUpdate(assignedPolicy, feature, station.getPlatform(), Collections.emptyList()));

				featureUpdate.clear();
				featureUpdate.setFeatureName(feature.name());
				featureUpdate.setUpdateType(Policy.PolicyUpdate.FeatureUpdate.UpdateType.full);
				featureUpdate.setUpdateData(policyUpdate.get().getUpdateData());
				policy.addFeatureUpdate(featureUpdate);
			}
		}

		for (final String name : listToSuspend) {
			featureUpdate.clear();
			featureUpdate.setFeatureName(name);
			featureUpdate.setUpdateType(Policy.PolicyUpdate.FeatureUpdate.UpdateType.suspend);
			policy.addFeatureUpdate(featureUpdate);
		}

		/* Check if there are some updates */
		if (policy.getFeatureUpdateCount() == 0)
			return null; // if not, do not send anything

		/* Set update context */
		policy.setPolicyId(assignedPolicy.getId());
		policy.setPolicyRevision(assignedPolicy.getRevision());
		policy.setDefaultsRevision(policySettings.getPolicyDefaultsRevision());

		return policy.build();
	}

	/**
	 * Decides whether synchronization of policy defaults is suppressed for a station during the calm
	 * protection time after server start (calm gap, then one active scope per station).
	 *
	 * @return true if defaults synchronization is suppressed for the station, false otherwise
	 */
	private boolean hasStationACalmTimeForDefaults(Station station) {

		long now = clock.millis();
		int scopes = policySettings.getScopesForCalmerRelease();

		// Also keeps the modulo below from dividing by zero.
		if (scopes <= 0) {
			LOGGER.debug("No scopes are defined for calmer release.");
			return false; // if there are not more than 0 scopes, sync is always allowed
		}

		// A clock earlier than the recorded start never suppresses sync.
		if (now < jvmStartTime) {
			LOGGER.debug("Current time is lower than server's startup time.");
			return false; // out-of-order time, not the case of calm release
		}

		// total calm protection period for defaults updates, reaching out at least calm gap, but also full calm scopes period

		long calmProtectedTime = new DateTime(jvmStartTime, DateTimeZone.UTC)
				.plusMinutes(policySettings.getCalmGapAfterStartMinutes())
				.plusMinutes(scopes * policySettings.getCalmScopeLengthMinutes())
				.getMillis();

		if (now >= calmProtectedTime) {
			LOGGER.debug("Current time is higher than calm protection time.");
			return false; // ok, server's calm sync period already ended
		}

		// calm protection is still ongoing

		long calmGapEnd = new DateTime(jvmStartTime, DateTimeZone.UTC)
				.plusMinutes(policySettings.getCalmGapAfterStartMinutes())
				.getMillis();

		if (now < calmGapEnd) {
			LOGGER.info("Synchronization of policy defaults has been suppressed during calm gap. Station [{}].", station);
			return true; // calm gap is ongoing, no sync allowed
		}

		int hashCode = station.getId().hashCode();
		hashCode = hashCode < 0 ? -hashCode : hashCode; // fix for holding negative numbers, mod of negative numbers will be also negative

		// hashing assigns each station to one scope
		int scope = hashCode % scopes;

		// Scope k covers [gap end + k*length, gap end + (k+1)*length).
		long scopeStart = new DateTime(calmGapEnd, DateTimeZone.UTC).plusMinutes(scope * policySettings.getCalmScopeLengthMinutes()).getMillis();
		long scopeEnd = new DateTime(calmGapEnd, DateTimeZone.UTC).plusMinutes((scope + 1) * policySettings.getCalmScopeLengthMinutes()).getMillis();

		LOGGER.debug("Synchronization of policy defaults ... scope [{}] now [{}] scope start [{}] scope end [{}]. Station [{}].", new Object[]{scope, now, scopeStart, scopeEnd, station.getIdAsString()});

		if (now >= scopeStart && now < scopeEnd) {
			LOGGER.debug("Synchronization of policy defaults has been allowed because station is in active scope [{}]. Station [{}].", scope, station.getIdAsString());
			return false; // sync allowed, station has a scope setting triggered for this time (debug level, because this might be really too frequent)
		}

		// Used only in the log. With a zero scope length this line is never reached, because the
		// protected time then equals the gap end. Example: 12 min after the gap with 5-min scopes
		// gives 2.
		int currentScope = now - calmGapEnd == 0 ? 0 : (int)((now - calmGapEnd) / new DateTime(0, DateTimeZone.UTC).plusMinutes(policySettings.getCalmScopeLengthMinutes()).getMillis());

		LOGGER.info("Synchronization of policy defaults has been suppressed during calm scopes. Current scope [{}] Station scope [{}]. Station [{}].", currentScope, scope, station);
		return true;
	}
}
