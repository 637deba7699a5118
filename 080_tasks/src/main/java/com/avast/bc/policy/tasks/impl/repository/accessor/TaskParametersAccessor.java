/*
 * Converts between flat policy values and typed task-parameter objects, in both directions.
 * createParameters groups the incoming values by the parameter class that the metadata maps each
 * path and platform to, then by platform. It builds one instance per class and platform pair and
 * lets the mutator fill it from that group's values. policyValues goes the other way: it looks up
 * metadata for the object's class and hands the object to the extractor. Both directions use the
 * same metadata lookup, so an unknown path makes createParameters fail, while an unknown class
 * only gives policyValues an empty result.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.metadata.TaskParametersMetadata;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.TaskParameterExtractionException;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.TaskParametersExtractor;
import com.avast.bc.policy.tasks.impl.repository.accessor.mutator.TaskParametersMutator;
import com.avast.bc.policy.value.PolicyValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public final class TaskParametersAccessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(TaskParametersAccessor.class);

    private final TaskParametersMetadata metadata;

    private final TaskParametersMutator mutator;

    private final TaskParametersExtractor extractor;

    @Inject
    public TaskParametersAccessor(TaskParametersMetadata metadata,
                                  TaskParametersMutator mutator,
                                  TaskParametersExtractor extractor) {

        this.metadata = metadata;
        this.mutator = mutator;
        this.extractor = extractor;
    }

    /**
     * Returns one TaskParameters per distinct class and platform pair found in the input, and an
     * empty collection gives an empty list. For example, two values on platform P and one on
     * platform Q, all mapped to class A, give two A instances, one per platform. Output order
     * follows HashMap iteration, not input order.
     */
    public List<TaskParameters> createParameters(Collection<PolicyValue> policyValues)
            throws TaskParametersAccessException {

        Map<Class<?>, Map<StationPlatform, List<PolicyValue>>> mapping = prepareData(policyValues);

        List<TaskParameters> result = mapping.keySet().stream()
                .map(type -> {
                    Map<StationPlatform, List<PolicyValue>> map = mapping.get(type);
                    return instantiateParameters(type, map);
                })
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        return result;
    }

    private Map<Class<?>, Map<StationPlatform, List<PolicyValue>>> prepareData(
            Collection<PolicyValue> policyValues) throws TaskParametersAccessException {

        Map<Class<?>, Map<StationPlatform, List<PolicyValue>>> values = new HashMap<>();

        for (PolicyValue value : policyValues) {

            Optional<Class<?>> maybeParameterType = metadata.parametersType(value.path(),
                    value.platform());
            // The call fails on the first value with no known parameter class, so no partial
            // result is returned.
            if (!maybeParameterType.isPresent()) {
                throw new TaskParametersAccessException("Unexpected combination value path '" +
                        value.path() + "' and os '" + value.platform() + "'.");
            }

            Class<?> parameterType = maybeParameterType.get();

            // Values with the same class and platform go into one list, which later fills a single
            // instance.
            values.computeIfAbsent(parameterType, t -> new HashMap<>())
                    .computeIfAbsent(value.platform(), v -> new ArrayList<>())
                    .add(value);
        }

        return values;
    }

    private List<TaskParameters> instantiateParameters(Class<?> type, Map<StationPlatform, List<PolicyValue>> valuesByPlatform) {

        // This exception is unchecked, so it leaves the stream lambda in createParameters as is,
        // not as TaskParametersAccessException.
        if (!TaskParameters.class.isAssignableFrom(type)) {
            throw new IllegalStateException("Cannot instantiate TaskParameters from class " + type);
        }

        return valuesByPlatform.entrySet().stream()
                .map(e -> instantiateParameters(type, e.getKey(), e.getValue()))
                .collect(Collectors.toList());
    }

    private TaskParameters instantiateParameters(Class<?> type, StationPlatform platform,
                                                 List<PolicyValue> values) {
        TaskParameters parameters = instantiateParameters(type);

        parameters.setPlatform(platform);

        // Metadata must exist for every class that the grouping step produced; a missing entry
        // aborts the whole createParameters call with a RuntimeException.
        MetadataEntity node = metadata.metadata(type)
                .orElseThrow(() -> new RuntimeException("Cannot retrieve metadata for class " + type));

        mutator.mutate(node, parameters, values);

        return parameters;
    }

    private TaskParameters instantiateParameters(Class<?> type) {
        try {
            // Needs an accessible no-argument constructor; reflection failures are rethrown
            // unchecked.
            return (TaskParameters) type.newInstance();
        } catch (ReflectiveOperationException exc) {
            throw new RuntimeException(exc);
        }
    }

    /**
     * Converts a single object back into policy values. For a class with no metadata it logs a
     * warning and returns an empty collection instead of failing. Extraction errors come out as a
     * RuntimeException that wraps the aggregated TaskParameterExtractionException.
     */
    public Collection<PolicyValue> policyValues(TaskParameters taskParameters) {
        Optional<MetadataEntity> maybeMetadata = metadata.metadata(taskParameters.getClass());
        if (!maybeMetadata.isPresent()) {
            LOGGER.warn("No metadata available for " + taskParameters.getClass());
            return Collections.emptyList();
        }

        // From here on, this local variable shadows the metadata field.
        MetadataEntity metadata = maybeMetadata.get();

        try {
            return extractor.extract(metadata, taskParameters);
        } catch (TaskParameterExtractionException exc) {
            throw new RuntimeException(exc);
        }
    }
}
