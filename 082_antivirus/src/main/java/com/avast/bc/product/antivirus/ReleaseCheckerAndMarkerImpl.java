/*
 * Compares the antivirus definitions (VPS) and product versions recorded for a station with the
 * newest release info. It stores in VirDefVerChanged and ProductVerChanged the clock time at which
 * each was first seen outdated, with 0 meaning not marked. The public per-station method works on
 * a copy and returns it; it sets or clears both marks but saves nothing. The per-company method
 * walks each valid platform and asks AvastBusinessManager for candidate records. It rechecks each
 * candidate against its own station's release info and saves through
 * modifyMembersRelatedToReleaseVersion only when a mark is newly set.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.StationService;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ReleaseCheckerAndMarkerImpl implements ReleaseCheckerAndMarker {

  private static final Logger LOGGER = LoggerFactory.getLogger(ReleaseCheckerAndMarkerImpl.class);

  private final StationReleaseInfoStore stationReleaseInfoStore;
  private final AvastBusinessManager avastBusinessManager;
  private final StationService stationService;
  /**
   * Supplies the millisecond timestamps written into VirDefVerChanged and ProductVerChanged.
   */
  private final Clock clock;

  public ReleaseCheckerAndMarkerImpl(StationReleaseInfoStore stationReleaseInfoStore, AvastBusinessManager avastBusinessManager,
                                     StationService stationService, Clock clock) {
    this.stationReleaseInfoStore = stationReleaseInfoStore;
    this.avastBusinessManager = avastBusinessManager;
    this.stationService = stationService;
    this.clock = clock;
  }

  @Override
  public AvastBusiness checkAndMarkReleaseVersion(Station station, AvastBusiness avastBusiness) {
    ArgumentAssertion.mustNotBeNull(station, "Station");
    ArgumentAssertion.mustNotBeNull(avastBusiness, "AvastBusiness");

    // All setters below act on result, the value returned by copy(); the avastBusiness argument is
    // still what the release info lookups receive.
    AvastBusiness result = avastBusiness.copy();

    // A null or UNKNOWN platform returns the copy unchanged, before either release info lookup
    // runs.
    if (station.getPlatform() == null || station.getPlatform() == StationPlatform.UNKNOWN) {
      return result;
    }
    StationPlatform platform = station.getPlatform();

    // Both lookups go through the classifier choice in StationReleaseInfoStore, so for example an
    // older Mac product is compared with VPS5 releases.
    Optional<VpsReleaseInfo> releaseInfoVps = stationReleaseInfoStore.latestVPS(station, avastBusiness);
    Optional<AntivirusReleaseInfo> releaseInfoAntivirus = stationReleaseInfoStore.latestAntivirus(station, avastBusiness);

    if (releaseInfoVps.isPresent()) {
      String currentVersion = result.getVirDefVer();
      String latestVersion = releaseInfoVps.get().getVersion();

      // A missing or empty version on either side leaves VirDefVerChanged as it was; only a debug
      // line is written.
      if (currentVersion == null || latestVersion == null || currentVersion.isEmpty() || latestVersion.isEmpty()) {
        LOGGER.debug("Failed compare of VPS versions because of null value > current=[{}] latest=[{}]", currentVersion, latestVersion);
      } else {
        boolean isUpToDate = false;
        VpsVersion vpsVersionInstaled = VpsVersion.fromStationString(currentVersion);
        VpsVersion vpsVersionReleased = releaseInfoVps.get().getVpsVersion();

        isUpToDate = VpsVersion.compare(vpsVersionInstaled, vpsVersionReleased).isUpToDate();

        if (!isUpToDate) {
          // VPS is outdated
          if (result.getVirDefVerChanged() == 0L) {
            result.setVirDefVerChanged(clock.millis());
          }
        } else {
          // Reaching the latest version resets the mark to 0, so a later outdated state is stamped
          // afresh.
          result.setVirDefVerChanged(0L);
        }
      }
    } else {
      // Without VPS release info the VPS mark is left untouched and the product check still runs.
      LOGGER.error("Failed getting latest VPS version for platform [{}]", platform);
    }

    if (releaseInfoAntivirus.isPresent()) {
      // The stored product string is parsed for the station's device platform; a null parse result
      // is treated below as a failed comparison.
      ProductVersion currentVersion = ProductVersion.fromStationString(platform.getDevicePlatform(), result.getProductVer());
      ProductVersion latestVersion = releaseInfoAntivirus.get().getProductVersion();

      if (currentVersion == null || latestVersion == null) {
        LOGGER.debug(
                "Failed compare of antivirus program versions because of null value > current=[{}] latest=[{}]",
                currentVersion,
                latestVersion);
      } else {
        boolean isUpToDate = false;
        isUpToDate = ProductVersion.compare(currentVersion, latestVersion).isUpToDate();

        if (!isUpToDate) {
          // Antivirus is outdated
          if (result.getProductVerChanged() == 0L) {
            result.setProductVerChanged(clock.millis());
          }
        } else {
          result.setProductVerChanged(0L);
        }
      }
    } else {
      LOGGER.error("Failed getting latest antivirus program version for platform [{}]", platform);
    }

    return result;
  }

  /**
   * Runs for each StationPlatform whose isValid() is true, one platform after another, each doing
   * VPS before product.
   */
  @Override
  public void checkAndMarkReleaseVersion(ByteString companyId) {
    Stream
            .of(StationPlatform.values())
            .filter(f -> f.isValid())
            .forEach(platform -> checkAndMarkReleaseVersion(companyId, platform));
  }

  private void checkAndMarkReleaseVersion(ByteString companyId, StationPlatform platform) {
    checkAndMarkVpsReleaseVersion(companyId, platform);
    checkAndMarkProductReleaseVersion(companyId, platform);
  }

  private void checkAndMarkVpsReleaseVersion(ByteString companyId, StationPlatform platform) {
    // Platform-wide VPS_LATEST release, not tied to the company; null means there is nothing to
    // compare, so this platform is skipped.
    VpsReleaseInfo vpsVersion = stationReleaseInfoStore.latestVPS(platform);

    if (vpsVersion == null) {
      return;
    }

    // The manager narrows records by the platform-wide version string; each candidate is then
    // rechecked per station, because the station lookup can pick a different classifier.
    List<AvastBusiness> toCheck = avastBusinessManager.getByVpsNotUpToDateAndNotMarked(companyId, platform, vpsVersion.getVersion());

    toCheck.forEach(ab -> checkAndMarkVpsOnStation(ab.getStationId(), ab));
  }

  private void checkAndMarkProductReleaseVersion(ByteString companyId, StationPlatform platform) {
    // Product release info is resolved through the company's brand, unlike the platform-wide VPS
    // lookup above.
    AntivirusReleaseInfo productVersion = stationReleaseInfoStore.latestAntivirus(companyId, platform);

    if (productVersion == null) {
      return;
    }

    List<AvastBusiness> toCheck = avastBusinessManager.getByProductNotUpToDateAndNotMarked(companyId, platform, productVersion.getVersion());

    toCheck.forEach(ab -> checkAndMarkProductOnStation(ab.getStationId(), ab));
  }

  /**
   * Rechecks one candidate record and persists only a newly set VPS mark; this path never clears a
   * mark.
   */
  private void checkAndMarkVpsOnStation(ByteString stationId, AvastBusiness original) {
    Station station = stationService.get(stationId);
    // A record whose station cannot be loaded is skipped with a warning, and the remaining
    // candidates are still processed.
    if (station == null) {
      LOGGER.warn("Station was not found. Ignoring check and mark vps on station [{}]", stationId);
      return;
    }
    Optional<VpsReleaseInfo> releaseInfoVps = stationReleaseInfoStore.latestVPS(station, original);

    if (releaseInfoVps.isEmpty()) {
      LOGGER.error("Failed getting latest VPS version for platform [{}]", station.getPlatform());
      return;
    }

    AvastBusiness updated = original.copy();
    String currentVersion = updated.getVirDefVer();
    String latestVersion = releaseInfoVps.get().getVersion();

    if (currentVersion == null || latestVersion == null || currentVersion.isEmpty() || latestVersion.isEmpty()) {
      LOGGER.debug("Failed compare of VPS versions because of null value > current=[{}] latest=[{}]", currentVersion, latestVersion);
      return;
    }

    VpsVersion vpsVersionInstalled = VpsVersion.fromStationString(currentVersion);
    VpsVersion vpsVersionReleased = releaseInfoVps.get().getVpsVersion();

    boolean isUpToDate = VpsVersion.compare(vpsVersionInstalled, vpsVersionReleased).isUpToDate();

    if (isUpToDate) {
      return; // is up to date, no need to mark
    }

    // An already marked record is not saved again, so its original detection time stays and no
    // write happens.
    if (updated.getVirDefVerChanged() == 0L) { // VPS is outdated
      updated.setVirDefVerChanged(clock.millis());
      // Both the unmodified original and the updated copy are handed to the manager.
      avastBusinessManager.modifyMembersRelatedToReleaseVersion(station, original, updated);
    }
  }

  /**
   * Same flow as checkAndMarkVpsOnStation, applied to the product version and ProductVerChanged.
   */
  private void checkAndMarkProductOnStation(ByteString stationId, AvastBusiness original) {
    Station station = stationService.get(stationId);
    if (station == null) {
      LOGGER.warn("Station was not found. Ignoring check and mark product on station [{}]", stationId);
      return;
    }
    Optional<AntivirusReleaseInfo> releaseInfoAntivirus = stationReleaseInfoStore.latestAntivirus(station, original);

    if (releaseInfoAntivirus.isEmpty()) { // fail to get antivirus release info
      LOGGER.error("Failed getting latest antivirus program version for platform [{}]", station.getPlatform());
      return;
    }

    AvastBusiness updated = original.copy();

    ProductVersion currentVersion = ProductVersion.fromStationString(
            station.getPlatform().getDevicePlatform(),
            updated.getProductVer());
    // The Optional is known to be present here; map with orElse(null) still yields null when the
    // release info has no product version.
    ProductVersion latestVersion = releaseInfoAntivirus
            .map(AntivirusReleaseInfo::getProductVersion)
            .orElse(null);

    if (currentVersion == null || latestVersion == null) {
      LOGGER.debug(
              "Failed compare of antivirus program versions because of null value > current=[{}] latest=[{}]",
              currentVersion,
              latestVersion);
      return;
    }

    boolean isUpToDate = ProductVersion.compare(currentVersion, latestVersion).isUpToDate();

    if (isUpToDate) {
      return; // is up to date, no need to mark
    }

    if (updated.getProductVerChanged() == 0L) { // antivirus is outdated
      updated.setProductVerChanged(clock.millis());
      avastBusinessManager.modifyMembersRelatedToReleaseVersion(station, original, updated);
    }
  }
}
