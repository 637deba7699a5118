/*
 * Typed validator variant whose validateExt takes the bean type directly.
 */
package com.avast.bc.web.jsonrpc.validation;

import com.avast.bc.common.exception.ValidationResult;

public interface BeanValidator<T> extends Validator {
	ValidationResult validateExt(T item);
}
