/*
 * Declares OS lookups by OS value, OS id or station, plus a create-or-get operation for OS
 * records.
 */
package com.avast.bc.product.antivirus;

import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

public interface StationOsFactory {

  OS getByOs(OS os);

  OS getByOsId(ByteString osId);

  OS getByStation(Station station);

  OS createOrGetExistingOs(OS os);

}
