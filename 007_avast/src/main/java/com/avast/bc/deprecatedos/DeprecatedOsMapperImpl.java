/*
 * Spring component implementing DeprecatedOsMapper by copying the OS and deprecated-since values
 * into a new DeprecatedOsView; the list form reuses the single-item mapping for each element.
 */
package com.avast.bc.deprecatedos;

import com.avast.bc.deprecatedos.model.DeprecatedOs;
import com.avast.bc.deprecatedos.model.DeprecatedOsView;
import com.avast.business.api.device.DeviceOs;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class DeprecatedOsMapperImpl implements DeprecatedOsMapper {

    @Override
    public DeprecatedOsView map(DeprecatedOs deprecatedOs) {
        // A null source yields null rather than an empty view.
        if (deprecatedOs == null) {
            return null;
        }

        DeviceOs deviceOs_ = null;
        Instant deprecatedSince = null;

        deviceOs_ = deprecatedOs.getDeprecatedOs();
        deprecatedSince = deprecatedOs.getDeprecatedSince();

        DeprecatedOsView deprecatedOsView_ = new DeprecatedOsView(deviceOs_, deprecatedSince);

        return deprecatedOsView_;
    }

    @Override
    public List<DeprecatedOsView> map(List<DeprecatedOs> deprecatedOsList) {
        // A null list gives null, not an empty list; null elements become null entries, and order
        // is kept.
        if (deprecatedOsList == null) {
            return null;
        }

        // Presized to the input length, since each input yields exactly one entry.
        List<DeprecatedOsView> list = new ArrayList<DeprecatedOsView>(deprecatedOsList.size());
        for (DeprecatedOs deprecatedOs : deprecatedOsList) {
            list.add(map(deprecatedOs));
        }

        return list;
    }
}
