/*
 * Registers a BeanValidator bean backed by the validator of the default Bean Validation provider,
 * so classes that inject BeanValidator receive this instance.
 */
package com.avast.bc.web.jsonrpc.validation;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class BeanValidatorConfiguration {

	@Bean
	public BeanValidator businessConsoleBeanValidator() {
		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
		Validator validator = factory.getValidator();
		return new BeanValidator(validator);
	}
}
