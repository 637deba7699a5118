/*
 * Checks task template parameter values against metadata: a value passes only when a metadata leaf
 * exists at its path for the template type and the value's platform. For each type, a Guava
 * LoadingCache builds a map from platform to VisitedLeafNodes. It converts the type to a task
 * command, finds the license feature for that command, asks the view service for each platform's
 * default parameter class, and visits each class's metadata tree. The collection validate groups
 * values by platform and throws when a platform has no metadata, while the single-value validate
 * returns a failure in that case.
 */
package com.avast.bc.policy.tasks.impl;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.TaskCompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.TaskViewService;
import com.avast.bc.policy.tasks.core.impl.feature.FeatureTasksProvider;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.TaskParametersMetadata;
import com.avast.bc.policy.tasks.impl.metadata.visitor.VisitedLeafNodes;
import com.avast.bc.policy.tasks.impl.repository.TaskConversion;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class TaskTemplateValidator {

    /**
     * Built with no size or expiry limits, so each type's platform map is computed on first use
     * and kept for the life of this validator. A failed load is not stored and is retried on the
     * next call.
     */
    private final LoadingCache<TaskTemplateType, Map<StationPlatform, VisitedLeafNodes>> typeToLeaves;

    private final TaskConversion conversion;

    private final TaskParametersMetadata metadata;

    private final TaskViewService viewService;

    private final FeatureTasksProvider tasksProvider;

    private final TaskCompanyAttributesResolver taskCompanyOriginResolver;

    @Inject
    public TaskTemplateValidator(TaskConversion conversion,
                                 TaskParametersMetadata metadata,
                                 TaskViewService viewService,
                                 FeatureTasksProvider tasksProvider,
                                 TaskCompanyAttributesResolver taskCompanyOriginResolver) {
        this.conversion = conversion;
        this.metadata = metadata;
        this.viewService = viewService;
        this.tasksProvider = tasksProvider;
        this.taskCompanyOriginResolver = taskCompanyOriginResolver;
        this.typeToLeaves = CacheBuilder.newBuilder().build(new Loader());
    }

    public Collection<PolicyValueValidationResult> validate(TaskTemplateType type, Collection<PolicyValue> settings) {
        // groupingBy rejects a value whose platform is null with a NullPointerException.
        final Map<StationPlatform, List<PolicyValue>> valuesByPlatform =
        settings.stream().collect(Collectors.groupingBy(PolicyValue::platform));
        final Collection<PolicyValueValidationResult> result = new ArrayList<>();

        // For example, two values for one platform and one for another give two validateValues
        // calls, and only the failing results from both end up in the list.
        valuesByPlatform.forEach((p, v) -> {
            final Collection<PolicyValueValidationResult> failures = validateValues(type, p, v);
            result.addAll(failures);
        });

        // An empty result means every value passed; an empty settings collection also yields an
        // empty result.
        return result;
    }

    private Collection<PolicyValueValidationResult> validateValues(TaskTemplateType type, StationPlatform platform, Collection<PolicyValue> values) {
        final VisitedLeafNodes nodes = getMetadataLeaves(type).get(platform);

        // A platform is absent from the loaded map when the view service returned no parameter
        // class for it.
        if (nodes == null) {
            throw new BusinessConsoleException("No metadata found for task templae type '" + type + "' and platform '"
                + platform + "'.");
        }

        return values.stream()
                    .map(value -> validate(nodes, value))
                    .filter(PolicyValueValidationResult::isFailure)
                    .collect(Collectors.toList());
    }

    /**
     * Unlike the collection variant, a platform without metadata becomes a failure result here
     * instead of an exception.
     */
    public PolicyValueValidationResult validate(TaskTemplateType type, PolicyValue value) {
        final Map<StationPlatform, VisitedLeafNodes> map = getMetadataLeaves(type);
        final VisitedLeafNodes nodes = map.get(value.platform());

        if (nodes == null) {
            return PolicyValueValidationResult.failure(value, "No metadata found for given platform.");
        }

        return validate(nodes, value);
    }

    private Map<StationPlatform, VisitedLeafNodes> getMetadataLeaves(TaskTemplateType type) {
        try {
            return typeToLeaves.get(type);
        } catch (ExecutionException exc) {
            // The loader's failure cause is rethrown directly when it is a runtime exception or an
            // error, and any other cause is wrapped in RuntimeException, so callers never see the
            // checked ExecutionException.
            Throwable cause = exc.getCause();

            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }

            if (cause instanceof Error) {
                throw (Error) cause;
            }

            throw new RuntimeException(cause);
        }
    }

    /**
     * Success means only that some metadata entity exists at the value's path; the value's content
     * is not compared with it here.
     */
    private PolicyValueValidationResult validate(VisitedLeafNodes nodes, PolicyValue value) {
        final Optional<MetadataEntity> maybeLeaf = nodes.getByPath(value.path());

        if (!maybeLeaf.isPresent()) {
            return PolicyValueValidationResult.failure(value, "No parameters exists at given path.");
        }

        return PolicyValueValidationResult.success();
    }

    private Map<StationPlatform, Class<? extends TaskParameters>> getTaskParametersForAvastBusiness(TaskTemplateType type) {
        final TaskCommand command = conversion.convertToTaskCommand(type);
        final BCLicenseFeature feature = tasksProvider.getFeatureForCommand(command);

        // The lookup always uses the fixed CompanyOrigin and Brand constants, so the cached leaves
        // do not depend on the company being validated.
        return viewService.getTaskDefaultTypes(CompanyOrigin.AVAST_BUSINESS, Brand.AVAST, feature, command);
    }

    private VisitedLeafNodes loadLeaves(Class<? extends TaskParameters> type) {
        final Optional<MetadataEntity> maybeMetadata = metadata.metadata(type);
        if (!maybeMetadata.isPresent()) {
            throw new BusinessConsoleException("No metadata found for task parameter of type '" + type + "'.");
        }

        final MetadataEntity metadataRoot = maybeMetadata.get();

        final VisitedLeafNodes visitor = new VisitedLeafNodes();
        // The visitor is passed over the metadata tree from its root and is then returned as the
        // structure that getByPath searches.
        metadataRoot.accept(visitor);

        return visitor;
    }

    private final class Loader extends CacheLoader<TaskTemplateType, Map<StationPlatform, VisitedLeafNodes>> {

        @Override
        public Map<StationPlatform, VisitedLeafNodes> load(TaskTemplateType type) throws Exception {
            final Map<StationPlatform, Class<? extends TaskParameters>> types = getTaskParametersForAvastBusiness(type);
            // EnumMap keeps the platforms in enum order. loadLeaves declares no checked exception,
            // so its BusinessConsoleException is unchecked, and for any one platform it aborts the
            // whole load for that type.
            final Map<StationPlatform, VisitedLeafNodes> result = new EnumMap<>(StationPlatform.class);

            types.forEach((p, t) -> {
                final VisitedLeafNodes visitor = loadLeaves(t);
                result.put(p, visitor);
            });

            return result;
        }
    }
}
