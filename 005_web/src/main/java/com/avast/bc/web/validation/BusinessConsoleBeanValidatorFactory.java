/*
 * Creates, for each requested bean class, a BusinessConsoleBeanValidator backed by the default
 * Bean Validation validator.
 */
package com.avast.bc.web.validation;

import com.avast.bc.web.jsonrpc.validation.BeanValidator;
import com.avast.bc.web.jsonrpc.validation.BeanValidatorFactory;

import javax.inject.Named;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

/**
 * {@link BeanValidatorFactory} implementation. 
 *
 */
@Named
public class BusinessConsoleBeanValidatorFactory implements BeanValidatorFactory {

    @Override
    public <T> BeanValidator<T> createValidator(Class<T> clazz) {
        // Every call builds a new default factory and validator; nothing is cached or shared
        // between calls.
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validator = factory.getValidator();
        return new BusinessConsoleBeanValidator<>(clazz, validator);
    }

}
