/*
 * Turns an AvStatus into ReleaseInfoView values for the virus definitions (VPS) and for the
 * program. Both static methods assert their arguments and parse the current and released versions
 * from station strings. They render those versions for the device platform and map the up-to-date
 * flag to UP_TO_DATE or OBSOLETE. DeviceDetailCompiler.enrichVersions calls both.
 */
package com.avast.bc.appservice.device;

import com.avast.bc.avm.model.AvStatus;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.common.model.web.ReleaseInfoStatus;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.bc.releaseinfo.model.VpsVersion;

import java.time.Instant;

public class ReleaseInfoViewCompiler {

  static ReleaseInfoView compileAvVps(AvStatus avStatus, DevicePlatform devicePlatform) {
    // Both arguments must be non-null before any parsing.
    ArgumentAssertion.mustNotBeNull(avStatus, "AvStatus");
    ArgumentAssertion.mustNotBeNull(devicePlatform, "DevicePlatform");

    // VPS strings are parsed without the platform; only the rendering step uses it.
    VpsVersion currentVersion = VpsVersion.fromStationString(avStatus.getVpsVersion());
    String currentVersionCompatible = VpsVersion.toCompatibleString(devicePlatform, currentVersion);

    VpsVersion latestVersion = VpsVersion.fromStationString(avStatus.getVpsVersionReleased());
    String latestVersionCompatible = VpsVersion.toCompatibleString(devicePlatform, latestVersion);

    // The status comes from the AvStatus flag, not from comparing the parsed versions.
    ReleaseInfoStatus equalityStatus = avStatus.isVpsVersionUpToDate()
        ? ReleaseInfoStatus.UP_TO_DATE
        : ReleaseInfoStatus.OBSOLETE;

    // the released time falls back to 1970-01-01 (epoch second 0) when no release date is known
    Instant releaseDate = avStatus.getVpsVersionReleasedSince();

    return ReleaseInfoView.newBuilder()
        .withCurrentVersion(currentVersionCompatible)
        .withReleasedTime(releaseDate == null ? 0L : releaseDate.getEpochSecond())
        .withReleasedVersion(latestVersionCompatible)
        .withReleaseInfoStatus(equalityStatus)
        .build();
  }

  static ReleaseInfoView compileAvProduct(AvStatus avStatus, DevicePlatform devicePlatform) {
    ArgumentAssertion.mustNotBeNull(avStatus, "AvStatus");
    ArgumentAssertion.mustNotBeNull(devicePlatform, "DevicePlatform");

    // Unlike VPS, program versions need the platform already at parsing.
    ProductVersion currentVersion = ProductVersion.fromStationString(devicePlatform, avStatus.getProgramVersion());
    String currentVersionCompatible = ProductVersion.toDisplayString(devicePlatform, currentVersion);

    ProductVersion latestVersion = ProductVersion.fromStationString(devicePlatform, avStatus.getProgramVersionReleased());
    String latestVersionCompatible = ProductVersion.toDisplayString(devicePlatform, latestVersion);

    // As with VPS, the status is taken from AvStatus rather than from the versions shown.
    ReleaseInfoStatus equalityStatus = avStatus.isProgramVersionUpToDate()
        ? ReleaseInfoStatus.UP_TO_DATE
        : ReleaseInfoStatus.OBSOLETE;

    // the released time falls back to 1970-01-01 (epoch second 0) when no release date is known
    Instant releaseDate = avStatus.getProgramVersionReleasedSince();

    return ReleaseInfoView.newBuilder()
        .withCurrentVersion(currentVersionCompatible)
        .withReleasedTime(releaseDate == null ? 0L : releaseDate.getEpochSecond())
        .withReleasedVersion(latestVersionCompatible)
        .withReleaseInfoStatus(equalityStatus)
        .build();
  }

}
