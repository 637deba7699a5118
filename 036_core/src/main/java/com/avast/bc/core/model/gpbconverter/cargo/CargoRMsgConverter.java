/*
 * Converts one cargo response message, carrying a license feature, task instance id, final status,
 * execution and finish times, type and details, between protobuf and model form. Feature and
 * status go through their own converters; the other fields copy directly.
 */
package com.avast.bc.core.model.gpbconverter.cargo;

import com.avast.bc.common.model.gpbconverter.BCLicenseFeatureConverter;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.core.model.gpbconverter.task.TaskFinalStatusConverter;
import com.avast.bc.policy.tasks.core.model.client.CargoRMsg;
import com.avast.bc.proto.Cargo;

public class CargoRMsgConverter implements GpbModelConverter<Cargo.CargoR.Msg, CargoRMsg> {
    @Override
    public Cargo.CargoR.Msg toGpb(CargoRMsg model) {
        Cargo.CargoR.Msg.Builder gpbBuilder = Cargo.CargoR.Msg.newBuilder();
        // Every field is optional and set only when the model holds a value, since protobuf
        // setters reject null.
        if (model.getFeature() != null) gpbBuilder.setFeature(new BCLicenseFeatureConverter().toGpb(model.getFeature()));
        // The model calls this the task instance id while the protobuf field is named taskID; the
        // two must stay paired in both methods.
        if (model.getTaskInstanceId() != null) gpbBuilder.setTaskID(model.getTaskInstanceId());
        if (model.getStatus() != null) gpbBuilder.setStatus(new TaskFinalStatusConverter().toGpb(model.getStatus()));
        if (model.getTimeExecuted() != null) gpbBuilder.setTimeExecuted(model.getTimeExecuted());
        if (model.getTimeFinished() != null) gpbBuilder.setTimeFinished(model.getTimeFinished());
        if (model.getType() != null) gpbBuilder.setType(model.getType());
        if (model.getDetails() != null) gpbBuilder.setDetails(model.getDetails());
        return gpbBuilder.build();
    }

    @Override
    public CargoRMsg toModel(Cargo.CargoR.Msg gpb) {
        // Each field checks its has method first, so absent fields become null instead of protobuf
        // defaults, and the nested converters run only on present values.
        CargoRMsg.Builder modelBuilder = CargoRMsg.newBuilder()
                .withFeature(gpb.hasFeature() ? new BCLicenseFeatureConverter().toModel(gpb.getFeature()) : null)
                .withTaskInstanceId(gpb.hasTaskID() ? gpb.getTaskID() : null)
                .withStatus(gpb.hasStatus() ? new TaskFinalStatusConverter().toModel(gpb.getStatus()) : null)
                .withTimeExecuted(gpb.hasTimeExecuted() ? gpb.getTimeExecuted() : null)
                .withTimeFinished(gpb.hasTimeFinished() ? gpb.getTimeFinished() : null)
                .withType(gpb.hasType() ? gpb.getType() : null)
                .withDetails(gpb.hasDetails() ? gpb.getDetails() : null);
        return modelBuilder.build();
    }
}
