// Small replacement written for this project: saves execution contexts as JSON and reads them back.
package com.avast.business.execution.serialize;

import com.avast.bc.common.jsonmapper.ByteStringDeserializer;
import com.avast.bc.common.jsonmapper.ByteStringSerializer;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionContext;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.protobuf.ByteString;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Writes an execution context as the name of its {@link ContextType} and the JSON of its getters,
 * and builds it back through its JSON creator. The context classes are found by their
 * {@link ContextType} annotation under the com.avast packages.
 */
@Named
public class ExecutionContextSerializer {

    private static final String BASE_PACKAGE = "com.avast";

    private final ObjectMapper objectMapper;
    private final Map<String, Class<?>> contextTypes = new ConcurrentHashMap<>();

    public ExecutionContextSerializer() {
        SimpleModule module = new SimpleModule();
        module.addSerializer(ByteString.class, new ByteStringSerializer());
        module.addDeserializer(ByteString.class, new ByteStringDeserializer());
        this.objectMapper = new ObjectMapper()
                .registerModule(module)
                .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.NONE)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        findContextTypes();
    }

    public SavedExecutionContext serialize(ExecutionContext executionContext) {
        ContextType contextType = executionContext.getClass().getAnnotation(ContextType.class);
        if (contextType == null) {
            throw new BusinessConsoleException(String.format("Execution context [%s] has no @ContextType.",
                    executionContext.getClass().getName()));
        }
        try {
            return new SavedExecutionContext(contextType.value(), objectMapper.writeValueAsString(executionContext));
        } catch (JsonProcessingException e) {
            throw new BusinessConsoleException(String.format("Unable to serialize execution context [%s].", executionContext), e);
        }
    }

    public ExecutionContext deserialize(SavedExecutionContext savedExecutionContext) {
        Class<?> contextClass = contextTypes.get(savedExecutionContext.getContextType());
        if (contextClass == null) {
            throw new BusinessConsoleException(String.format("Unknown execution context type [%s].",
                    savedExecutionContext.getContextType()));
        }
        try {
            return (ExecutionContext) objectMapper.readValue(savedExecutionContext.getSerializedContext(), contextClass);
        } catch (JsonProcessingException e) {
            throw new BusinessConsoleException(String.format("Unable to deserialize execution context [%s].",
                    savedExecutionContext), e);
        }
    }

    private void findContextTypes() {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(ContextType.class));
        for (BeanDefinition candidate : scanner.findCandidateComponents(BASE_PACKAGE)) {
            Class<?> contextClass = ClassUtils.resolveClassName(candidate.getBeanClassName(), getClass().getClassLoader());
            contextTypes.put(contextClass.getAnnotation(ContextType.class).value(), contextClass);
        }
    }
}
