// Small replacement written for this project: the syringe module of the RMI server's provider pool.
package com.avast.netty.rmi.syringe

import com.avast.syringe.config.perspective.{Builder, SyringeModule}

trait NettyRmiServer extends SyringeModule {

  object RmiProviderPoolBuilder {
    type instanceType = com.avast.netty.rmi.server.RmiProviderPool
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class RmiProviderPoolBuilder(instanceClass: Class[_]) extends SyringeBuilder[RmiProviderPoolBuilder.instanceType](instanceClass) {
    def this() = this(RmiProviderPoolBuilder.instanceClass)

    /**
     * A provider is an object whose methods the RMI server lets clients call.
     */
    def addToProviders(value: => Builder[_]): this.type = inject("providers", value)
  }

  def newRmiProviderPool: RmiProviderPoolBuilder = new RmiProviderPoolBuilder().initialize()
}
