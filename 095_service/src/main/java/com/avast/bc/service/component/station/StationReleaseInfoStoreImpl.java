package com.avast.bc.service.component.station;

import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.model.db.AvastBusiness;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.bc.releaseinfo.ReleaseInfoStore;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.ReleaseInfoEquality;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsVersion;
import com.avast.bc.service.component.product.avastbusiness.AvastBusinessManager;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import static com.avast.bc.common.model.web.ReleaseInfoStatus.OBSOLETE;
import static com.avast.bc.common.model.web.ReleaseInfoStatus.UP_TO_DATE;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

/**
 * Picks the release classifier per platform, so older Mac VPS and non-upgradable Windows antivirus
 * installs are compared against their own release line rather than the newest one.
 */
@Named
public class StationReleaseInfoStoreImpl implements StationReleaseInfoStore {

    private StationDao stationDao;
    private AvastBusinessManager avastBusinessManager;
    private ReleaseInfoStore releaseInfoStore;

    @Inject
    public StationReleaseInfoStoreImpl(StationDao stationDao,
                                       AvastBusinessManager avastBusinessManager,
                                       ReleaseInfoStore releaseInfoStore) {
        this.stationDao = stationDao;
        this.avastBusinessManager = avastBusinessManager;
        this.releaseInfoStore = releaseInfoStore;
    }

    @Override
    public VpsReleaseInfo latestVPS(ByteString stationId) {
        return latestVPS(stationDao.getCheckExists(stationId));
    }

    @Override
    public VpsReleaseInfo latestVPS(Station station) {
        // The AvastBusiness comes from the manager. A null from it fails the AvastBusiness
        // assertion in the two-argument overload.
        return latestVPS(station, avastBusinessManager.getByStation(station));
    }

    @Override
    public VpsReleaseInfo latestVPS(Station station, AvastBusiness avastBusiness) {
        mustNotBeNull(station, "Station");
        mustNotBeNull(avastBusiness, "AvastBusiness");

        // Determine the platform
        StationPlatform platform = station.getPlatform();

        // Get the latest VPS version for the platform
        ReleaseInfoClassifier releaseInfoClassifier = ReleaseInfoClassifier.VPS_LATEST;
        // Only Mac stations are remapped. A null or empty product version keeps VPS_LATEST.
        if (platform == StationPlatform.MAC) {
            // Remap the classifier for MacOS VC with a product major version below 11
            String productVer = avastBusiness.getProductVer();
            if (productVer != null && !productVer.isEmpty()) {
                ProductVersion productVersion = ProductVersion.fromStationString(platform, productVer);
                // Major versions 1 to 10 map to VPS_MAC_VPS5. Major 11 and above, or 0, stay on
                // VPS_LATEST, so major 10 gives VPS5 and major 11 gives latest.
                if (productVersion.getMajor() > 0 && productVersion.getMajor() < 11 ) {
                    releaseInfoClassifier = ReleaseInfoClassifier.VPS_MAC_VPS5;
                }
            }
        }

        // An absent release becomes null, and callers must handle it.
        return releaseInfoStore.latestVPS(platform, releaseInfoClassifier).orNull();
    }

    @Override
    public AntivirusReleaseInfo latestAntivirus(ByteString stationId) {
        return latestAntivirus(stationDao.getCheckExists(stationId));
    }

    @Override
    public AntivirusReleaseInfo latestAntivirus(Station station) {
        return latestAntivirus(station, avastBusinessManager.getByStation(station));
    }

    @Override
    public AntivirusReleaseInfo latestAntivirus(Station station, AvastBusiness avastBusiness) {
        mustNotBeNull(station, "Station");
        mustNotBeNull(avastBusiness, "AvastBusiness");

        // Determine the platform
        StationPlatform platform = station.getPlatform();

        // Get the latest Antivirus version for the platform
        ReleaseInfoClassifier releaseInfoClassifier = ReleaseInfoClassifier.ANTIVIRUS_LATEST;
        if (platform == StationPlatform.WIN_SRV || platform == StationPlatform.WIN_WKS) {
            // Remap the classifier for Windows VC which is not updatable to the next major version
            Boolean updatableToNextMajor = avastBusiness.getUpdatableToNextMajor();
            // Only an explicit false remaps to ANTIVIRUS_WIN_2K15. A null flag keeps
            // ANTIVIRUS_LATEST.
            if (updatableToNextMajor != null && !updatableToNextMajor) {
                releaseInfoClassifier = ReleaseInfoClassifier.ANTIVIRUS_WIN_2K15;
            }
        }

        return releaseInfoStore.latestAntivirus(platform, releaseInfoClassifier).orNull();
    }

