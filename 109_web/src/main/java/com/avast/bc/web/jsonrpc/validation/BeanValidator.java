/*
 * Runs Bean Validation on one object and turns each constraint violation into a field-name and
 * message pair, collected in a ValidationResult. validateThrow wraps validate and raises a
 * BusinessConsoleException with VALIDATION_FAULT, carrying the whole result, when any pair was
 * collected. Each message is chosen in order: a custom message set on the constraint, unless it
 * looks like a built-in template; then a key mapped from the constraint annotation type; then the
 * validator's own interpolated message.
 */
package com.avast.bc.web.jsonrpc.validation;

import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.validation.constraints.EnumerationRestriction;
import com.avast.bc.common.validation.constraints.SizeByteString;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterators;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Path;
import javax.validation.Validator;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import one.util.streamex.StreamEx;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotBlank;

public class BeanValidator {
	/**
	 * Substrings that mark a constraint message as a built-in default template, such as
	 * "{javax.validation.constraints.NotNull.message}", which is then ignored in favour of a
	 * mapped key.
	 */
	private static final String CONSTRAINT_ATTRIBUT_MESSAGE = "message";
	private static final List<String> defaultMessages = ImmutableList.of(
			"javax.validation.constraints",
			"org.hibernate.validator.constraints",
			"com.avast.bc.common.validation");
	/**
	 * Message keys by constraint annotation type; Size and SizeByteString share the same key, and
	 * unmapped annotations fall back to the violation's interpolated message.
	 */
	private static final Map<Class<?>, String> errorMessages = ImmutableMap.<Class<?>, String> builder()
			.put(NotNull.class, "validation.error.not.null")
			.put(NotBlank.class, "validation.error.not.blank")
			.put(Size.class, "validation.error.invalid.size")
			.put(Email.class, "validation.error.email.invalid")
			.put(SizeByteString.class, "validation.error.invalid.size")
			.put(EnumerationRestriction.class, "validation.error.invalid.enum")
			.build();

	private Validator validator;

	public BeanValidator(Validator validator) {
		this.validator = validator;
	}

	/**
	 * Returns normally when there are no violations; otherwise every violation of the item travels
	 * in the exception details, not just the first.
	 */
	public void validateThrow(final Object item) {
		ValidationResult validationResult = validate(item);
		if (!validationResult.isValid()) {
			throw BusinessConsoleException.builder(BusinessConsoleErrorCodes.VALIDATION_FAULT)
					.setDetails(validationResult)
					.build();
		}
	}

	public ValidationResult validate(final Object item) {
		ValidationResult validationResult = new ValidationResult();

		Set<ConstraintViolation<Object>> violations = validator.validate(item);

		for (ConstraintViolation<Object> violation : violations) {
			// The last path node names the offending property, so a violation on "address.street"
			// is reported as "street"; an empty path yields null here and the field name becomes
			// "".
			Path.Node node = Iterators.getLast(violation.getPropertyPath().iterator(), null);
			Class<? extends Annotation> constraintAnnotation = violation.getConstraintDescriptor().getAnnotation().annotationType();
			Map<String, Object> constraintAttributes = violation.getConstraintDescriptor().getAttributes();

			final String fieldName = (node != null) ? node.getName() : "";
			// The custom message is tried first; the map lookup runs only when it is absent, and
			// its default is the violation message.
			final String message = getOriginalMessage(constraintAttributes)
					.orElseGet(() -> errorMessages.getOrDefault(constraintAnnotation, violation.getMessage()));

			validationResult.addItem(fieldName, message);
		}
		return validationResult;
	}

	/**
	 * Returns the constraint's "message" attribute only when present and free of every
	 * default-template substring: "Name is required" is returned, while
	 * "{javax.validation.constraints.Size.message}" yields empty.
	 */
	private Optional<String> getOriginalMessage(Map<String, Object> constraintAttributes) {
		final boolean isOriginalMessage = constraintAttributes.containsKey(CONSTRAINT_ATTRIBUT_MESSAGE);
		if (isOriginalMessage) {
			final String constraintMessage = constraintAttributes.get(CONSTRAINT_ATTRIBUT_MESSAGE).toString();
			final boolean isDefaultMessage = StreamEx.of(defaultMessages).anyMatch(constraintMessage::contains);
			if (!isDefaultMessage) {
				return Optional.of(constraintMessage);
			}
		}
		return Optional.empty();
	}

}
