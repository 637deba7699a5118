// Small replacement written for this project: marks stored types that belong to no shard.
package com.avast.business.persistence.mybatis.dao.verify;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Objects of a type with this annotation are written without checking that they belong to the
 * shard of the current execution context.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoShardContextVerification {
}
