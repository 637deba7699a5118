/*
 * Declares lookups of the newest VPS and antivirus release info by platform, company, station id,
 * station or station record, plus builders of display views. In the implementation shown,
 * overloads returning plain types give null where the Optional forms would be empty.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.product.antivirus.model.AvastBusiness;
import com.avast.bc.station.model.Station;
import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ProductVersion;
import com.avast.bc.common.model.web.ReleaseInfoView;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface StationReleaseInfoStore {

  /**
   * Platform-wide latest VPS, with no station-specific classifier choice.
   */
  VpsReleaseInfo latestVPS(StationPlatform platform);

  AntivirusReleaseInfo latestAntivirus(ByteString companyId, StationPlatform platform);

  Optional<VpsReleaseInfo> latestVPS(ByteString stationId);

  Optional<VpsReleaseInfo> latestVPS(Station station);

  Optional<VpsReleaseInfo> latestVPS(Station station, AvastBusiness avastBusiness);

  AntivirusReleaseInfo latestAntivirus(ByteString stationId);

  AntivirusReleaseInfo latestAntivirus(Station station);

  /**
   * Returns only the product version, chosen from the device platform and OS rather than from
   * stored station data.
   */
  ProductVersion latestAntivirus(ByteString companyId, DevicePlatform platform, DeviceOs os);

  ProductVersion betaAntivirus(ByteString companyId, DevicePlatform platform, DeviceOs os);

  Optional<AntivirusReleaseInfo> latestAntivirus(Station station, AvastBusiness avastBusiness);

  /**
   * Pairs the station's recorded version with the latest release and an up-to-date or obsolete
   * status.
   */
  ReleaseInfoView compileVPSView(Station station, AvastBusiness avastBusiness);

  ReleaseInfoView compileAntivirusView(Station station, AvastBusiness avastBusiness);

  ProductVersion getAntivirusVersion(Station station, AvastBusiness avastBusiness);
}
