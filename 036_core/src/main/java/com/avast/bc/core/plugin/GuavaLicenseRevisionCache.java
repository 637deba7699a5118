/*
 * Keeps license revision data per IMEI in a local in-memory Guava cache, one entry per key, and
 * drops each entry a fixed number of minutes after it was last written.
 */
package com.avast.bc.core.plugin;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.protobuf.ByteString;

import java.util.concurrent.TimeUnit;

/**
 * Guava adapter for Cache with LicenseStates.
 */
public class GuavaLicenseRevisionCache implements LicenseRevisionCache {

	private final Cache<ByteString, LicenseRevisionListener.LicenseCachedData> cache;

	/**
	 * Creates a new guava cache for license states.
	 * Entries expire expireAfterWriteMinutes after they were written.
	 */
	public GuavaLicenseRevisionCache(final int expireAfterWriteMinutes) {
		// Expiry counts from the latest put, so putting an IMEI again restarts its timer, and
		// reads do not extend it.
		this.cache = CacheBuilder.newBuilder().expireAfterWrite(expireAfterWriteMinutes, TimeUnit.MINUTES).build();
	}

	@Override
	public void put(ByteString imei, long revisionTimestamp, long notAfter, long lastUpdate) {
		this.cache.put(imei, new LicenseRevisionListener.LicenseCachedData(revisionTimestamp, notAfter, lastUpdate));
	}

	@Override
	public void invalidate(ByteString imei) {
		this.cache.invalidate(imei);
	}

	@Override
	public void invalidate() {
		this.cache.invalidateAll();
	}

	@Override
	public LicenseRevisionListener.LicenseCachedData get(ByteString imei) {
		// getIfPresent returns null for a missing or expired entry and never loads one.
		return this.cache.getIfPresent(imei);
	}
}
