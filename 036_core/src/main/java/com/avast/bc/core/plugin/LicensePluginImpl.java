/*
 * Decides whether a station's license status needs handling and, when it does, asks the license
 * service for an update and replies with a license update frame. A per-station cache entry holds
 * the last revision, the renewal timestamp and the company's last license update time.
 * isStatusProcessingNecessary compares the incoming status with that entry and, when a feature
 * toggle allows, refreshes the company license once the configured threshold has passed, writing
 * the new update time back into the entry. processStatus refills the entry after each update it
 * gets, so later statuses with the same revision are skipped until renewal is due.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.plugin.common.AbstractPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.license.AvLicenseService;
import com.avast.bc.license.generator.model.StationLicense;
import com.avast.bc.license.generator.model.StationLicenseStatus;
import com.avast.bc.product.antivirus.LicenseService;
import com.avast.bc.proto.LicenseExchange;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.time.Clock;
import java.time.Instant;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicensePluginImpl extends AbstractPlugin implements LicensePlugin {
	private static final Logger LOGGER = LoggerFactory.getLogger(LicensePluginImpl.class);

	private final LicenseService licenseService;
	private final LicenseRevisionCache licenseRevisionCache;
	private final AvLicenseService avLicenseService;
	private final LicenseSettings licenseSettings;
	private final StationService stationService;
	/**
	 * Used only for the refresh threshold; the renewal check reads the system time directly.
	 */
	private final Clock clock;

	@Inject
	public LicensePluginImpl(FrameSource frameSource, LicenseService licenseService,
							 LicenseRevisionCache licenseRevisionCache, AvLicenseService avLicenseService,
							 LicenseSettings licenseSettings, Clock clock, StationService stationService) {
		super(frameSource);
		this.licenseService = licenseService;
		this.licenseRevisionCache = licenseRevisionCache;
		this.avLicenseService = avLicenseService;
		this.licenseSettings = licenseSettings;
		this.clock = clock;
		this.stationService = stationService;
	}

	@Override
	public String id() {
		return PluginId.PLUGIN_LICENSE_ID.getValue();
	}

	/**
	 * Returns true if there is no cache entry, the device sent no revision or a different one, the
	 * renewal time has been reached, or a refresh changed the company license. For example, cached
	 * revision 5 with renewal still ahead, a device reporting 5 and no license change gives false,
	 * so the status is skipped.
	 */
	@Override
	public boolean isStatusProcessingNecessary(LicenseExchange.LicenseStatus deviceStatus, ByteString deviceId) {
		LicenseRevisionListener.LicenseCachedData licenseCachedData = licenseRevisionCache.get(deviceId);
		boolean sameRevisionAsCached = licenseCachedData != null
				&& deviceStatus.hasRevision()
				&& deviceStatus.getRevision() == licenseCachedData.revision;

		boolean renewalInTheFuture = licenseCachedData != null && System.currentTimeMillis() < licenseCachedData.renewalTimestamp;

		// This runs before the return even when the first two checks already force processing, so
		// a refresh and its cache write can happen on any call.
		boolean licenseChanged = refreshLicenseIfNecessary(deviceId, licenseCachedData);

		return !sameRevisionAsCached || !renewalInTheFuture || licenseChanged;
	}

	/**
	 * @return true when refreshing the company license changed it
	 */
	private boolean refreshLicenseIfNecessary(ByteString stationId, LicenseRevisionListener.LicenseCachedData licenseCachedData) {
		// With the toggle off, no refresh is attempted and only revision and renewal decide.
		if (!BusinessConsoleFeature.LICENSE_CHANGED_ON_ALPHA_CHECK.isActive()) {
			return false;
		}

		Station station = stationService.get(stationId);
		// No refresh is attempted for unknown stations or ones waiting to be uninstalled.
		if (station == null || station.getStatus() == StationStatus.UNINSTALL_PENDING) {
			return false;
		}

		ByteString companyId = station.getCompanyId();

		if (!isLicenseRefreshedLongTimeAgo(companyId, licenseCachedData)) {
			return false;
		}

		// We can try to refresh and see result
		boolean licenseUpdated = avLicenseService.refreshLicense(companyId);
		// With no cache entry there is nothing to update; processStatus creates the entry later. A
		// refresh that leaves no last update time ends in a RuntimeException.
		if (licenseCachedData != null) {
			// Remember the last update time so the license is not checked again too often
			Instant lastUpdateTime = avLicenseService.getLastLicenseUpdated(companyId)
					.orElseThrow(() -> new RuntimeException("Last update time for a license missing: " + IdUtil.idAsString(companyId)));

			licenseCachedData.licenseLastUpdate = lastUpdateTime.toEpochMilli();
		}
		return licenseUpdated;
	}

	/**
	 * A missing entry counts as stale, so the first status after an invalidation may trigger a
	 * refresh. With a threshold of 3,600,000 ms and a last update 5,400,000 ms ago, the result is
	 * true; a difference exactly equal to the threshold gives false.
	 */
	private boolean isLicenseRefreshedLongTimeAgo(ByteString companyId, LicenseRevisionListener.LicenseCachedData licenseCachedData) {
		if (licenseCachedData == null) {
			return true;
		}

		long now = clock.instant().toEpochMilli();

		long lastUpdate = licenseLastUpdate(companyId, licenseCachedData);
		long difference = now - lastUpdate;

		return licenseSettings.getLicenseUpdateThresholdMillis() < difference;
	}

	/**
	 * Uses the cached time when present. Otherwise it asks the service and falls back to 0
	 * (Instant.EPOCH) when the company has no recorded update.
	 */
	private long licenseLastUpdate(ByteString companyId, LicenseRevisionListener.LicenseCachedData licenseCachedData) {
		if (licenseCachedData != null) {
			return licenseCachedData.licenseLastUpdate;
		}

		return avLicenseService.getLastLicenseUpdated(companyId).orElse(Instant.EPOCH).toEpochMilli();
	}

	@Override
	public Class<LicenseExchange.LicenseStatus> getStatusPayloadClass() {
		return LicenseExchange.LicenseStatus.class;
	}

	/**
	 * Returns an empty list when the service has no update. An update without a new license still
	 * refreshes the cache entry but sends no frame.
	 */
	@Override
	@Timed
	public List<Frame> processStatus(LicenseExchange.LicenseStatus deviceLicenseStatus, ByteString senderId) throws Exception {
		List<Frame> frames = new LinkedList<>();

		Optional<StationLicenseStatus> licenseUpdateFromStatus = licenseService.getLicenseUpdateFromStatus(senderId, deviceLicenseStatus);
		if (licenseUpdateFromStatus.isPresent()) {

			if (licenseUpdateFromStatus.get().getNewLicense().isPresent()) {
				StationLicense newLicense = licenseUpdateFromStatus.get().getNewLicense().get();
				LicenseExchange.LicenseUpdate licenseUpdate = licenseUpdateToGpb(newLicense, deviceLicenseStatus, senderId);
				Frame frame = buildStatusFrameResponse(171, licenseUpdate.toByteString(), senderId);
				frames.add(frame);
			}

			// The cached update time comes from the company license record. When there is none, 0
			// is stored, so the next threshold check sees a very old update.
			ByteString companyId = stationService.get(senderId).getCompanyId();
			long lastUpdate = avLicenseService.getLastLicenseUpdated(companyId).orElse(Instant.EPOCH).toEpochMilli();
			licenseRevisionCache.put(senderId, licenseUpdateFromStatus.get().getRevision(), licenseUpdateFromStatus.get().getRenewalTimestamp(), lastUpdate);
		}

		return frames;
	}

	/**
	 * Builds one LicenseUpdate carrying a single FeatureLicense that lists all target feature
	 * names, the license compilation, the license id and, if set, the correlation id.
	 */
	private LicenseExchange.LicenseUpdate licenseUpdateToGpb(StationLicense newLicense, LicenseExchange.LicenseStatus deviceLicense, ByteString stationId) {
		LicenseExchange.LicenseUpdate.Builder licenseUpdate = LicenseExchange.LicenseUpdate.newBuilder();
		licenseUpdate.setRevision(newLicense.getRevisionNumber());

		// An update with no features is rejected outright rather than sent empty.
		if (newLicense.getTargetFeatures().isEmpty()) {
			throw new RuntimeException("List of target features is empty. Check mapping of edition to target feature (distinguishTargetFeature) or product catalog.");
		}

		LicenseExchange.LicenseUpdate.FeatureLicense.Builder featureLicense = LicenseExchange.LicenseUpdate.FeatureLicense.newBuilder();
		for (BCLicenseFeature feature : newLicense.getTargetFeatures()) {
			featureLicense.addFeature(feature.name());
		}
		featureLicense.setLicense(newLicense.getLicenseCompilation());
		featureLicense.setLicenseId(newLicense.getTargetLicenseId());

		// Generated protobuf setters do not accept null, so the field is left unset instead.
		if (newLicense.getTargetCorrelationId() != null) {
			featureLicense.setCorrelationId(newLicense.getTargetCorrelationId());
		}

		licenseUpdate.addFeatureLicense(featureLicense);

		LOGGER.debug("license issued; station: {}, previous revision: {} {}, revision: {}, features: {}",
				Hex.encodeHexString(stationId.toByteArray()),
				deviceLicense.hasRevision(),
				deviceLicense.getRevision(),
				licenseUpdate.getRevision(),
				featureLicense.getFeatureList().toString());

		return licenseUpdate.build();
	}
}
