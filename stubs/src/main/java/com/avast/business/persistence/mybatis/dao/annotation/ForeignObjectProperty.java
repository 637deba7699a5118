// Small replacement written for this project: marks a field that refers to (or is read from) another stored type.
package com.avast.business.persistence.mybatis.dao.annotation;

import com.avast.business.persistence.mybatis.dao.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field of a stored object or view that holds the id of another stored type (a foreign key), or
 * with {@code foreignKey = false} a value read from that type's table in a joined query. The
 * foreign type is given as a class or, where the class cannot be referenced, by its name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ForeignObjectProperty {

    Class<? extends Persistable> foreignClass() default Persistable.class;

    /**
     * Fully qualified name of the foreign type; used when {@link #foreignClass()} is not given.
     */
    String foreignClassName() default "";

    boolean foreignKey() default true;

    boolean inlineClass() default false;

    /**
     * Alias of the joined table in queries.
     */
    String customForeignName() default "";

    /**
     * Column of the joined table, when it differs from the mapped one.
     */
    String realColumnName() default "";
}
