/*
 * Pipeline stage that stops processing for frames lacking a plugin id or payload type, and for the
 * system plugin's client tick frames; every other frame lets the pipeline continue.
 */
package com.avast.bc.core.clientsync.pipeline.impl.stage;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.common.pipeline.Stage;
import com.avast.bc.common.pipeline.model.StageExecutionResult;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.core.model.payloadtype.SystemPayloadType;
import com.avast.bc.core.plugin.common.PluginId;

import javax.inject.Named;

@Named
public class ClientTickFilter implements Stage<Frame> {
    @Override
    public StageExecutionResult execute(StageMessage<Frame> stageMessage) throws Exception {
        Frame frame = stageMessage.getPayload();

        // Both fields are checked before use because the plugin id is compared with equals below;
        // a frame missing either one is cancelled rather than failing.
        if (frame.getPluginId() == null || frame.getPayloadType() == null) {
            return StageExecutionResult.cancelPipelineExecution();
        }

        String pluginId = frame.getPluginId();
        Integer payloadType = frame.getPayloadType();

        // TODO maybe make some configuration?

        if (pluginId.equals(PluginId.PLUGIN_SYSTEM_ID.getValue()) && payloadType == SystemPayloadType.ClientTick) {
            // 6 is Client Tick
            return StageExecutionResult.cancelPipelineExecution();
        }

        return StageExecutionResult.successfulExecution();
    }
}
