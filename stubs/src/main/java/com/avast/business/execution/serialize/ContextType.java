// Small replacement written for this project: names an execution context type for its saved form.
package com.avast.business.execution.serialize;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name under which an execution context class is saved; {@link ExecutionContextSerializer}
 * finds the class by it when reading a saved context back.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextType {
    String value();
}
