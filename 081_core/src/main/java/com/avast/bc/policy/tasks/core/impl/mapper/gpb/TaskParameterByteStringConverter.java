/*
 * Converts task parameters between model objects and protobuf bytes. A string key names the
 * parameter type, and that key picks one of eight per-type converters in both directions. toModel
 * reads the key from its argument and afterwards stamps the given platform on the result. toGpb
 * reads the key from the model itself and casts the model to the matching class before serializing
 * it. Both methods return null when the key is null or not recognized.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterAvastBusinessBootScanConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterAvastBusinessChestOperConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterAvastBusinessScanMacConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterAvastBusinessScanWinConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterAvastBusinessShowMsgConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterAvastBusinessUpdateConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterOperatingSystemRebootConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.parameters.TaskParameterOperatingSystemShutdownConverter;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessBootScan;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemShutdown;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.google.protobuf.ByteString;

public class TaskParameterByteStringConverter {

    /**
     * Finds the converter whose key equals parameterModel ignoring case, then passes it the raw
     * bytes unchanged. For example, "AVAST_BUSINESS_UPDATE" and "avast_business_update" both reach
     * the update converter. The checks are separate ifs rather than else-if chains, but all eight
     * keys are distinct, so at most one branch assigns model.
     */
    public TaskParameters toModel(StationPlatform platform, String parameterModel, ByteString parameters) {
        TaskParameters model = null;
        // A null key skips every check, so model stays null and null is returned; a key that
        // matches none of the eight strings ends the same way.
        if (parameterModel != null) {
            if (parameterModel.equalsIgnoreCase("avast_business_scan_win")) {
                model = new TaskParameterAvastBusinessScanWinConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("avast_business_scan_mac")) {
                model = new TaskParameterAvastBusinessScanMacConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("avast_business_boot_scan")) {
                model = new TaskParameterAvastBusinessBootScanConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("avast_business_update")) {
                model = new TaskParameterAvastBusinessUpdateConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("avast_business_chest")) {
                model = new TaskParameterAvastBusinessChestOperConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("avast_business_show_msg")) {
                model = new TaskParameterAvastBusinessShowMsgConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("operating_system_shutdown")) {
                model = new TaskParameterOperatingSystemShutdownConverter().toModel(parameters);
            }
            if (parameterModel.equalsIgnoreCase("operating_system_reboot")) {
                model = new TaskParameterOperatingSystemRebootConverter().toModel(parameters);
            }
        }
        // The platform is not among the bytes handed to the converters, so it is set here once a
        // model exists; a null model is returned without being touched.
        if (model != null) {
            model.setPlatform(platform);
        }

        return model;
    }

    /**
     * Mirrors toModel, but the key comes from the model's own getParametersModel, so model must be
     * non-null or that call throws NullPointerException.
     */
    public ByteString toGpb(TaskParameters model) {
        String parametersModel = model.getParametersModel();
        if (parametersModel != null) {
            // Each branch casts model to the class tied to its key, so a key that disagrees with
            // the model's runtime class throws ClassCastException. The converter's protobuf
            // message is then turned into raw bytes with toByteString.
            if (parametersModel.equalsIgnoreCase("avast_business_scan_win")) {
                return new TaskParameterAvastBusinessScanWinConverter().toGpb((TaskParameterAvastBusinessScanWin) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("avast_business_scan_mac")) {
                return new TaskParameterAvastBusinessScanMacConverter().toGpb((TaskParameterAvastBusinessScanMac) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("avast_business_boot_scan")) {
                return new TaskParameterAvastBusinessBootScanConverter().toGpb((TaskParameterAvastBusinessBootScan) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("avast_business_update")) {
                return new TaskParameterAvastBusinessUpdateConverter().toGpb((TaskParameterAvastBusinessUpdate) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("avast_business_chest")) {
                return new TaskParameterAvastBusinessChestOperConverter().toGpb((TaskParameterAvastBusinessChest) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("avast_business_show_msg")) {
                return new TaskParameterAvastBusinessShowMsgConverter().toGpb((TaskParameterAvastBusinessShowMsg) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("operating_system_shutdown")) {
                return new TaskParameterOperatingSystemShutdownConverter().toGpb((TaskParameterOperatingSystemShutdown) model).toByteString();
            }
            if (parametersModel.equalsIgnoreCase("operating_system_reboot")) {
                return new TaskParameterOperatingSystemRebootConverter().toGpb((TaskParameterOperatingSystemReboot) model).toByteString();
            }
        }

        // Reached when the key is null or matches none of the eight strings; the caller gets null
        // rather than an empty ByteString.
        return null;
    }
}
