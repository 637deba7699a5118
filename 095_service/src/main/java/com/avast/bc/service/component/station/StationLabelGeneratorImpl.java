package com.avast.bc.service.component.station;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.util.StringUtil;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Named;

/**
 * Generates label from station fields name and group.
 * Label is generated as: "{group}\{name}". Mapping of scenarios of particular label generation is covered in
 * {@link #generateStationLabel(String, String, String, String, String)}
 *
 * @see StationLabelGenerator
 */
@Named
public class StationLabelGeneratorImpl implements StationLabelGenerator {

    /** @see StationLabelGenerator#generateStationLabel(Station, Station) */
    @Override
    public String generateStationLabel(Station stationPrev, Station stationNew) {
        ArgumentAssertion.mustNotBeNull(stationPrev, "stationPrev");
        ArgumentAssertion.mustNotBeNull(stationNew, "stationNew");

        return generateStationLabel(stationPrev.getName(), stationNew.getName(), stationPrev.getNetGroup(), stationNew.getNetGroup(), stationPrev.getLabel());
    }

    /** @see StationLabelGenerator#generateStationLabel(String, String, String, String, String) */
    @Override
    public String generateStationLabel(String namePrev, String nameNew, String groupPrev, String groupNew, String labelPrev) {
        // step 1: nameNew should be mandatory field - if it is not set, label generation is skipped
        if (nameNew == null || nameNew.isEmpty()) {
            // Both branches return null, so an empty new name never produces a label.
            if (labelPrev != null && !labelPrev.isEmpty()) {
                // no new label is generated
                return null;
            } else {
                // will not be updated
                return null;
            }
        } else {
            // step 2: if stationPrev is complete(Station label exists, and label has been already generated from some name, folder)
            // we can verify, if stationNew name and folder should trigger or not the label regeneration
            String labelPrevFromComponents = generateStationLabel(namePrev, groupPrev);
            // Step 2 applies only when the previous name yields a label and a previous label
            // exists.
            if (labelPrevFromComponents != null && !labelPrevFromComponents.isEmpty() && labelPrev != null) {
                // E.g. label "office\pc1" built from name "pc1" and group "office", with new name
                // "pc2", returns "office\pc2".
                if (labelPrevFromComponents.equals(labelPrev)) {
                    String labelNew = generateStationLabel(nameNew, groupNew);
                    // null is returned when the regenerated label would be the same.
                    if (labelNew == null || labelNew.equals(labelPrev)) {
                        return null;
                    } else {
                        return labelNew;
                    }
                } else {
                    // s.label has been customized -- not regenerating
                    return null;
                }
            }
            // step 3: We have s.label on stationPrev, but no previous name to generate s.label from current pair
            // name, folder; in this case we can regenerate new s.label just from stationNew name, folder
            if (labelPrev != null) {
                // Reached when no label can be built from the previous name, so the previous label
                // cannot be checked for customization.
                String labelNew = generateStationLabel(nameNew, groupNew);
                if (labelNew == null || labelNew.equals(labelPrev)) {
                    return null;  // already has equal label, no need to mess up database
                } else {
                    return labelNew;
                }
            } else {
                // step 4: no previous label, generate it from stationNew name and group
                String labelNew = generateStationLabel(nameNew, groupNew);

                return labelNew;
            }
        }
    }

    /** @see StationLabelGenerator#generateStationLabel(String, String) */
    @Override
    public String generateStationLabel(String name, String group) {
        String label = null;

        if (name != null && !name.isEmpty()) {
            if (group != null && !group.isEmpty()) {
                // A single backslash separator: group "office" and name "pc1" give "office\pc1".
                label = group + "\\" + name;
            } else {
                label = name;
            }

            // Cropped to the IP length limit of 520.
            return StringUtil.trimcrop(label, StationInfoResponseMapperImpl.STATION_INFO_MAX_LENGTH_IP);
        }

        // A group without a name never yields a label.
        return null;
    }
}
