// Small replacement written for this project: marks a controller that devices reach over plain HTTP as well as HTTPS.
package com.avast.business.web.configuration.scheme;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableHttpScheme {
}
