/*
 * Builds a device status resource from the station's reported antivirus data plus optional release
 * info, both for VPS and for the program. For each of the two it records the installed version and
 * when it last changed. It also records the latest released version, its release time, and an
 * up-to-date flag computed by the version types' compare methods. Missing release info leaves the
 * released fields null, and a zero timestamp becomes a null instant.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.device.resource.DeviceStatusResource;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.avast.bc.releaseinfo.model.VpsVersion;

import java.time.Instant;
import java.util.Optional;

public class DeviceStatusConverter {

    public static DeviceStatusResource from(String deviceId, DeviceIdType deviceIdType, DevicePlatform devicePlatform,
                                            AvastBusiness avastBusiness, Optional<VpsReleaseInfo> releaseInfoVps, Optional<AntivirusReleaseInfo> releaseInfoAntivirus) {

        VpsVersion vpsVersionInstalled = VpsVersion.fromStationString(avastBusiness.getVirDefVer());
        // Without VPS release info, fromStationString receives null and the comparison still runs.
        // The program check below instead skips its comparison in that case.
        VpsVersion vpsVersionLatest = VpsVersion.fromStationString(releaseInfoVps.map(VpsReleaseInfo::getVersion).orElse(null));
        boolean vpsUpToDate = VpsVersion.compare(vpsVersionInstalled, vpsVersionLatest).isUpToDate();

        ProductVersion programVersionInstalled = ProductVersion.fromStationString(devicePlatform, avastBusiness.getProductVer());
        ProductVersion programVersionLatest = releaseInfoAntivirus.map(AntivirusReleaseInfo::getProductVersion).orElse(null);
        // A missing latest program version counts as up to date, so ProductVersion.compare runs
        // only when release info is present.
        boolean programUpToDate = programVersionLatest == null
                || ProductVersion.compare(programVersionInstalled, programVersionLatest).isUpToDate();

        // Station change times are read as epoch milliseconds, while release times are read as
        // epoch seconds, so each goes through its matching helper. Missing release info defaults
        // the release time to 0, which secondsToInstant turns into null.
        return DeviceStatusResource.builder()
                .withDeviceId(deviceId)
                .withDeviceIdType(deviceIdType)
                .withVpsVersion(avastBusiness.getVirDefVer())
                .withVpsVersionChangedSince(millisToInstant(avastBusiness.getVirDefVerChanged()))
                .withVpsVersionReleased(releaseInfoVps.map(VpsReleaseInfo::getVersion).orElse(null))
                .withVpsVersionReleasedSince(secondsToInstant(releaseInfoVps.map(VpsReleaseInfo::getReleaseTime).orElse(0L)))
                .withVpsVersionUpToDate(vpsUpToDate)
                .withProgramVersion(avastBusiness.getProductVer())
                .withProgramVersionChangedSince(millisToInstant(avastBusiness.getProductVerChanged()))
                .withProgramVersionReleased(releaseInfoAntivirus.map(AntivirusReleaseInfo::getVersion).orElse(null))
                .withProgramVersionReleasedSince(secondsToInstant(releaseInfoAntivirus.map(AntivirusReleaseInfo::getReleaseTime).orElse(0L)))
                .withProgramVersionUpToDate(programUpToDate)
                .withRestartIsRequired(avastBusiness.getRestartIsRequired())
                .withDriverBlockedInteractionRequired(avastBusiness.getDriverBlockedInteractionRequired())
                .build();
    }

    /**
     * Zero maps to null rather than to the epoch instant. For example, 1500 becomes the instant
     * 1.5 seconds after the epoch.
     */
    private static Instant millisToInstant(long millis) {
        if (millis == 0) {
            return null;
        }

        return Instant.ofEpochMilli(millis);
    }

    /**
     * Same zero-to-null rule as millisToInstant, but the input is whole seconds, so 90 gives the
     * instant 90 seconds after the epoch.
     */
    private static Instant secondsToInstant(long seconds) {
        if (seconds == 0) {
            return null;
        }

        return Instant.ofEpochSecond(seconds);
    }
}