    @Override
    public ReleaseInfoView compileVPSView(Station station, AvastBusiness avastBusiness) {
        mustNotBeNull(station, "Station");
        mustNotBeNull(avastBusiness, "AvastBusiness");

        // Determine the platform
        StationPlatform platform = station.getPlatform();

        // Get VPS version from VC as string
        String currentVersionSpecific = avastBusiness.getVirDefVer();

        // Convert VC VPS version string into nice VpsVersion object
        VpsVersion currentVersion = VpsVersion.fromStationString(currentVersionSpecific);

        // Convert it back to compatible string and compare it with the latest one to get appropriate info out for UI
        String currentVersionCompatible =  VpsVersion.toCompatibleString(platform, currentVersion);

        // Get the latest VPS release information from the store (may not exist yet :))
        VpsReleaseInfo releaseInfoVps = latestVPS(station, avastBusiness);

        // Without release info, the view carries only the current version. Released time, released
        // version and status stay at the builder defaults.
        if (releaseInfoVps == null) {
            // In case the release info is not present yet, we just compile current version from VC and leave all
            // other attributes set to defaults.
            return ReleaseInfoView.newBuilder()
                    .withCurrentVersion(currentVersionCompatible)
                    .build();
        }

        VpsVersion latestVersion = releaseInfoVps.getVpsVersion();
        // Both versions are formatted for the same platform, so the current and released strings
        // in the view use one format.
        String latestVersionCompatible = VpsVersion.toCompatibleString(platform, latestVersion);

        // Status is decided on the parsed versions, not on the display strings. Anything
        // isUpToDate() rejects is shown as OBSOLETE.
        ReleaseInfoEquality equality = VpsVersion.compare(currentVersion, latestVersion);

        return ReleaseInfoView.newBuilder()
                .withCurrentVersion(currentVersionCompatible)
                .withReleasedTime(releaseInfoVps.getReleaseTime())
                .withReleasedVersion(latestVersionCompatible)
                .withReleaseInfoStatus(equality.isUpToDate() ? UP_TO_DATE : OBSOLETE)
                .build();
    }

    @Override
    public ReleaseInfoView compileAntivirusView(Station station, AvastBusiness avastBusiness) {
        mustNotBeNull(station, "Station");
        mustNotBeNull(avastBusiness, "AvastBusiness");

        // Determine the platform
        StationPlatform platform = station.getPlatform();

        // Get Antivirus product version from VC as string
        String currentVersionSpecific = avastBusiness.getProductVer();

        // Convert VC AV product version string into nice ProductVersion object
        ProductVersion currentVersion = ProductVersion.fromStationString(platform, currentVersionSpecific);

        // Get the latest Antivirus release information from the store (may not exist yet :))
        AntivirusReleaseInfo releaseInfoAntivirus = latestAntivirus(station, avastBusiness);

        // Same fallback as for VPS: only the current version is filled in when no release is
        // stored.
        if (releaseInfoAntivirus == null) {
            // In case the release info is not present yet, we just compile current version from VC and leave all
            // other attributes set to defaults.
            return ReleaseInfoView.newBuilder()
                    .withCurrentVersion(ProductVersion.toDisplayString(platform, currentVersion))
                    .build();
        }

        ProductVersion latestVersion = releaseInfoAntivirus.getProductVersion();

        // Compared as parsed ProductVersion objects. Display formatting is applied only when
        // building the view.
        ReleaseInfoEquality equality = ProductVersion.compare(currentVersion, latestVersion);

        return ReleaseInfoView.newBuilder()
                .withCurrentVersion(ProductVersion.toDisplayString(platform, currentVersion))
                .withReleasedTime(releaseInfoAntivirus.getReleaseTime())
                .withReleasedVersion(ProductVersion.toDisplayString(platform, latestVersion))
                .withReleaseInfoStatus(equality.isUpToDate() ? UP_TO_DATE : OBSOLETE)
                .build();
    }
}
