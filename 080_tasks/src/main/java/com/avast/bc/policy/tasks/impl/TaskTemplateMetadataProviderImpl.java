/*
 * Builds task template metadata for each requested type over the given platforms. For each type it
 * converts the type to a task command and loads the default task parameters. For each parameter
 * set it looks up the metadata entity for the set's class; a collector bound to the set's platform
 * visits that entity to gather policy value metadata. The result is wrapped with the type and
 * platform. A parameter class without metadata is logged and skipped instead of failing the call.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.TaskTemplateMetadataProvider;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.TaskParametersMetadata;
import com.avast.bc.policy.tasks.impl.metadata.visitor.PolicyValueMetadataCollector;
import com.avast.bc.policy.tasks.impl.repository.TaskConversion;
import com.avast.bc.policy.tasks.model.TaskTemplateMetadata;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class TaskTemplateMetadataProviderImpl implements TaskTemplateMetadataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskTemplateMetadataProviderImpl.class);

    private final TaskViewService viewService;
    private final TaskParametersMetadata metadata;
    private final TaskConversion conversion;

    @Inject
    public TaskTemplateMetadataProviderImpl(TaskViewService viewService, TaskParametersMetadata metadata, TaskConversion conversion) {
        this.viewService = viewService;
        this.metadata = metadata;
        this.conversion = conversion;
    }

    /**
     * Results for all types are concatenated in request order. For example, two types each with
     * defaults for two platforms give up to four entries.
     */
    @Override
    public Collection<TaskTemplateMetadata> metadata(final CompanyOrigin origin, final Brand brand, final Collection<TaskTemplateType> types, final Collection<StationPlatform> platforms) {
        Collection<TaskTemplateMetadata> result = types
                .stream()
                .map(type -> metadata(origin, brand, type, platforms))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return result;
    }

    /**
     * Produces one entry per default parameter set of the type, minus the sets whose class has no
     * metadata entity.
     */
    private Collection<TaskTemplateMetadata> metadata(CompanyOrigin origin, Brand brand, TaskTemplateType type, Collection<StationPlatform> platforms) {
        TaskCommand command = conversion.convertToTaskCommand(type);
        Collection<TaskParameters> parameters = viewService.getTaskDefaults(origin, brand, command, platforms);
        return parameters
                .stream()
                .map(params -> metadata(type, params))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    private Optional<TaskTemplateMetadata> metadata(TaskTemplateType type, TaskParameters parameters) {
        // The lookup uses the runtime class of the parameter object, not its declared type.
        Optional<MetadataEntity> maybeNode = metadata.metadata(parameters.getClass());
        if (!maybeNode.isPresent()) {
            LOGGER.warn("No metadata available for " + parameters.getClass());
            return Optional.empty();
        }

        MetadataEntity node = maybeNode.get();
        StationPlatform platform = parameters.getPlatform();
        // A new collector is created for each parameter set and bound to that set's platform, so
        // metadata from different sets is never gathered together.
        PolicyValueMetadataCollector collector = new PolicyValueMetadataCollector(platform);
        // The entity accepts the collector as a visitor, and the gathered metadata is read only
        // after the visit returns.
        node.accept(collector);
        Collection<PolicyValueMetadata> policyMetadata = collector.metadata();

        TaskTemplateMetadata metadata = new TaskTemplateMetadata(type, parameters.getPlatform(), policyMetadata);

        return Optional.of(metadata);
    }
}
