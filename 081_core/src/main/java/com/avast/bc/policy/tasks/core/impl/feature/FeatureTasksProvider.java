/*
 * Answers lookups over a fixed list of FeatureTask objects by streaming and filtering it on
 * origin, brand, feature, platform and command. Methods that take origin and brand compare origin
 * with equals and brand by identity. The find* methods match only feature, platform and command
 * and take the first match in list order. They throw ENTITY_NOT_FOUND when nothing matches;
 * otherwise they delegate to that task's serializer. Command comparisons use Objects.equals, so a
 * null command matches tasks built without one.
 */
package com.avast.bc.policy.tasks.core.impl.feature;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.FeaturePolicyIdentification;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provider of feature tasks
 */
public class FeatureTasksProvider {
    /**
     * Searched in list order on every call, so list order decides which task wins when several
     * match.
     */
    private final List<FeatureTask> featureTasks;

    public FeatureTasksProvider(List<FeatureTask> featureTasks) {
        this.featureTasks = featureTasks;
    }

    /**
     * Collects the non-null commands of the tasks for one origin and brand; an empty set means
     * there are none. Example: tasks with commands A, A and null give {A}.
     */
    public Set<TaskCommand> getAvailableCommands(CompanyOrigin origin, Brand brand) {
        Set<TaskCommand> commands = featureTasks.stream()
                .filter(p -> p.getOrigin().equals(origin))
                .filter(fp -> fp.getBrand() == brand)
                .filter(p -> p.getCommand() != null)
                .map(FeatureTask::getCommand)
                .distinct()
                .collect(Collectors.toSet());
        return commands;
    }

    /**
     * returns BCLicenseFeature by application of given TaskCommand
     */
    public BCLicenseFeature getFeatureForCommand(TaskCommand command) {
        // A null command is rejected here, before any search.
        ArgumentAssertion.mustNotBeNull(command, "Task command");
        // Takes the feature of the first task in list order that has this command. Later tasks
        // with the same command but another feature are ignored.
        Optional<BCLicenseFeature> maybeFeature = featureTasks.stream()
                .filter(p -> Objects.equals(p.getCommand(), command))
                .map(FeaturePolicyIdentification::getFeature)
                .distinct()
                .findFirst();
        if (!maybeFeature.isPresent()) {
            // Unlike the find* methods, a missing command raises a plain RuntimeException.
            throw new RuntimeException("Task command [" + command + "] was not found in feature tasks provider.");
        }
        return maybeFeature.get();
    }

    /**
     * Returns all TASK features for given feature
     */
    public List<FeatureTask> getFeatureTasksByFeature(CompanyOrigin origin, Brand brand, BCLicenseFeature feature) {
        // Returns the tasks of every platform and command for the feature. The list may be empty.
        return featureTasks.stream()
                .filter(p -> p.getOrigin().equals(origin))
                .filter(fp -> fp.getBrand() == brand)
                .filter(p -> p.getFeature().equals(feature))
                .collect(Collectors.toList());
    }

    /**
     * Returns all TASK features for given feature and command
     */
    public List<FeatureTask> getFeatureTasksByFeatureAndCommand(CompanyOrigin origin,
            Brand brand,
            BCLicenseFeature feature,
            TaskCommand taskCommand) {
        // Same filter as above plus the command. TaskDefaultsProvider builds its defaults from
        // this list.
        List<FeatureTask> filteredTasks = featureTasks.stream()
                .filter(p -> p.getOrigin().equals(origin))
                .filter(fp -> fp.getBrand() == brand)
                .filter(p -> p.getFeature().equals(feature))
                .filter(p -> Objects.equals(p.getCommand(), taskCommand))
                .collect(Collectors.toList());
        return filteredTasks;
    }

    /**
     * Ignores origin and brand, so the first task in the whole list with this feature, platform
     * and command supplies the serializer.
     */
    public int findTaskParametersBlob(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        Optional<FeatureTask> maybeTask = featureTasks.stream()
                .filter(p -> p.getFeature().equals(feature))
                .filter(p -> p.getPlatform().equals(platform))
                .filter(p -> Objects.equals(p.getCommand(), taskCommand))
                .findFirst();
        if (!maybeTask.isPresent()) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
        }
        return maybeTask.get().getSerializer().findTaskParametersBlob(feature, platform, taskCommand);
    }

    /**
     * Same lookup as findTaskParametersBlob. It returns the serializer's parameters model name,
     * which TaskDefaultsProvider uses as a key into its type table.
     */
    public String findTaskParametersModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        Optional<FeatureTask> task = featureTasks.stream()
                .filter(p -> p.getFeature().equals(feature))
                .filter(p -> p.getPlatform().equals(platform))
                .filter(p -> Objects.equals(p.getCommand(), taskCommand))
                .findFirst();
        if (!task.isPresent()) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
        }
        return task.get().getSerializer().findTaskParametersModel(feature, platform, taskCommand);
    }

    /**
     * Same lookup again; blobType is passed through unchanged to the serializer.
     */
    public String findTaskResultsModel(BCLicenseFeature feature,
            StationPlatform platform,
            TaskCommand taskCommand,
            int blobType) {
        Optional<FeatureTask> task = featureTasks.stream()
                .filter(p -> p.getFeature().equals(feature))
                .filter(p -> p.getPlatform().equals(platform))
                .filter(p -> Objects.equals(p.getCommand(), taskCommand))
                .findFirst();
        if (!task.isPresent()) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
        }
        return task.get().getSerializer().findTaskResultsModel(feature, platform, taskCommand, blobType);
    }

    /**
     * Compares through each task's StationPlatform.getDevicePlatform(), so any station platform
     * mapped to the given device platform counts. Returns false rather than throwing when nothing
     * matches.
     */
    public boolean isCommandAvailableForFeatureAndPlatform(BCLicenseFeature feature,
            DevicePlatform platform,
            TaskCommand taskCommand) {
        return featureTasks.stream()
                .filter(p -> p.getFeature().equals(feature))
                .filter(p -> p.getPlatform().getDevicePlatform() == platform)
                .anyMatch(p -> Objects.equals(p.getCommand(), taskCommand));
    }
}
