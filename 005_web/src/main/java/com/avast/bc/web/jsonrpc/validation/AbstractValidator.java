/*
 * Base validator that turns a failed validate result into a ValidationException and gives
 * subclasses a runtime class check on the item being validated.
 */
package com.avast.bc.web.jsonrpc.validation;

import com.avast.bc.common.exception.ValidationException;
import com.avast.bc.common.exception.ValidationResult;

public abstract class AbstractValidator implements Validator{

	@Override
	public void validateThrow(Object item) throws ValidationException {
		ValidationResult validationResult = validate(item);
		if(!validationResult.isValid()){
			throw new ValidationException(validationResult);
		}
	}
	
	/**
	 * Throws when the item's runtime class is neither clazz nor a subtype of it; a null item fails
	 * here with NullPointerException.
	 */
	protected void checkInstance(Class<?> clazz, Object item){
		if(!clazz.isAssignableFrom(item.getClass())){
			throw new UnsupportedOperationException("Invalid item class!");
		}
	}

}
