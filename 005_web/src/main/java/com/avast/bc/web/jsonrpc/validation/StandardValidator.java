/*
 * Adapts a Bean Validation validator to this module's validator interfaces. Each constraint
 * violation becomes a ValidationItem keyed by the last node of its property path. validate first
 * checks the item's class against the bean class, then delegates to validateExt. validateThrow
 * wraps a failing result in a ValidationException.
 */
package com.avast.bc.web.jsonrpc.validation;

import com.avast.bc.common.exception.ValidationException;
import com.avast.bc.common.exception.ValidationItem;
import com.avast.bc.common.exception.ValidationResult;
import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Path;

public class StandardValidator<T> implements BeanValidator<T> {
	private javax.validation.Validator validator;
	/**
	 * Compared with isAssignableFrom, so subclasses of T also pass the supports check.
	 */
	private Class<?> beanClass;

	public StandardValidator(Class<T> beanClass, javax.validation.Validator validator) {
		this.beanClass = beanClass;
		this.validator = validator;
	}

	@Override
	public ValidationResult validateExt(T item) {
		ValidationResult validationResult = new ValidationResult();
		
		// validation
		Set<ConstraintViolation<T>> violations = validator.validate(item);
		
		// report
		for (ConstraintViolation<T> violation : violations) {
			// find corresponding property name
			Iterator<Path.Node> iterator = violation.getPropertyPath().iterator();
			// The last path node names the violated property, so a path such as address.street
			// yields "street"; a path with no nodes gives an empty field name.
			Path.Node node = Iterators.getLast(iterator, null);
			String fieldName = (node != null) ? node.getName() : "";
			
			String message = violation.getMessage();
			ValidationItem validationItem = new ValidationItem(fieldName, message);
			validationResult.addItem(validationItem);
		}
		
		return validationResult;
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return beanClass.isAssignableFrom(clazz);
	}

	@Override
	public ValidationResult validate(Object item) {
		// Guards the unchecked cast to T below; a null item fails here with NullPointerException.
		if(!supports(item.getClass())){
			throw new UnsupportedClassVersionError("Invalid item class!");
		}
		return validateExt((T) item);
	}

	@Override
	public void validateThrow(Object item) throws ValidationException {
		ValidationResult validationResult = validate(item);
		if(!validationResult.isValid()){
			throw new ValidationException(validationResult);
		}
	}

}
