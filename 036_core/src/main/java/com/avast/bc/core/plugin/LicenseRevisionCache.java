/*
 * Per-station store of license revision, renewal time and last license update, with single-station
 * and full invalidation.
 */
package com.avast.bc.core.plugin;

import com.google.protobuf.ByteString;

public interface LicenseRevisionCache {
	void put(ByteString senderId, long revision, long renewalTimestamp, long licenseLastUpdate);

	void invalidate(ByteString stationId);

	void invalidate();

	LicenseRevisionListener.LicenseCachedData get(ByteString stationId);
}
