/*
 * Builds random station snapshots for generated events from a fixed pool of fourteen named
 * stations. createStation draws a station and a health value from the caller's Random.
 * createStationSnapshotWithFlags wraps such a snapshot together with one random flag type. Because
 * the pool is fixed, events built during a run keep reusing the same small set of station
 * identities, which lets them be grouped per station.
 */
package com.avast.bc.eventstore.generator.common;

import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.station.event.StationSnapshotWithFlags;
import com.avast.bc.station.model.StationFlagType;
import com.avast.bc.station.model.StationHealth;
import com.avast.bc.station.model.StationSnapshot;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.common.collect.Sets;
import com.google.protobuf.ByteString;

import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang3.tuple.ImmutablePair;

public class StationSnapshotGenerator {
    private StationSnapshotGenerator() {
    }

    /**
     * Each id is tied to exactly one name, so two snapshots with the same id always carry the same
     * name; adding a pair widens the pool that createStation picks from.
     */
    private static final ImmutablePair<ByteString, String>[] STATION_NAMES = new ImmutablePair[]{
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000001")), "Alpha-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000002")), "Bravo-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000003")), "Charlie-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000004")), "Delta-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000005")), "Echo-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000006")), "Foxtrot-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000007")), "Golf-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000008")), "Hotel-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000009")), "India-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000010")), "Juliett-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000011")), "Kilo-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000012")), "Lima-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000013")), "Oscar-PC"),
            new ImmutablePair(UUIDByteStringMapper.uuidToByteString(UUID.fromString("00000000-0000-0000-0000-000000000014")), "Papa-PC")
    };

    public static StationSnapshot createStation(Random random) {
        // This is a uniform pick over the fourteen entries, and getKey returns the same ByteString
        // each time a given entry is chosen.
        ImmutablePair<ByteString, String> station = STATION_NAMES[random.nextInt(STATION_NAMES.length)];
        StationSnapshot stationSnapshot = new StationSnapshot();
        stationSnapshot.setId(station.getKey());
        stationSnapshot.setName(station.getValue());
        stationSnapshot.setHealth(RandomUtil.getRandomValue(StationHealth.class, random));
        // Status is fixed, so only the id, name and health vary between calls.
        stationSnapshot.setStatus(StationStatus.APPROVED);
        return stationSnapshot;
    }

    public static StationSnapshotWithFlags createStationSnapshotWithFlags(Random random) {
        // The flag is drawn before the station, so with a seeded Random, swapping these two lines
        // changes which station and health each flag is paired with.
        StationFlagType stationFlagType = RandomUtil.getRandomValue(StationFlagType.class, random);
        StationSnapshot stationSnapshot = createStation(random);

        StationSnapshotWithFlags stationSnapshotWithFlags = new StationSnapshotWithFlags();
        stationSnapshotWithFlags.setId(stationSnapshot.getId());
        stationSnapshotWithFlags.setName(stationSnapshot.getName());
        stationSnapshotWithFlags.setHealth(stationSnapshot.getHealth());
        // The flag set holds exactly one entry per snapshot.
        stationSnapshotWithFlags.setStationFlags(Sets.newHashSet(stationFlagType));
        stationSnapshotWithFlags.setStatus(stationSnapshot.getStatus());
        // createStation never sets ip, osId or platform, so these three copy whatever a fresh
        // StationSnapshot holds.
        stationSnapshotWithFlags.setIp(stationSnapshot.getIp());
        stationSnapshotWithFlags.setOsId(stationSnapshot.getOsId());
        stationSnapshotWithFlags.setPlatform(stationSnapshot.getPlatform());

        return stationSnapshotWithFlags;
    }
}
