/*
 * Converts scan action properties between the protobuf message and the client model. The two flags
 * are copied directly, the packed-file setting goes through the pack-files converter, and the pup,
 * suspicious and virus action lists each go through the action converter. Optional fields map
 * unset to null and back; the three lists are repeated fields without a presence check.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessScanActionProps;
import com.avast.bc.proto.AvastTaskAV.AvastAVTaskStdScan.ActionProps;

public class AvastBusinessScanActionPropsConverter
        implements GpbModelConverter<ActionProps, AvastBusinessScanActionProps> {

    @Override
    public AvastBusinessScanActionProps toModel(ActionProps gpb) {
        // The repeated lists need no has-check because protobuf list getters return an empty list
        // when nothing is set, so the action converter receives an empty list rather than null.
        var modelBuilder = AvastBusinessScanActionProps.newBuilder()
                .withAutoapply(gpb.hasAutoapply() ? gpb.getAutoapply() : null)
                .withOnstartup(gpb.hasOnstartup() ? gpb.getOnstartup() : null)
                .withPackedfile(gpb.hasPackedfile() ? new AvastBusinessScanActionPropsPackFilesConverter().toModel(gpb.getPackedfile()) : null)
                .withPup(new AvastBusinessScanActionPropsActionConverter().toModel(gpb.getPupList()))
                .withSuspicious(new AvastBusinessScanActionPropsActionConverter().toModel(gpb.getSuspiciousList()))
                .withVirus(new AvastBusinessScanActionPropsActionConverter().toModel(gpb.getVirusList()));
        return modelBuilder.build();
    }

    @Override
    public ActionProps toGpb(AvastBusinessScanActionProps model) {
        var gpbBuilder = ActionProps.newBuilder();
        if (model.getAutoapply() != null) {
            gpbBuilder.setAutoapply(model.getAutoapply());
        }
        if (model.getOnstartup() != null) {
            gpbBuilder.setOnstartup(model.getOnstartup());
        }
        if (model.getPackedfile() != null) {
            gpbBuilder.setPackedfile(new AvastBusinessScanActionPropsPackFilesConverter().toGpb(model.getPackedfile()));
        }
        // A null list adds nothing and leaves the repeated field empty; addAllPup appends to what
        // the builder holds, which is nothing here because the builder was just created.
        if (model.getPup() != null) {
            gpbBuilder.addAllPup(new AvastBusinessScanActionPropsActionConverter().toGpb(model.getPup()));
        }
        if (model.getSuspicious() != null) {
            gpbBuilder.addAllSuspicious(new AvastBusinessScanActionPropsActionConverter().toGpb(model.getSuspicious()));
        }
        if (model.getVirus() != null) {
            gpbBuilder.addAllVirus(new AvastBusinessScanActionPropsActionConverter().toGpb(model.getVirus()));
        }
        return gpbBuilder.build();
    }
}
