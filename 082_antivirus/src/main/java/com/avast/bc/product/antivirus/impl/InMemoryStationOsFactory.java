/*
 * In-memory OS store: createOrGetExistingOs keeps OS entries in a list and numbers new ones with a
 * counter, and reset empties the list and sets the counter back to zero.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.product.antivirus.StationOsFactory;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class InMemoryStationOsFactory implements StationOsFactory {

	private int idCounter = 0;

	private final Collection<OS> oses = new ArrayList<>();

	public InMemoryStationOsFactory() {

	}

	public void reset() {
		this.idCounter = 0;
		this.oses.clear();

	}

	@Override
	public OS getByOs(OS os) {
		return null;
	}

	@Override
	public OS getByOsId(ByteString osId) {
		return null;
	}

	@Override
	public OS getByStation(Station station) {
		return null;
	}

	@Override
	public OS createOrGetExistingOs(OS os) {

		// Returns the first stored OS whose id equals the given one; otherwise a copy gets a fresh
		// id, is stored and is returned.
		List<OS> snadOS = oses.stream().filter(o -> o.getId().equals(os.getId())).collect(Collectors.toList());
		if (!snadOS.isEmpty()) {
			return snadOS.get(0);
		}

		OS persisted = os.copy();
		persisted.setId(newId());
		oses.add(persisted);
		return persisted;
	}

	private ByteString newId() {
		// Post-increment gives "id0" first, then "id1", and so on; after reset the sequence starts
		// again from "id0".
		return ByteString.copyFromUtf8("id" + idCounter++);
	}

}
