/*
 * Clears cached license state for stations whenever an event shows that their policy, override
 * policy component or license changed, or that a license file was imported for their company. The
 * next license status from those stations is then processed in full. Handlers are registered on
 * the event bus after construction. Most handlers take station ids straight from the event, while
 * the license file handler looks up every station of the company. The mutable cache entry type is
 * also defined here.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.event.LicenseFileChanged;
import com.avast.bc.event.StationsPolicyFeaturesChangedEvent;
import com.avast.bc.license.event.StationLicenseUpdatedEvent;
import com.avast.bc.station.StationService;
import com.avast.bc.station.event.StationOverridePolicyComponentChangedEvent;
import com.avast.business.eventbus.EventBus;
import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicenseRevisionListener extends HazelcastComponent {
	private static final Logger LOGGER = LoggerFactory.getLogger(LicenseRevisionListener.class);

	private final EventBus eventBus;
	private final LicenseRevisionCache licenseRevisionCache;
	private final StationService stationService;

	@Inject
	public LicenseRevisionListener(HazelcastNode node, EventBus eventBus,
			LicenseRevisionCache licenseRevisionCache, StationService stationService) {
		super(node);
		this.eventBus = eventBus;
		this.licenseRevisionCache = licenseRevisionCache;
		this.stationService = stationService;
	}

	/**
	 * Without this subscription none of the handlers below would ever be called.
	 */
	@PostConstruct
	public void init() {
		eventBus.subscribe(this);
	}

	/**
	 * Fields are public and mutable; the license plugin overwrites licenseLastUpdate in place
	 * after a refresh. The two timestamps are epoch milliseconds.
	 */
	public static class LicenseCachedData {
		public long revision;
		public long renewalTimestamp;
		public long licenseLastUpdate;

		public LicenseCachedData(long revision, long renewalTimestamp, long licenseLastUpdate) {
			this.revision = revision;
			this.renewalTimestamp = renewalTimestamp;
			this.licenseLastUpdate = licenseLastUpdate;
		}
	}

	@Subscribe
	@AllowConcurrentEvents
	public void stationsPolicyFeaturesChanged(StationsPolicyFeaturesChangedEvent event) {
		event.getStationIdList().forEach(stationId -> {
			LOGGER.debug("Station [{}] have changed policy (some kind), invalidating license revision cache for this station.",
					IdUtil.idAsString(stationId));
			licenseRevisionCache.invalidate(stationId);
		});
	}

	@Subscribe
	@AllowConcurrentEvents
	public void stationOverridePolicyComponentChanged(StationOverridePolicyComponentChangedEvent event) {
		LOGGER.debug("Station [{}] have changed override policy component, invalidating license revision cache for this station.",
				IdUtil.idAsString(event.getStationId()));
		licenseRevisionCache.invalidate(event.getStationId());
	}

	@Subscribe
	@AllowConcurrentEvents
	public void stationLicenseUpdated(StationLicenseUpdatedEvent event) {
		event.getStationIds().forEach(stationId -> {
			LOGGER.debug("License changed for station [{}], invalidating license revision cache for this station.",
					UUIDByteStringMapper.byteStringToUUID(stationId));
			licenseRevisionCache.invalidate(stationId);
		});
	}

	@Subscribe
	@AllowConcurrentEvents
	public void licenseFileHasBeenImported(LicenseFileChanged event) {
		LOGGER.debug("License file has been imported in company [{}], invalidating license revision cache for all stations.",
				UUIDByteStringMapper.byteStringToUUID(event.getCompanyId()));
		stationService.getByCompany(event.companyId()).stream()
				.map(ByteStringPersistable::getId)
				.forEach(licenseRevisionCache::invalidate);
	}
}
