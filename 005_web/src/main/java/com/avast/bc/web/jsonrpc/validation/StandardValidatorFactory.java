/*
 * Builds a validator from the default Bean Validation provider on every createValidator call and
 * wraps it in a StandardValidator for the requested class.
 */
package com.avast.bc.web.jsonrpc.validation;

import javax.validation.Validation;
import javax.validation.ValidatorFactory;

public class StandardValidatorFactory implements BeanValidatorFactory {

	@Override
	public <T> BeanValidator<T> createValidator(Class<T> clazz) {
		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
		javax.validation.Validator validator = factory.getValidator();
		return new StandardValidator<T>(clazz, validator);
	}

}
