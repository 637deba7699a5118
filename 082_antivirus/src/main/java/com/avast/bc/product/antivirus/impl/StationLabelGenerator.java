package com.avast.bc.product.antivirus.impl;

import com.avast.bc.station.model.Station;

/**
 * Station label generator based on altered Station objects. For direct generation label can be generated from just group and name.
 */
public interface StationLabelGenerator
{
	/**
	 * Generates station label for changed station object.
	 *
	 * @param stationPrev - previous value of station.
	 * @param stationNew - new value.
	 * @return String station label if station label needs to be changed, null otherwise.
	 */
	String generateStationLabel(Station stationPrev, Station stationNew);

	/**
	 * Generates station label for changed station object.
	 *
	 * @param namePrev - previous station name.
	 * @param nameNew - new station name.
	 * @param groupPrev - previous station group.
	 * @param groupNew - new station group.
	 * @param labelPrev - label of previous station name.
	 *
	 * @return String station label if station label needs to be changed, null otherwise.
	 */
	String generateStationLabel(String namePrev, String nameNew, String groupPrev, String groupNew, String labelPrev);

	/**
	 * Generates station label based on group and station name info.
	 *
	 * @param name - Station name.
	 * @param group - Station group which includes parent station groups.
	 * @return new generated label.
	 */
	String generateStationLabel(String name, String group);
}
