// Small replacement written for this project: something that the syringe configuration builds into an instance.
package com.avast.syringe.config.perspective

import scala.language.implicitConversions

trait Builder[T] {

  def build(): T

  /**
   * Called with each instance that the builder has just created and configured.
   */
  protected[perspective] def created(instance: T): Unit = ()
}

object Builder {

  /**
   * Lets a module pass a plain value wherever a builder is expected.
   */
  implicit def valueToBuilder[T](value: T): Builder[T] = com.avast.syringe.config.SyringeConfig.valueToBuilder(value)
}
