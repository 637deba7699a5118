/*
 * Picks a ReleaseInfoClassifier for a station or platform and fetches the matching entry from
 * ReleaseInfoStore; antivirus lookups also pass the brand resolved from the company. Station-based
 * overloads load the station or its AvastBusiness record. They end in the two methods taking both,
 * where platform, product version, OS and the updatable-to-next-major flag pick the classifier.
 * The view methods combine the recorded version with that release info into a ReleaseInfoView,
 * while getAntivirusVersion only parses the recorded product string.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.impl.dao.OsDao;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.station.model.StationOs;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.BrandResolver;
import com.avast.business.platform.releaseinfo.ReleaseInfoStore;
import com.avast.bc.releaseinfo.model.AbstractReleaseInfo;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.ReleaseInfoEquality;
import com.avast.bc.common.model.web.ReleaseInfoStatus;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Qualifier;

@Named
public class StationReleaseInfoStoreImpl implements StationReleaseInfoStore {

  private final OsDao osDao;
  private final StationDao stationDao;
  private final AvastBusinessManager avastBusinessManager;
  private final ReleaseInfoStore releaseInfoStore;
  /**
   * OS values for which Windows stations get the ANTIVIRUS_WIN_XP classifier instead of the
   * requested one; supplied as the bean qualified osFrozenOn_WinAV18x8.
   */
  private final List<StationOs> osFrozenOn_WinAV18x8;
  private final BrandResolver brandResolver;

  @Inject
  public StationReleaseInfoStoreImpl(OsDao osDao, StationDao stationDao, AvastBusinessManager avastBusinessManager,
                                     ReleaseInfoStore releaseInfoStore,
                                     @Qualifier("osFrozenOn_WinAV18x8") List<StationOs> osFrozenOn_WinAV18x8, BrandResolver brandResolver) {
    this.osDao = osDao;
    this.stationDao = stationDao;
    this.avastBusinessManager = avastBusinessManager;
    this.releaseInfoStore = releaseInfoStore;
    this.osFrozenOn_WinAV18x8 = osFrozenOn_WinAV18x8;
    this.brandResolver = brandResolver;
  }

  @Override
  public VpsReleaseInfo latestVPS(StationPlatform platform) {
    // Always VPS_LATEST for the platform, since no product version is available for a Mac check;
    // an absent entry becomes null.
    return releaseInfoStore.latestVPS(platform.getDevicePlatform(), ReleaseInfoClassifier.VPS_LATEST).orElse(null);
  }

  @Override
  public Optional<VpsReleaseInfo> latestVPS(ByteString stationId) {
    // getCheckExists loads the station, which then goes through the AvastBusiness lookup below.
    return latestVPS(stationDao.getCheckExists(stationId));
  }

  @Override
  public Optional<VpsReleaseInfo> latestVPS(Station station) {
    // Loads the station's AvastBusiness record so the classifier choice can use its product
    // version.
    return latestVPS(station, avastBusinessManager.getByStation(station));
  }

  @Override
  public Optional<VpsReleaseInfo> latestVPS(Station station, AvastBusiness avastBusiness) {
    ArgumentAssertion.mustNotBeNull(station, "Station");
    ArgumentAssertion.mustNotBeNull(avastBusiness, "AvastBusiness");

    StationPlatform platform = station.getPlatform();
    ReleaseInfoClassifier releaseInfoClassifier = ReleaseInfoClassifier.VPS_LATEST;

    // Only Mac stations can switch classifiers here; every other platform uses VPS_LATEST.
    if (platform == StationPlatform.MAC) {
      String productVer = avastBusiness.getProductVer();
      if (productVer != null && !productVer.isEmpty()) {
        ProductVersion productVersion = ProductVersion.fromStationString(platform.getDevicePlatform(), productVer);
        // Mac products older than major version 11 use VPS5 definitions
        if (productVersion.getMajor() > 0 && productVersion.getMajor() < 11) {
          releaseInfoClassifier = ReleaseInfoClassifier.VPS_MAC_VPS5;
        }
      }
    }

    return releaseInfoStore.latestVPS(platform.getDevicePlatform(), releaseInfoClassifier);
  }

  @Override
  public AntivirusReleaseInfo latestAntivirus(ByteString companyId, StationPlatform stationPlatform) {
    // The brand resolved from the company id selects which antivirus release is returned; an
    // absent entry gives null.
    var releaseInfo = releaseInfoStore.latestAntivirus(brandResolver.resolveByCompanyId(companyId), stationPlatform.getDevicePlatform(),
                                                       ReleaseInfoClassifier.ANTIVIRUS_LATEST);
    return releaseInfo.orElse(null);
  }

  @Override
  public AntivirusReleaseInfo latestAntivirus(ByteString stationId) {
    return latestAntivirus(stationDao.getCheckExists(stationId));
  }

  @Override
  public AntivirusReleaseInfo latestAntivirus(Station station) {
    // Unwraps to null where no release info matches.
    return latestAntivirus(station, avastBusinessManager.getByStation(station)).orElse(null);
  }

  @Override
  public ProductVersion latestAntivirus(ByteString companyId, DevicePlatform platform, DeviceOs os) {
    return antivirusByPlatformAndOs(companyId, platform, os, ReleaseInfoClassifier.ANTIVIRUS_LATEST);
  }

  @Override
  public ProductVersion betaAntivirus(ByteString companyId, DevicePlatform platform, DeviceOs os) {
    return antivirusByPlatformAndOs(companyId, platform, os, ReleaseInfoClassifier.ANTIVIRUS_BETA);
  }

  /**
   * Shared by the latest and beta lookups: the requested classifier is kept unless the platform is
   * Windows and the OS is in the frozen list.
   */
  private ProductVersion antivirusByPlatformAndOs(ByteString companyId, DevicePlatform platform, DeviceOs os,
          ReleaseInfoClassifier classifier) {
    StationPlatform stationPlatform = StationPlatform.fromDevicePlatform(platform);
    ReleaseInfoClassifier releaseInfoClassifier = classifier;
    if (StationPlatform.isWindows(stationPlatform) && isOsFrozenOnAV_18x8(os)) {
      // This override also applies to beta requests, so a frozen Windows OS gets the
      // ANTIVIRUS_WIN_XP release whichever classifier was asked for.
      releaseInfoClassifier = ReleaseInfoClassifier.ANTIVIRUS_WIN_XP;
    }
    return releaseInfoStore
            .latestAntivirus(brandResolver.resolveByCompanyId(companyId), platform, releaseInfoClassifier)
            .map(AntivirusReleaseInfo::getProductVersion)
            .orElse(null);
  }

  @Override
  public Optional<AntivirusReleaseInfo> latestAntivirus(Station station, AvastBusiness avastBusiness) {
    ArgumentAssertion.mustNotBeNull(station, "Station");
    ArgumentAssertion.mustNotBeNull(avastBusiness, "AvastBusiness");

    StationPlatform platform = station.getPlatform();
    ReleaseInfoClassifier releaseInfoClassifier = ReleaseInfoClassifier.ANTIVIRUS_LATEST;

    // On Windows a frozen OS wins with ANTIVIRUS_WIN_XP. Otherwise ANTIVIRUS_WIN_2K15 applies only
    // when updatableToNextMajor is explicitly false, and null or true keep ANTIVIRUS_LATEST. Other
    // platforms always use ANTIVIRUS_LATEST.
    if (StationPlatform.isWindows(platform)) {
      if (isOsFrozenOnAV_18x8(station)) {
        releaseInfoClassifier = ReleaseInfoClassifier.ANTIVIRUS_WIN_XP;
      } else {
        Boolean updatableToNextMajor = avastBusiness.getUpdatableToNextMajor();

        if (updatableToNextMajor != null && !updatableToNextMajor) {
          releaseInfoClassifier = ReleaseInfoClassifier.ANTIVIRUS_WIN_2K15;
        }
      }
    }

    return releaseInfoStore.latestAntivirus(
            brandResolver.resolveByCompanyId(station.getCompanyId()),
            platform.getDevicePlatform(),
            releaseInfoClassifier);
  }

  /**
   * A station with no OS id, or whose OS record is not found, counts as not frozen; otherwise the
   * OS name is mapped through StationOs.fromId and checked against the list.
   */
  private boolean isOsFrozenOnAV_18x8(Station station) {
    ByteString osId = station.getOsId();
    if (osId == null) {
      return false;
    }
    OS os = osDao.get(osId);
    if (os == null) {
      return false;
    }
    StationOs stationOs = StationOs.fromId(os.getName());
    return osFrozenOn_WinAV18x8.contains(stationOs);
  }

  /**
   * The DeviceOs form maps the OS id directly, with no database lookup.
   */
  private boolean isOsFrozenOnAV_18x8(DeviceOs deviceOs) {
    StationOs stationOs = StationOs.fromId(deviceOs.getId());
    return osFrozenOn_WinAV18x8.contains(stationOs);
  }

  @Override
  public ReleaseInfoView compileVPSView(Station station, AvastBusiness avastBusiness) {
    ArgumentAssertion.mustNotBeNull(station, "Station");
    ArgumentAssertion.mustNotBeNull(avastBusiness, "AvastBusiness");

    StationPlatform platform = station.getPlatform();
    String currentVersionSpecific = avastBusiness.getVirDefVer();
    // The current version is parsed and converted to the platform-compatible string before the
    // release lookup, so it appears even when no release info exists.
    VpsVersion currentVersion = VpsVersion.fromStationString(currentVersionSpecific);
    String currentVersionCompatible = VpsVersion.toCompatibleString(platform.getDevicePlatform(), currentVersion);
    // Uses the same classifier choice as latestVPS, so Mac VPS5 stations are compared with VPS5
    // releases.
    Optional<VpsReleaseInfo> releaseInfoVps = latestVPS(station, avastBusiness);

    if (releaseInfoVps.isEmpty()) {
      // Without release info the view carries only the current version: no released version, time
      // or status.
      return ReleaseInfoView.newBuilder().withCurrentVersion(currentVersionCompatible).build();
    }

    VpsVersion latestVersion = releaseInfoVps.get().getVpsVersion();
    String latestVersionCompatible = VpsVersion.toCompatibleString(platform.getDevicePlatform(), latestVersion);
    // isUpToDate of the comparison decides between UP_TO_DATE and OBSOLETE; this method sets no
    // other status.
    ReleaseInfoEquality equality = VpsVersion.compare(currentVersion, latestVersion);

    return ReleaseInfoView
            .newBuilder()
            .withCurrentVersion(currentVersionCompatible)
            .withReleasedTime(releaseInfoVps.get().getReleaseTime())
            .withReleasedVersion(latestVersionCompatible)
            .withReleaseInfoStatus(equality.isUpToDate() ? ReleaseInfoStatus.UP_TO_DATE : ReleaseInfoStatus.OBSOLETE)
            .build();
  }

  @Override
  public ReleaseInfoView compileAntivirusView(Station station, AvastBusiness avastBusiness) {
    ArgumentAssertion.mustNotBeNull(station, "Station");
    ArgumentAssertion.mustNotBeNull(avastBusiness, "AvastBusiness");

    StationPlatform platform = station.getPlatform();
    String currentVersionSpecific = avastBusiness.getProductVer();
    // Parsed with the device platform and shown through toDisplayString in both branches.
    ProductVersion currentVersion = ProductVersion.fromStationString(platform.getDevicePlatform(), currentVersionSpecific);
    Optional<AntivirusReleaseInfo> releaseInfoAntivirus = latestAntivirus(station, avastBusiness);

    if (releaseInfoAntivirus.isEmpty()) {
      return ReleaseInfoView
              .newBuilder()
              .withCurrentVersion(ProductVersion.toDisplayString(platform.getDevicePlatform(), currentVersion))
              .build();
    }

    ProductVersion latestVersion = releaseInfoAntivirus
            .map(AntivirusReleaseInfo::getProductVersion)
            .orElse(null);
    ReleaseInfoEquality equality = ProductVersion.compare(currentVersion, latestVersion);

    return ReleaseInfoView
            .newBuilder()
            .withCurrentVersion(ProductVersion.toDisplayString(platform.getDevicePlatform(), currentVersion))
            .withReleasedTime(releaseInfoAntivirus.map(AbstractReleaseInfo::getReleaseTime).orElse(0L))
            .withReleasedVersion(ProductVersion.toDisplayString(platform.getDevicePlatform(), latestVersion))
            .withReleaseInfoStatus(equality.isUpToDate() ? ReleaseInfoStatus.UP_TO_DATE : ReleaseInfoStatus.OBSOLETE)
            .build();
  }

  @Override
  public ProductVersion getAntivirusVersion(Station station, AvastBusiness avastBusiness) {
    ArgumentAssertion.mustNotBeNull(station, "Station");
    ArgumentAssertion.mustNotBeNull(avastBusiness, "AvastBusiness");

    // Only parses the recorded product string; no release info is consulted.
    StationPlatform platform = station.getPlatform();
    String currentVersionSpecific = avastBusiness.getProductVer();
    return ProductVersion.fromStationString(platform.getDevicePlatform(), currentVersionSpecific);
  }
}
