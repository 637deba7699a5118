/*
 * Converts the mirror settings of an update between protobuf and the client model. The mode
 * travels as a string and is converted with MasterAgentMirrorMode.fromString and getString, the
 * fallback flag is a boxed boolean, and the nested config goes through
 * MasterAgentUpdateMirrorConfigConverter. Each field is optional and maps between unset and null.
 */
package com.avast.bc.masteragent.model.gpbconverter.client;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.masteragent.model.MasterAgentMirrorMode;
import com.avast.bc.masteragent.model.client.UpdateMirror;
import com.avast.bc.proto.MasterAgentExchange;

public class MasterAgentUpdateMirrorConverter implements
        GpbModelConverter<MasterAgentExchange.MasterAgent.Update.Mirror, UpdateMirror> {

    @Override
    public UpdateMirror toModel(MasterAgentExchange.MasterAgent.Update.Mirror gpb) {
        final UpdateMirror.Builder modelBuilder = UpdateMirror.newBuilder()

            .withMode(gpb.hasMode() ? MasterAgentMirrorMode.fromString(gpb.getMode()) : null)
            .withAllowFallback(gpb.hasAllowFallback() ? Boolean.valueOf(gpb.getAllowFallback()) : null)
            .withConfig(gpb.hasConfig() ? new MasterAgentUpdateMirrorConfigConverter().toModel(gpb.getConfig()) : null)
        ;

        return modelBuilder.build();
    }

    @Override
    public MasterAgentExchange.MasterAgent.Update.Mirror toGpb(UpdateMirror model) {
        final MasterAgentExchange.MasterAgent.Update.Mirror.Builder gpbBuilder = MasterAgentExchange.MasterAgent.Update.Mirror.newBuilder();
        
        // The mode is written only when set, and its string form is what toModel later reads back
        // through fromString, so the two conversions must stay in step.
        if (model.getMode() != null) {
            gpbBuilder.setMode(model.getMode().getString());
        }

        if (model.getAllowFallback() != null) {
            gpbBuilder.setAllowFallback(model.getAllowFallback());
        }

        if (model.getConfig() != null) {
            gpbBuilder.setConfig(new MasterAgentUpdateMirrorConfigConverter().toGpb(model.getConfig()));
        }


        return gpbBuilder.build();
    }
}
