/*
 * Untyped validation contract: supports checks a class, validate returns a result, and
 * validateThrow raises ValidationException when the result is invalid.
 */
package com.avast.bc.web.jsonrpc.validation;

import com.avast.bc.common.exception.ValidationException;
import com.avast.bc.common.exception.ValidationResult;

public interface Validator {
	boolean supports(Class<?> clazz);
	ValidationResult validate(Object item);
	void validateThrow(Object item) throws ValidationException;
}
