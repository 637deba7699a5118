package com.avast.bc.device.impl;

import com.avast.bc.device.model.Device;
import com.avast.bc.device.model.DeviceLabelGenerator;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.common.util.StringUtil;

import javax.annotation.Nullable;
import javax.inject.Named;

@Named
public class DeviceLabelGeneratorImpl implements DeviceLabelGenerator {
    /**
     * The length limit handed to StringUtil.trimcrop for every generated label.
     */
    private final int MaxDeviceLabelLength = 520;

    @Override
    @Nullable
    public String generateDeviceLabel(Device devicePrev, Device deviceNew) {
        ArgumentAssertion.mustNotBeNull(devicePrev, "devicePrev");
        ArgumentAssertion.mustNotBeNull(deviceNew, "deviceNew");

        return generateDeviceLabel(devicePrev.getName(), deviceNew.getName(), devicePrev.getNetGroup(), deviceNew.getNetGroup(),
                devicePrev.getLabel());
    }

    /**
     * generateDeviceLabel
     * Generate device label in format <NetGroupName>\<DeviceName> if some of components changes, otherwise does nothing.
     *
     * @param namePrev   previous device name
     * @param nameNew    new device name
     * @param groupPrev  previous Net group name
     * @param groupNew   new Net group name
     * @param labelPrev  previous device lable
     * @return label to store or null if nothing to do
     */
    @Override
    @Nullable
    public String generateDeviceLabel(String namePrev, String nameNew, String groupPrev, String groupNew, String labelPrev) {
        // An empty new name never replaces an existing non-empty label.
        if ((nameNew == null || nameNew.isEmpty()) && labelPrev != null && !labelPrev.isEmpty()) {
            return null; // Keep old label
        }

        // Rebuilds the label the previous name and group would have produced. This shows whether
        // the stored label was generated or edited by hand.
        String labelPrevFromComponents = generateDeviceLabel(namePrev, groupPrev);
        if (labelPrevFromComponents == null || labelPrevFromComponents.isEmpty() || labelPrev == null) {
            // No previous label available, generate new label
            if (labelPrev != null) {
                // Label to update. generate new one
                String labelNew = generateDeviceLabel(nameNew, groupNew);
                // Returns null when the new label is unchanged, so the caller stores nothing.
                return (labelNew == null || labelNew.equals(labelPrev)) ? null : labelNew; // Return updated label, if it is different to old label
            } else {
                 // With no stored label, returns the newly built label. This is null when nameNew
                 // is empty.
                 return generateDeviceLabel(nameNew, groupNew);
            }
        }

        // Check if label for previous name/groups match label from old setting.
        // When it is changed, keep stored label
        return labelPrevFromComponents.equals(labelPrev)
                // Update label, if it changed
                ? ((generateDeviceLabel(nameNew, groupNew)) == null || generateDeviceLabel(nameNew, groupNew).equals(labelPrev)
                ? null : generateDeviceLabel(nameNew, groupNew))
                : null; // Keep old label
    }

    @Override
    public String generateDeviceLabel(String name, String group)
    {
        String label = null;
        if(name != null && !name.isEmpty()) {
            if (group != null && !group.isEmpty()) {
                // Produces group, a single backslash, then name. For example, group "Office" and
                // name "PC1" give "Office\PC1".
                label = group + "\\" + name;
            } else {
                label = name;
            }

            return StringUtil.trimcrop(label, MaxDeviceLabelLength);
        }

        // Returns null when there is no name, even if a group is present.
        return null;
    }
}
