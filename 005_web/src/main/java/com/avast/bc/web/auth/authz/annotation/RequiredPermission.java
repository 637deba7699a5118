package com.avast.bc.web.auth.authz.annotation;

import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.web.auth.authz.AuthorizedOperation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines mandatory permission to access called method.
 * If annotation does not specify parameter <code>area</code>, the default area is used instead.
 * <p/>
 * <em>Example:</em>
 *
 * <pre><code>
 * &#64;RequiredPermission(area = OrderQuery.class, operation = AuthorizedOperation.LIST)
 * public List{Order} listOrdersByQuery(OrderQuery orderQuery);
 * </code></pre>
 *
 * @see RequiredPermissions
 */
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiredPermission {

  /**
   * Sets operation to be done on objects.
   *
   * @return operation to perform
   */
  AuthorizedOperation operation();

  /**
   * Class representing area on which this operation is to be performed.
   * Defaults to {@link Persistable}, which means the default area is used.
   *
   * @return area
   */
  Class<? extends Persistable> area() default Persistable.class;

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
