/*
 * Maps a validation constraint annotation class to the message key reported for it, using one
 * static lookup table and one static method.
 */
package com.avast.bc.common.validation;

import com.avast.bc.common.validation.constraints.EnumerationRestriction;
import com.avast.bc.common.validation.constraints.SizeByteString;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotBlank;

public class BusinessConsoleValidationErrorMessage {

    /**
     * Size and SizeByteString share one key. The map is immutable, so the table is fixed once the
     * class loads.
     */
    private static final Map<Class<?>, String> errorMessages = ImmutableMap.<Class<?>, String>builder()
            .put(NotNull.class, "validation.error.not.null")
            .put(NotBlank.class, "validation.error.not.blank")
            .put(Size.class, "validation.error.invalid.size")
            .put(Email.class, "validation.error.email.invalid")
            .put(SizeByteString.class, "validation.error.invalid.size")
            .put(EnumerationRestriction.class, "validation.error.invalid.enum")
            .build();

    /**
     * Lookup is by exact class, so a constraint not listed here, even one related to a listed
     * annotation, ends in ClassNotFoundException rather than a default key.
     */
    public static String getErrorMessage(Class<?> key) throws ClassNotFoundException {
        if (errorMessages.containsKey(key)) {
            return errorMessages.get(key);
        }
        throw new ClassNotFoundException();
    }
}
