/*
 * In-memory StationOsFactory that keeps created OS objects in a list and hands out ids "id0",
 * "id1" and so on from a counter; reset clears both the list and the counter.
 * createOrGetExistingOs returns the first stored OS whose id equals the given one. Otherwise it
 * stores the object from os.copy() under a fresh id, so a later call with id "id0" returns that
 * stored object.
 */
package com.avast.bc.service.component.station;

import com.avast.bc.station.model.OS;
import com.avast.bc.common.model.db.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryStationOsFactory implements StationOsFactory {

    private int idCounter = 0;

    private final Collection<OS> oses = new ArrayList<>();

    public void reset() {
        idCounter = 0;
        oses.clear();
    }

    @Override
    public OS getByOs(OS os) {
        return null;
    }

    @Override
    public OS getByOsId(ByteString byteString) {
        return null;
    }

    @Override
    public OS getByStation(Station station) {
        return null;
    }

    @Override
    public OS createOrGetExistingOs(OS os) {
        List<OS> snadOS = oses.stream()
                .filter(o -> o.getId().equals(os.getId()))
                .collect(Collectors.toList());

        if (!snadOS.isEmpty()) {
            return snadOS.get(0);
        }

        OS persisted = os.copy();
        persisted.setId(newId());
        oses.add(persisted);
        return persisted;
    }

    private ByteString newId() {
        return ByteString.copyFromUtf8("id" + idCounter++);
    }
}
