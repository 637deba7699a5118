/*
 * Bean validation constraint on the byte length of a protobuf ByteString, with its validator
 * nested inside. initialize copies the bounds once, and isValid then checks each value against
 * them.
 */
package com.avast.bc.common.validation.constraints;

import com.google.protobuf.ByteString;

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
 * The annotated ByteString must have between min and max bytes (inclusive). null is valid.
 */
@Documented
@Constraint(validatedBy = SizeByteString.Validator.class)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface SizeByteString {

    String message() default "{validation.error.invalid.size}";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // With the defaults of 0 and Integer.MAX_VALUE, an annotation that sets neither bound accepts
    // a non-null value of any length.
    int min() default 0;

    int max() default Integer.MAX_VALUE;

    class Validator implements ConstraintValidator<SizeByteString, ByteString> {

        private int min;
        private int max;

        @Override
        public void initialize(SizeByteString constraint) {
            this.min = constraint.min();
            this.max = constraint.max();
        }

        @Override
        public boolean isValid(ByteString value, ConstraintValidatorContext context) {
            // Both bounds are inclusive and count bytes: with min 16 and max 16, a 16-byte value
            // passes while 15 or 17 bytes fail. If min is greater than max, no non-null value
            // passes.
            return value == null || (value.size() >= min && value.size() <= max);
        }
    }
}
