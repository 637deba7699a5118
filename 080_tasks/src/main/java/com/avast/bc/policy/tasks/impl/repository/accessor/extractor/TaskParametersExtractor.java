/*
 * Turns a populated task-parameters object into policy values by walking it with a metadata-driven
 * inspector. The private listener gets a callback for each value and each list. It converts the
 * non-null ones through the shared PolicyValueFactory, tags them with the object's platform, and
 * records conversion failures instead of stopping. extract runs the walk and then asks the
 * listener for its values, which throws if any conversion failed. Errors thrown by the inspector
 * itself end the walk and are wrapped separately.
 */
package com.avast.bc.policy.tasks.impl.repository.accessor.extractor;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.impl.metadata.MetadataEntity;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.factory.PolicyValueFactory;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector.ReflectiveInvocationChain;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector.TaskParametersInspectionListener;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector.TaskParametersInspector;
import com.avast.bc.policy.tasks.impl.repository.accessor.extractor.inspector.TaskParametersIntrospectionException;
import com.avast.bc.policy.value.PolicyValue;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Named;

@Named
public final class TaskParametersExtractor {

    /**
     * One factory is created here and reused by every extract call, while each call makes its own
     * listener, so collected values and errors do not carry over between calls.
     */
    private final PolicyValueFactory converter;

    public TaskParametersExtractor() {
        converter = new PolicyValueFactory();
    }

    public Collection<PolicyValue> extract(MetadataEntity metadata, TaskParameters parameters)
            throws TaskParameterExtractionException {

        TaskParametersInspector inspector = new TaskParametersInspector(metadata, parameters);

        PolicyValuesBuildingTaskParametersListener factory =
                new PolicyValuesBuildingTaskParametersListener(parameters.getPlatform(), converter);

        try {
            inspector.inspect(factory);
        } catch (TaskParametersIntrospectionException exc) {
            throw new TaskParameterExtractionException(exc);
        }

        return factory.values();
    }

    private static final class PolicyValuesBuildingTaskParametersListener
            implements TaskParametersInspectionListener {

        private final StationPlatform platform;

        private final PolicyValueFactory converter;

        private final Collection<PolicyValue> values;

        /**
         * Created empty up front and filled as conversions fail; it is thrown only when at least
         * one failure was recorded.
         */
        private final TaskParameterExtractionException exception;

        PolicyValuesBuildingTaskParametersListener(StationPlatform platform,
                                                   PolicyValueFactory converter) {

            this.platform = platform;
            this.converter = converter;

            values = new ArrayList<>();
            exception = new TaskParameterExtractionException();
        }

        @Override
        public InspectionResult onList(ReflectiveInvocationChain chain) {
            // A null list adds nothing and also asks the inspector not to visit its items.
            if (chain.isObjectNull()) {
                return InspectionResult.SKIP_SUBVALUES;
            }

            try {
                PolicyValue result = converter.newPolicyValue(chain.metadata(), chain.listObject(), platform);
                values.add(result);
            } catch (TaskParametersIntrospectionException exc) {
                exception.addException(exc);
            }

            // The whole list, items included, has already become one list or table value, so every
            // path asks the inspector to skip its items.
            return InspectionResult.SKIP_SUBVALUES;
        }

        @Override
        public void onValue(ReflectiveInvocationChain chain) {
            // A null value produces no policy value at all, not a value that holds null.
            if (chain.isObjectNull()) {
                return;
            }

            try {
                PolicyValue result = converter.newPolicyValue(chain.metadata(), chain.object(), platform);
                values.add(result);
            } catch (TaskParametersIntrospectionException exc) {
                exception.addException(exc);
            }
        }

        /**
         * Throws with every conversion error collected during the walk; values are returned only
         * when none occurred.
         */
        Collection<PolicyValue> values() throws TaskParameterExtractionException {
            if (!exception.isEmpty()) {
                throw exception;
            }

            return values;
        }
    }
}
