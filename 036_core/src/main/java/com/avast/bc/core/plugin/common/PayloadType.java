package com.avast.bc.core.plugin.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a plugin method handling payload of the given type.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PayloadType {

  /**
   * Payload type.
   * 
   * @return payload type
   */
  int value();

}
