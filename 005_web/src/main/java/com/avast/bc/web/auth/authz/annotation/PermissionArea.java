package com.avast.bc.web.auth.authz.annotation;

import com.avast.bc.common.model.common.Persistable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines of which type are object IDs used in {@link RequiredPermission},
 * useful if you don't want to use type where you put this annotation as
 * object ID type (e.g. when annotating service interface implemented by other type).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PermissionArea {

  /**
   * The class whose IDs RequiredPermission checks are attributed to, used instead of the annotated
   * type itself.
   */
  Class<? extends Persistable> value();

}
