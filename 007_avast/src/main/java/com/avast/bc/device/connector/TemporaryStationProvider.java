package com.avast.bc.device.connector;

import com.avast.bc.device.model.Device;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import javax.annotation.Nullable;

/**
 * Provides access to a station that represents a device.
 *
 * @deprecated Temporary bridge between devices and stations.
 */
@Deprecated
public interface TemporaryStationProvider {

    /**
     * Returns a station that represents the device.
     *
     * @param deviceId Device ID
     * @return station that represents the device (or null if not found)
     * @deprecated Temporary bridge between devices and stations.
     */
    @Nullable
    @Deprecated
    Station getByDeviceId(ByteString deviceId);

    /**
     * {@link #getByDeviceId(ByteString)}
     *
     * @param includeDeletedStations
     *         if true will return also station that is soft-deleted
     * @deprecated See {@link #getByDeviceId(ByteString)}
     */
    @Nullable
    @Deprecated
    Station getByDeviceId(ByteString deviceId, boolean includeDeletedStations);

    /**
     * {@link #getByDeviceId(ByteString)}
     *
     * @deprecated See {@link #getByDeviceId(ByteString)}
     */
    @Nullable
    @Deprecated
    ByteString getDeviceIdByStationId(ByteString stationId);

    /**
     * {@link #getDeviceIdByStationId(ByteString)}
     *
     * @param includeDeletedStations
     *         if true will return also station that is soft-deleted
     * @deprecated See {@link #getDeviceIdByStationId(ByteString)}
     */
    @Nullable
    @Deprecated
    ByteString getDeviceIdByStationId(ByteString stationId, boolean includeDeletedStations);

    /**
     * {@link #getByDeviceId(ByteString)}
     *
     * @deprecated See {@link #getByDeviceId(ByteString)}
     */
    @Nullable
    @Deprecated
    ByteString getStationIdByDeviceId(ByteString deviceId);

    /**
     * {@link #getByDeviceId(ByteString)}
     *
     * @deprecated See {@link #getByDeviceId(ByteString)}
     */
    @Deprecated
    Device getDeviceByStationId(ByteString stationId);
}
