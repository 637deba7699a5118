/*
 * Extends a paged device-view query result with two extra counts, alive and unsupported. Lombok
 * generates getters, setters, equals, hashCode and toString, and the last three include the
 * superclass fields.
 */
package com.avast.bc.device;

import com.avast.bc.device.model.DeviceView;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class DeviceViewConstrainedResult extends ConstrainedQueryResult<DeviceView> {

    private int alive;
    private int unsupported;

    public DeviceViewConstrainedResult(List<DeviceView> data, int total, int totalInContext, int alive, int unsupported) {
        super(data, total, totalInContext);
        this.alive = alive;
        this.unsupported = unsupported;
    }

    /**
     * Copies data, total and totalInContext from an existing result and adds the two counts, so a
     * plain query result can be upgraded without rerunning the query.
     */
    public static DeviceViewConstrainedResult fromConstrainedQueryResult(ConstrainedQueryResult<DeviceView> constrainedQueryResult,
                                                                         int alive, int unsupported) {
        return new DeviceViewConstrainedResult(
                constrainedQueryResult.getData(),
                constrainedQueryResult.getTotal(),
                constrainedQueryResult.getTotalInContext(),
                alive,
                unsupported);
    }
}
