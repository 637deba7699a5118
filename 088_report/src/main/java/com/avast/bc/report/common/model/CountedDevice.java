package com.avast.bc.report.common.model;

import com.avast.bc.station.model.StationSnapshot;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * A device as it is counted in a report: by its id. The name it had when it was counted is kept
 * for devices removed since; snapshots of one device with different names count as one.
 */
public final class CountedDevice {

    private final ByteString id;
    private final String name;

    private CountedDevice(ByteString id, String name) {
        this.id = id;
        this.name = name;
    }

    public static CountedDevice of(StationSnapshot station) {
        return new CountedDevice(station.getId(), station.getName());
    }

    public ByteString getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equal(id, ((CountedDevice) obj).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("id", id).add("name", name).toString();
    }
}
