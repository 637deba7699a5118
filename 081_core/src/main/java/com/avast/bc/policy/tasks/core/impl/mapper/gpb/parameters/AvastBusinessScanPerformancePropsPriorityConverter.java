/*
 * Maps the scan priority between the protobuf enum PerformanceProps.Priority and
 * AvastBusinessScanPerformancePropsPriority by pairing the three constants prioLow, prioNormal and
 * prioHigh by name. AvastBusinessScanPerformancePropsConverter calls it only after confirming that
 * the priority is present, since a null argument throws NullPointerException at either switch.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformancePropsPriority;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanPerformancePropsPriorityConverter implements GpbModelConverter<AvastAVTaskStdScan.PerformanceProps.Priority, AvastBusinessScanPerformancePropsPriority> {

    @Override
    public AvastBusinessScanPerformancePropsPriority toModel(AvastAVTaskStdScan.PerformanceProps.Priority gpb) {
        switch (gpb) {
            case prioLow:
                return AvastBusinessScanPerformancePropsPriority.prioLow;
            case prioNormal:
                return AvastBusinessScanPerformancePropsPriority.prioNormal;
            case prioHigh:
                return AvastBusinessScanPerformancePropsPriority.prioHigh;
            // Any other protobuf constant, such as one added to the enum without a case here, ends
            // in IllegalArgumentException naming the value.
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    @Override
    public AvastAVTaskStdScan.PerformanceProps.Priority toGpb(AvastBusinessScanPerformancePropsPriority model) {
        switch (model) {
            case prioLow:
                return AvastAVTaskStdScan.PerformanceProps.Priority.prioLow;
            case prioNormal:
                return AvastAVTaskStdScan.PerformanceProps.Priority.prioNormal;
            case prioHigh:
                return AvastAVTaskStdScan.PerformanceProps.Priority.prioHigh;
            // The same rule holds on the model side. The message says model, so the direction of a
            // failure is visible.
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
