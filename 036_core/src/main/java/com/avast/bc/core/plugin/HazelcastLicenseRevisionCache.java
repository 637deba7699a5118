/*
 * Keeps per-IMEI license revision data in the Hazelcast distributed map named
 * licenseRevisionCache, so every member of the cluster sees the same entries.
 */
package com.avast.bc.core.plugin;

import com.avast.business.hazelcast.AnyObjectXmlStreamSerializer;
import com.avast.business.hazelcast.HazelcastComponent;
import com.avast.business.hazelcast.HazelcastNode;
import com.google.protobuf.ByteString;
import com.hazelcast.core.IMap;
import com.thoughtworks.xstream.XStream;

/**
 * Hazelcast adapter for license revision cache.
 */
public class HazelcastLicenseRevisionCache extends HazelcastComponent implements LicenseRevisionCache {

	private static final String MAP_KEY = "licenseRevisionCache";

	public HazelcastLicenseRevisionCache(final HazelcastNode hazelcastNode) {
		super(hazelcastNode);
		// The serializer is registered in the constructor so that LicenseCachedData values can be
		// stored before put or get is first called.
		node().addSerializer(LicenseRevisionListener.LicenseCachedData.class, new AnyObjectXmlStreamSerializer(new XStream()));
	}

	@Override
	public void put(ByteString imei, long revisionTimestamp, long notAfter, long lastUpdate) {
		getMap().put(imei, new LicenseRevisionListener.LicenseCachedData(revisionTimestamp, notAfter, lastUpdate));
	}

	@Override
	public void invalidate(ByteString imei) {
		// delete removes the entry without returning the old value.
		getMap().delete(imei);
	}

	@Override
	public void invalidate() {
		// clear empties the shared map for all cluster members, not only for this node.
		getMap().clear();
	}

	@Override
	public LicenseRevisionListener.LicenseCachedData get(ByteString imei) {
		return getMap().get(imei);
	}

	private IMap<ByteString, LicenseRevisionListener.LicenseCachedData> getMap() {
		// The map is looked up by name on every call instead of being kept in a field.
		return getHazelcastInstance().getMap(MAP_KEY);
	}
}
