// Small replacement written for this project: conversions used when a syringe module is configured.
package com.avast.syringe.config

import com.avast.syringe.config.perspective.Builder

import scala.language.implicitConversions

object SyringeConfig {

  /**
   * A plain value given where a builder is expected is injected as it is.
   */
  implicit def valueToBuilder[T](value: T): Builder[T] = new ValueBuilder(value)

  final class ValueBuilder[T](value: T) extends Builder[T] {
    override def build(): T = value
  }
}
