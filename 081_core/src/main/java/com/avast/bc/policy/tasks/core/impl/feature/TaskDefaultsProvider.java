/*
 * Turns the enabled FeatureTask entries for one origin, brand, feature and command into default
 * task parameters. For each platform's task, it asks FeatureTasksProvider for the serializer's
 * parameters model name. getTaskDefaults feeds that name and the task's defaults bytes to
 * TaskParameterByteStringConverter. getTaskDefaultTypes instead maps the name to a parameter class
 * through a static table.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.FeaturePolicyIdentification;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskParameterByteStringConverter;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessBootScan;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemShutdown;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Provider of defaults of tasks
 */
@Named
public class TaskDefaultsProvider {

    private final FeatureTasksProvider featureTasksProvider;

    /**
     * Filled once in the static block and only read afterwards. A model name that is not listed
     * here yields null.
     */
    private static final Map<String, Class<?>> PARAMETERS_MODEL_TO_TYPE = new HashMap<>();

    static {
        PARAMETERS_MODEL_TO_TYPE.put("avast_business_scan_win", TaskParameterAvastBusinessScanWin.class);
        PARAMETERS_MODEL_TO_TYPE.put("avast_business_scan_mac", TaskParameterAvastBusinessScanMac.class);
        PARAMETERS_MODEL_TO_TYPE.put("avast_business_boot_scan", TaskParameterAvastBusinessBootScan.class);
        PARAMETERS_MODEL_TO_TYPE.put("avast_business_update", TaskParameterAvastBusinessUpdate.class);
        PARAMETERS_MODEL_TO_TYPE.put("avast_business_chest", TaskParameterAvastBusinessChest.class);
        PARAMETERS_MODEL_TO_TYPE.put("avast_business_show_msg", TaskParameterAvastBusinessShowMsg.class);
        PARAMETERS_MODEL_TO_TYPE.put("operating_system_shutdown", TaskParameterOperatingSystemShutdown.class);
        PARAMETERS_MODEL_TO_TYPE.put("operating_system_reboot", TaskParameterOperatingSystemReboot.class);
    }

    @Inject
    public TaskDefaultsProvider(FeatureTasksProvider featureTasksProvider) {
        this.featureTasksProvider = featureTasksProvider;
    }

    /**
     * Convenience overload that takes origin and brand from the company attributes.
     */
    public List<TaskParameters> getTaskDefaults(CompanyAttributes companyAttributes,
            BCLicenseFeature feature,
            TaskCommand taskCommand) {
        return getTaskDefaults(companyAttributes.getOrigin(), companyAttributes.getBrand(), feature, taskCommand);
    }

    public List<TaskParameters> getTaskDefaults(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            TaskCommand taskCommand) {

        List<FeatureTask> featureTasks = featureTasksProvider
                .getFeatureTasksByFeatureAndCommand(origin, brand, feature, taskCommand);
        // Disabled tasks are dropped first, so the result can be empty even when tasks exist.
        // Example: tasks for two platforms, one of them disabled, give a one-element list.
        return featureTasks
                .stream()
                .filter(FeatureTask::isEnabled)
                .map(p -> {
                    // This lookup ignores origin and brand. The model therefore comes from the
                    // first task in the provider's list with this feature, platform and command,
                    // which is not necessarily p.
                    String parametersModel = featureTasksProvider
                            .findTaskParametersModel(feature, p.getPlatform(), taskCommand);

                    // A new converter per task builds the parameters object from the platform, the
                    // model name and the defaults bytes.
                    return new TaskParameterByteStringConverter()
                            .toModel(p.getPlatform(), parametersModel, p.getDefaultsByteString());
                })
                .collect(Collectors.toList());
    }

    public Map<StationPlatform, Class<? extends TaskParameters>> getTaskDefaultTypes(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            TaskCommand taskCommand) {

        List<FeatureTask> featureTasks = featureTasksProvider
                .getFeatureTasksByFeatureAndCommand(origin, brand, feature, taskCommand);
        // Keyed by platform. Collectors.toMap throws IllegalStateException if two enabled tasks
        // share a platform. It throws NullPointerException if a model name is missing from the
        // table, because toMap rejects null values.
        return featureTasks
                .stream()
                .filter(FeatureTask::isEnabled)
                .collect(Collectors.toMap(FeaturePolicyIdentification::getPlatform,
                        s -> {
                            String parametersModel = featureTasksProvider
                                    .findTaskParametersModel(feature, s.getPlatform(), taskCommand);

                            // Unchecked cast of the table's value to a TaskParameters subtype.
                            return (Class<? extends TaskParameters>) PARAMETERS_MODEL_TO_TYPE.get(parametersModel);
                        }));
    }
}
