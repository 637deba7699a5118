/*
 * Converts one parameter block of a task draft into TaskParameters and back. A block holds a
 * platform name, a parameter model name and raw parameter bytes, and the byte payload itself is
 * left to TaskParameterByteStringConverter.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.proto.Tasks;
import com.google.protobuf.ByteString;

public class TaskDraftParametersConverter implements GpbModelConverter<Tasks.TaskDraft.Parameters, TaskParameters> {

    @Override
    public TaskParameters toModel(Tasks.TaskDraft.Parameters gpb) {
        String parameterModel = gpb.hasParameterModel() ? gpb.getParameterModel() : null;
        ByteString parameters = gpb.hasParameters() ? gpb.getParameters() : null;
        // The platform travels as the enum constant's name, written with name() in toGpb. A name
        // that StationPlatform does not define makes valueOf throw IllegalArgumentException.
        StationPlatform platform = gpb.hasPlatform() ? StationPlatform.valueOf(gpb.getPlatform()) : null;
        return new TaskParameterByteStringConverter().toModel(platform, parameterModel, parameters);
    }

    @Override
    public Tasks.TaskDraft.Parameters toGpb(TaskParameters model) {
        Tasks.TaskDraft.Parameters.Builder gpbBuilder = Tasks.TaskDraft.Parameters.newBuilder();
        String parameterModel = model.getParametersModel();
        if (model.getPlatform() != null) {
            gpbBuilder.setPlatform(model.getPlatform().name());
        }
        // Parameter bytes are written only together with a parameter model, so with no model name
        // the block carries at most the platform.
        if (parameterModel != null) {
            gpbBuilder.setParameterModel(parameterModel);
            gpbBuilder.setParameters(new TaskParameterByteStringConverter().toGpb(model));
        }
        return gpbBuilder.build();
    }

}
