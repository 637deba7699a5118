/*
 * Checks method arguments against bean constraints. Each non-null argument whose class, or whose
 * array element type, carries Validable gets a validator from the injected factory. That
 * validator's validateThrow then runs on the argument itself or on each array element in turn.
 * Other arguments are left unchecked.
 */
package com.avast.bc.web.validation.aop;

import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.web.jsonrpc.validation.BeanValidator;
import com.avast.bc.web.jsonrpc.validation.BeanValidatorFactory;

import java.lang.reflect.Array;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Validates input data.
 */
@Named
public class InputDataValidator {
    
    private final BeanValidatorFactory beanValidatorFactory;

    @Inject
    public InputDataValidator(BeanValidatorFactory beanValidatorFactory) {
        this.beanValidatorFactory = beanValidatorFactory;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void validate(Object[] args) {
            for (Object arg : args) {
                if ((arg != null)) {
                    if (arg.getClass().isArray()) {
                        // Only the array's declared component type is inspected, not the runtime
                        // class of each element.
                        boolean isBeanValidable = arg.getClass().getComponentType().isAnnotationPresent(Validable.class);
                        if (isBeanValidable) {
                            // One validator is made for the component type and reused for every
                            // element, so an exception from validateThrow skips the remaining
                            // elements and arguments.
                            BeanValidator validator = beanValidatorFactory.createValidator(arg.getClass()
                                                                                        .getComponentType());
                            for (int i = 0; i < Array.getLength(arg); i++) {
                                // Array.get also reads primitive arrays, but primitive component
                                // types carry no annotations, so only object arrays reach this
                                // loop.
                                Object item = Array.get(arg, i);
                                validator.validateThrow(item);
                            }
                        }
                    } else {
                        boolean isBeanValidable = arg.getClass()
                                                     .isAnnotationPresent(Validable.class);
                        if (isBeanValidable) {
                            BeanValidator validator = beanValidatorFactory.createValidator(arg.getClass());
                            validator.validateThrow(arg);
                        }
                    }
                }
            }
    }

}
