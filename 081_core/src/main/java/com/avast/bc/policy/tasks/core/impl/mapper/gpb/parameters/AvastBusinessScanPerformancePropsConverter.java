/*
 * Converts the performance settings of a standard scan between the protobuf PerformanceProps
 * message and the AvastBusinessScanPerformanceProps model. Three scalar fields are copied directly
 * and the priority is handed to AvastBusinessScanPerformancePropsPriorityConverter. An unset
 * protobuf field becomes null in the model, and a null model field is left unset, so presence is
 * kept in both directions.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanPerformanceProps;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan;

public class AvastBusinessScanPerformancePropsConverter implements GpbModelConverter<AvastAVTaskStdScan.PerformanceProps, AvastBusinessScanPerformanceProps> {

    @Override
    public AvastBusinessScanPerformanceProps toModel(AvastAVTaskStdScan.PerformanceProps gpb) {
        // Each hasX() check stops the field's protobuf default from being read as an explicit
        // setting. Without it, an unset field would reach the model as a concrete value instead of
        // null.
        AvastBusinessScanPerformanceProps.Builder modelBuilder = AvastBusinessScanPerformanceProps.newBuilder()
                .withConsultusn(gpb.hasConsultusn() ? gpb.getConsultusn() : null)
                .withPopulatetusn(gpb.hasPopulatetusn() ? gpb.getPopulatetusn() : null)
                .withScanfilesordered(gpb.hasScanfilesordered() ? gpb.getScanfilesordered() : null)
                .withPriority(gpb.hasPriority() ? new AvastBusinessScanPerformancePropsPriorityConverter().toModel(gpb.getPriority()) : null);

        return modelBuilder.build();
    }

    @Override
    public AvastAVTaskStdScan.PerformanceProps toGpb(AvastBusinessScanPerformanceProps model) {
        AvastAVTaskStdScan.PerformanceProps.Builder gpbBuilder = AvastAVTaskStdScan.PerformanceProps.newBuilder();

        // Protobuf builder setters throw NullPointerException on null, so each field is set only
        // when the model holds a value.
        if (model.getConsultusn() != null) {
            gpbBuilder.setConsultusn(model.getConsultusn());
        }
        if (model.getPopulatetusn() != null) {
            gpbBuilder.setPopulatetusn(model.getPopulatetusn());
        }
        if (model.getScanfilesordered() != null) {
            gpbBuilder.setScanfilesordered(model.getScanfilesordered());
        }

        if (model.getPriority() != null) {
            gpbBuilder.setPriority(new AvastBusinessScanPerformancePropsPriorityConverter().toGpb(model.getPriority()));
        }

        return gpbBuilder.build();
    }
}
