package com.avast.bc.web.auth.authz.annotation;

import com.avast.bc.common.model.common.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines mandatory permissions to access called method.
 * <p/>
 * <em>Example:</em>
 *
 * <pre><code>
 * &#64;RequiredPermissions(
 *   &#64;RequiredPermission(operation = AuthorizedOperation.LIST, area = Product.class)
 * )
 * </code></pre>
 *
 * @see RequiredPermission
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredPermissions {

  /**
   * Array of permissions.
   *
   * @return permissions array
   */
  RequiredPermission[] value();

  /**
   * Used if we want specify operation on Persistable object whose ID is set in method parameter,
   * that has {@link Persistable} interface implemented (whether it is parameter of this class type
   * or not is not important).
   *
   * @return Persistable ID
   */
  Class<? extends Persistable> idInfo() default Persistable.class;

  /**
   * Tells whether given argument could be <code>null</code>
   * (and if it is <code>null</code>, then this permission is not checked).
   *
   * @return returns true if it is permitted to pass null to this argument
   */
  boolean nullable() default false;
}
