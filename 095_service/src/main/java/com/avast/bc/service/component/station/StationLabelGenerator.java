package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.Station;

/**
 * Generates current Label for {@link Station} from name and group provisioned in pairs: stationPrev, stationNew.
 * If passed label value resides in a Station, it is validated against generated one out of the name and group:prev.
 *
 * The purpose of the generateStationLabel(String namePrev, String nameNew, String groupPrev, String groupNew, String labelPrev)
 * is to be used in place where Station is incomplete or is not valid at all
 *
 * @see StationLabelGeneratorImpl
 */
public interface StationLabelGenerator {
    /**
     * Generates Station label from Station#name and Station#group of stationPrev, stationNew
     *
     * Generation is done in following scenarios:
     * - stationPrev.getLabel() is not set, no validation is done and Station#label from stationNew is generated
     * - stationNew.getName() is not set: no label is generated
         * ... What is not set: null or empty
     * - stationPrev.getLabel() is set, stationNew.getName() is set
         * and when generated label from pair namePrev, groupPrev equals Station#label from stationPrev
         * it is assumed label was not customized by user and we can regenerate new Station#label for stationNew
         *
     * @param stationPrev Station getName() and getGroup() are used for generation of old Station#label.
     * When {@code stationPrev.getLabel()} is null, no validation is done and Station#label is generated from stationNew.
     * @param stationNew Station getName() and getGroup() are used for generation of new Station#label.
     * When {@code stationPrev.getLabel()} is not null, and pair {@code namePrev, groupPrev} generates that label,
     * label can be generated; otherwise no label is generated
     * @return eventually generated label
     */
    String generateStationLabel(Station stationPrev, Station stationNew);

    /**
     * Same as {@link #generateStationLabel(Station, Station)}, however values are passed as parameters lest entities.
     * This method addresses validation and generation is following cases:
     * - Station entity, which is incomplete - it does not has ID, however label have to be generated somehow,
     *   so dedicated method is needed
     *
     * Particular scenarios of label generation are
     * {@code labelPrev} is not set: no validation is done and {@code nameNew, groupNew} are used for generation of the Label
     * {@code nameNew} is not set: no label is generated
     * {@code labelPrev} is set, {@code nameNew} is set and generated Station#label from pair {@code groupPrev}, {@code namePrev}
     * equals {@code labelPrev}, is assumed {@code labelPrev} was not customized by user, and this is labelRegeneration scenario
     *
     * @param namePrev old name of Station
     * @param nameNew new name of Station
     * @param groupPrev old group of Station
     * @param groupNew new group of Station
     * @param labelPrev old label of Station
     * @return eventually generated label
     */
    String generateStationLabel(String namePrev, String nameNew, String groupPrev, String groupNew, String labelPrev);

    /**
     * Generates Station label from group and name properties.
     * Mainly helper method for methods having more complex signatures.
     *
     * @param name name of the of Station entity
     * @param group group of the Station entity
     * @return generated label
     */
    String generateStationLabel(String name, String group);
}
