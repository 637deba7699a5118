// Small replacement written for this project: a syringe builder that exposes what it builds over JMX.
package com.avast.syringe.config.perspective

import com.avast.jmx.MyDynamicBean

/**
 * Registers each instance that the builder creates with the platform MBean server when its class has @JMXProperty or
 * @JMXOperation members.
 */
trait JMXRegistry[T] extends Builder[T] {

  override protected[perspective] def created(instance: T): Unit = {
    super.created(instance)
    if (instance != null && MyDynamicBean.hasJmxMembers(instance.getClass)) {
      MyDynamicBean.exposeAndRegisterSilently(instance)
    }
  }
}
