/*
 * Serves hard-coded VPS and antivirus versions for each platform and classifier, with no provider
 * or refresh behind them. The one-argument methods delegate to the two-argument ones with the
 * LATEST classifier. Each result is built on every call from literal version strings and release
 * times parsed by Iso8601Util. Where ReleaseInfoStoreImpl is also registered, its @Primary marker
 * makes Spring inject it instead of this bean.
 */
package com.avast.bc.releaseinfo.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.ReleaseInfoStore;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.google.common.base.Optional;

import java.text.ParseException;

import javax.inject.Named;

@Named
public class ReleaseInfoStoreDummy implements ReleaseInfoStore {

	@Override
	public Optional<VpsReleaseInfo> latestVPS(StationPlatform platformType) {
		return latestVPS(platformType, ReleaseInfoClassifier.VPS_LATEST);
	}

	@Override
	public Optional<VpsReleaseInfo> latestVPS(StationPlatform platformType, ReleaseInfoClassifier classifier) {
		try {
			// A null platform or classifier makes the enum switch throw NullPointerException;
			// ReleaseInfoStoreImpl returns absent for the same input.
			switch (platformType) {
				case MAC:
					switch (classifier) {
						case VPS_LATEST:
                            // Both Mac VPS classifiers report the same version string and differ
                            // only in release time.
                            return Optional.of(new VpsReleaseInfo("16022600", Iso8601Util.timestamp("20160226T1004Z")));
                        case VPS_MAC_VPS5:
                            return Optional.of(new VpsReleaseInfo("16022600", Iso8601Util.timestamp("20160226T1019Z")));
                        default:
                            return Optional.absent();
					}
				// Workstation and server fall through to the same answers; any unlisted
				// classifier, including antivirus ones, gives absent.
				case WIN_WKS:
				case WIN_SRV:
					switch (classifier) {
						case VPS_LATEST:
                            return Optional.of(new VpsReleaseInfo("16022600", Iso8601Util.timestamp("20160226T1034Z")));
                        default:
                            return Optional.absent();
					}
				default:
					break;
			}

			return Optional.absent();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return Optional.absent();
	}

	@Override
	public Optional<AntivirusReleaseInfo> latestAntivirus(StationPlatform platformType) {
		return latestAntivirus(platformType, ReleaseInfoClassifier.ANTIVIRUS_LATEST);
	}

	@Override
	public Optional<AntivirusReleaseInfo> latestAntivirus(StationPlatform platformType, ReleaseInfoClassifier classifier) {
		try {
			switch (platformType) {
				case MAC:
					switch (classifier) {
						case ANTIVIRUS_LATEST:
							// Arguments are version text, release time in seconds, then major,
							// minor and build; for example, "2016.11.1.2510" is split into 11, 1
							// and 2510.
							return Optional.of(new AntivirusReleaseInfo("45814-11.7", Iso8601Util.timestamp("20160215T1704Z"), 11, 7, 45814L));
						default:
							return Optional.absent();
					}
				case WIN_WKS:
				case WIN_SRV:
					switch (classifier) {
						case ANTIVIRUS_LATEST:
							return Optional.of(new AntivirusReleaseInfo("2016.11.1.2510", Iso8601Util.timestamp("20160218T1849Z"), 11, 1, 2510L));
						case ANTIVIRUS_WIN_2K15:
							return Optional.of(new AntivirusReleaseInfo("2015.10.4.2509", Iso8601Util.timestamp("20160211T1319Z"), 10, 4, 2509L));
						default:
							return Optional.absent();
					}
				default:
					break;
			}

			return Optional.absent();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return Optional.absent();
	}
}
