/*
 * Supplies a module mixin with a chaining builder for ClientSynchronizationTransportFactory
 * instances. Each setter hands a property name and by-name value to inject and returns the
 * builder, so calls chain; newClientSynchronizationTransport makes and initializes a fresh
 * builder.
 */
package com.avast.bc.core.syringe

trait BusinessConsoleServer extends com.avast.syringe.config.perspective.SyringeModule {

  object ClientSynchronizationTransportBuilder {
    type instanceType = com.avast.bc.restofsyringe.ClientSynchronizationTransportFactory
    val instanceClass = classOf[com.avast.bc.restofsyringe.ClientSynchronizationTransportFactory]
  }

  class ClientSynchronizationTransportBuilder(instanceClass: Class[_])
    extends SyringeBuilder[ClientSynchronizationTransportBuilder.instanceType](instanceClass)
    with com.avast.syringe.config.perspective.JMXRegistry[ClientSynchronizationTransportBuilder.instanceType] {

    /**
     * With no arguments, the builder targets the factory class held by the companion object.
     */
    def this() = this(ClientSynchronizationTransportBuilder.instanceClass)

    /**
     * Generic setter for properties that lack a typed method.
     */
    def set(propertyName: String, value: => Any): this.type = inject(propertyName, value)

    def globalEncKeyHex(value: => String): this.type = inject("globalEncKeyHex", value)

    def superSecret(value: => String): this.type = inject("superSecret", value)

    def keepAlive(value: => Boolean): this.type = inject("keepAlive", value)

    /**
     * Passes both key and value to inject under the single property name "mappings".
     */
    def putToMappings(key: => String, value: => Int): this.type = inject("mappings", key, value)

    def addToUrlMappings(value: => com.avast.syringe.config.perspective.Builder[_]): this.type = inject("urlMappings", value)

    def keepAliveSettings(value: => com.avast.syringe.config.perspective.Builder[_]): this.type = inject("keepAliveSettings", value)

  }

  def newClientSynchronizationTransport: ClientSynchronizationTransportBuilder =
    new ClientSynchronizationTransportBuilder().initialize()

  /**
   * Being lazy, this is built on first access and then reused.
   */
  lazy val clientSynchronizationTransport: ClientSynchronizationTransportBuilder = __sm__(newClientSynchronizationTransport)
}
