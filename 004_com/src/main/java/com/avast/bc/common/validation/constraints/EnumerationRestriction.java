/*
 * Bean validation constraint whose validator is nested inside it and registered through the
 * Constraint annotation. The provider calls initialize once with the annotation, then calls
 * isValid for each annotated String value.
 */
package com.avast.bc.common.validation.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * The annotated String must be the name of one of the constants of the given enum. null is valid.
 */
@Documented
@Constraint(validatedBy = EnumerationRestriction.Validator.class)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnumerationRestriction {

    String message() default "{validation.error.invalid.enum}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // The enum class whose constant names form the allowed set of values.
    Class<? extends Enum<?>> value();

    class Validator implements ConstraintValidator<EnumerationRestriction, String> {

        private Enum<?>[] constants;

        @Override
        public void initialize(EnumerationRestriction constraint) {
            // The constants are fetched once here, so isValid does not repeat the reflective
            // lookup for every value.
            this.constants = constraint.value().getEnumConstants();
        }

        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            if (value == null) {
                return true;
            }
            for (Enum<?> constant : constants) {
                // The match is exact and case-sensitive: for a constant named ACTIVE, "ACTIVE"
                // passes while "active" or " ACTIVE" fails. The scan is linear over the constants.
                if (constant.name().equals(value)) {
                    return true;
                }
            }
            return false;
        }
    }
}
