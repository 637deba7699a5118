package com.avast.bc.web.validation;

import com.avast.bc.common.exception.ValidationItem;
import com.avast.bc.common.exception.ValidationResult;
import com.avast.bc.common.validation.BusinessConsoleValidationErrorMessage;
import com.avast.bc.web.jsonrpc.validation.StandardValidator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterators;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Path;
import javax.validation.Validator;

/**
 * Validator which uses original message for {@link ConstraintViolation}s. This allows replacement of default error message by another one which may be easily
 * translated.
 */
public class BusinessConsoleBeanValidator<T> extends StandardValidator<T> {
    /**
     * validateExt uses this validator directly rather than the superclass's validation.
     */
    private Validator validator;

    public BusinessConsoleBeanValidator(Class<T> beanClass, Validator validator) {
        super(beanClass, validator);
        this.validator = validator;
    }
    
    private static final String CONSTRAINT_ATTRIBUT_MESSAGE = "message";

    // List of default validation messages used in message bundles.
    private static final List<String> defaultMessages = ImmutableList.<String>builder()
                                                // JSR 303 validations
                                                .add("javax.validation.constraints")
                                                // Hybernate validations
                                                .add("org.hibernate.validator.constraints")
                                                // BC validations
                                                .add("com.avast.bc.common.validation")
                                                .build();

    @Override
    public ValidationResult validateExt(T item) {
        ValidationResult validationResult = new ValidationResult();        
        // Every violation becomes one ValidationItem. Nothing is thrown here, even when violations
        // exist.
        Set<ConstraintViolation<T>> violations = validator.validate(item);

        for (ConstraintViolation<T> violation : violations) {
            // Uses the last path node, so a nested property such as "address.street" reports
            // "street".
            Path.Node node = Iterators.getLast(violation.getPropertyPath().iterator(), null);
            Class<? extends Annotation> constraintAnnotation = violation.getConstraintDescriptor().getAnnotation().annotationType();
            Map<String, Object> constraintAttributes = violation.getConstraintDescriptor().getAttributes();
            // without a property node the field name is empty
            String fieldName = node != null ? node.getName() : "";
            
            // Message precedence is a custom message attribute, then the
            // BusinessConsoleValidationErrorMessage lookup, then the interpolated framework
            // message.
            String message = getOriginalMessage(constraintAttributes);
            if (message == null) {
                try {
                    message = BusinessConsoleValidationErrorMessage.getErrorMessage(constraintAnnotation);
                } catch (ClassNotFoundException e) {
                    // use default validation framework error message
                    message = violation.getMessage();
                }
            }
            
            ValidationItem validationItem = new ValidationItem(fieldName, message);
            validationResult.addItem(validationItem);            
        }
         
        return validationResult;
    }
    
    /**
     * Returns original message of a {@link ConstraintViolation} depending on the original message it is either <code>null</code> or
     * message of the {@link ConstraintViolation}.
     * 
     * @return <code>null</code> if the original message is a default validation message.
     *         Message from {@link ConstraintViolation} if the original message is not default validation message.
     */
    private String getOriginalMessage(Map<String, Object> constraintAttributes) {
        String originalMessage = null;
        boolean isOriginalMessage = constraintAttributes.containsKey(CONSTRAINT_ATTRIBUT_MESSAGE);
        if (isOriginalMessage) {
            String constraintMessage = (String) constraintAttributes.get(CONSTRAINT_ATTRIBUT_MESSAGE);
            boolean isDefaultMessage = false;
            for (String defaultMessage : defaultMessages) {
                // This is a substring match. A template such as
                // "{javax.validation.constraints.NotNull.message}" counts as default because it
                // contains a listed package name.
                if (constraintMessage.indexOf(defaultMessage) != -1) {
                    // it is default validation message
                    isDefaultMessage = true;
                    break;
                }
            }
            
            if (!isDefaultMessage) {
                originalMessage = constraintMessage;
            }
            
        }
        return originalMessage;
    }
}
