/*
 * Creates a typed bean validator for a given bean class.
 */
package com.avast.bc.web.jsonrpc.validation;

public interface BeanValidatorFactory {
	<T> BeanValidator<T> createValidator(Class<T> beanClass);
}
