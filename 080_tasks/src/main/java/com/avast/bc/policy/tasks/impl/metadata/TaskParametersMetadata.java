/*
 * Injectable registry that, when constructed, loads the metadata tree for each of seven
 * task-parameter classes from a named file and root key. It then indexes every policy path in
 * those trees by the station platforms the class supports. metadata() returns the tree for a
 * class, and parametersType() reports which parameter class owns a path on a given platform; both
 * return empty Optionals for unknown input. All loading happens in the constructor, so any failure
 * while reading metadata surfaces when the bean is created.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessBootScan;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanMac;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessScanWin;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemShutdown;
import com.avast.bc.policy.tasks.impl.metadata.factory.MetadataFactory;
import com.avast.bc.policy.tasks.impl.metadata.visitor.PolicyPathGatheringVisitor;
import com.avast.bc.policy.value.PolicyValuePath;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.inject.Named;

@Named
public final class TaskParametersMetadata {

    /**
     * Maps each class to its metadata file and root key; each file is named after its class with a
     * .yml suffix, and the key equals the simple class name.
     */
    private static final Map<Class<?>, MetadataFileAndKeyPair> TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME;

    static {
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME = new HashMap<>();
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterAvastBusinessScanWin.class,
                new MetadataFileAndKeyPair("TaskParameterAvastBusinessScanWin.yml", "TaskParameterAvastBusinessScanWin"));
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterAvastBusinessBootScan.class,
                new MetadataFileAndKeyPair("TaskParameterAvastBusinessBootScan.yml", "TaskParameterAvastBusinessBootScan"));
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterAvastBusinessShowMsg.class,
                new MetadataFileAndKeyPair("TaskParameterAvastBusinessShowMsg.yml", "TaskParameterAvastBusinessShowMsg"));
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterOperatingSystemReboot.class,
                new MetadataFileAndKeyPair("TaskParameterOperatingSystemReboot.yml", "TaskParameterOperatingSystemReboot"));
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterOperatingSystemShutdown.class,
                new MetadataFileAndKeyPair("TaskParameterOperatingSystemShutdown.yml", "TaskParameterOperatingSystemShutdown"));
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterAvastBusinessScanMac.class,
                new MetadataFileAndKeyPair("TaskParameterAvastBusinessScanMac.yml", "TaskParameterAvastBusinessScanMac"));
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.put(TaskParameterAvastBusinessUpdate.class,
                new MetadataFileAndKeyPair("TaskParameterAvastBusinessUpdate.yml", "TaskParameterAvastBusinessUpdate"));
    }

    /**
     * Lists the platforms each class applies to; every class in the file map needs an entry here,
     * because updatePathToParametersType loops over the looked-up collection directly.
     */
    private static final Map<Class<?>, Collection<StationPlatform>> TASK_PARAMETERS_TO_PLATFORMS;

    static {
        TASK_PARAMETERS_TO_PLATFORMS = new HashMap<>();
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterAvastBusinessScanWin.class, Arrays.asList(StationPlatform.WIN_WKS, StationPlatform.WIN_SRV));
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterAvastBusinessBootScan.class, Arrays.asList(StationPlatform.WIN_WKS, StationPlatform.WIN_SRV));
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterAvastBusinessShowMsg.class, Arrays.asList(StationPlatform.WIN_WKS, StationPlatform.WIN_SRV, StationPlatform.MAC));
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterOperatingSystemReboot.class, Arrays.asList(StationPlatform.WIN_WKS, StationPlatform.WIN_SRV, StationPlatform.MAC));
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterOperatingSystemShutdown.class, Arrays.asList(StationPlatform.WIN_WKS, StationPlatform.WIN_SRV, StationPlatform.MAC));
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterAvastBusinessScanMac.class, Arrays.asList(StationPlatform.MAC));
        TASK_PARAMETERS_TO_PLATFORMS.put(TaskParameterAvastBusinessUpdate.class, Arrays.asList(StationPlatform.WIN_WKS, StationPlatform.WIN_SRV, StationPlatform.MAC));
    }

    private Map<Class<?>, MetadataEntity> classToMetadata;

    /**
     * Maps each policy path to a per-platform map of the owning parameter class; the inner maps
     * are created on demand.
     */
    private Map<PolicyValuePath, Map<StationPlatform, Class<?>>> typeByPathAndPlatform;

    public TaskParametersMetadata() {
        readMetadata();
    }

    private void readMetadata() {
        final MetadataFactory factory = new MetadataFactory();
        classToMetadata = new HashMap<>();
        typeByPathAndPlatform = new HashMap<>();
        // HashMap iteration order is unspecified, which matters only when two classes share a path
        // and platform: whichever is processed last owns it.
        TASK_PARAMETERS_CLASS_TO_METADATA_FILE_NAME.forEach((taskParamType, pair) -> {

            final MetadataEntity node = factory.getMetadata(pair);
            classToMetadata.put(taskParamType, node);
            updatePathToParametersType(node, taskParamType);
        });
    }

    private void updatePathToParametersType(final MetadataEntity node, final Class<?> taskParamType) {
        final PolicyPathGatheringVisitor visitor = new PolicyPathGatheringVisitor();
        node.accept(visitor);

        final Collection<StationPlatform> platforms = TASK_PARAMETERS_TO_PLATFORMS.get(taskParamType);

        // Each gathered path is recorded once per supported platform, so a class listed for
        // WIN_WKS and WIN_SRV adds two inner entries per path, and the MAC-only class adds one.
        visitor.paths()
            .forEach(path -> {
                for (StationPlatform platform : platforms) {
                    // computeIfAbsent creates the inner map for the first class seen on a path,
                    // and put overwrites any class already stored for that platform.
                    typeByPathAndPlatform.computeIfAbsent(path, p -> new HashMap<>())
                            .put(platform, taskParamType);
                }
            });
    }

    public Optional<MetadataEntity> metadata(final Class<?> taskParameterType) {
        final MetadataEntity root = classToMetadata.get(taskParameterType);
        return Optional.ofNullable(root);
    }

    public Optional<Class<?>> parametersType(final PolicyValuePath path, final StationPlatform platform) {
        // Empty when no class has this path; the second lookup is empty when the path exists but
        // no class supports the platform, e.g. a path found only in the MAC-only class, queried
        // for WIN_WKS.
        if (!typeByPathAndPlatform.containsKey(path)) {
            return Optional.empty();
        }
        final Class<?> result = typeByPathAndPlatform.get(path).get(platform);
        return Optional.ofNullable(result);
    }
}
