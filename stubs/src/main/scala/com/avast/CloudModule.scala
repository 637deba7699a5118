// Small replacement written for this project: the syringe module of the Netty HTTP server: its configuration, message pipelines, URL mappings and SSL.
package com.avast

import java.util.concurrent.TimeUnit

import com.avast.netty.server.NettyServer
import com.avast.syringe.config.perspective.{Builder, SyringeModule}

/**
 * main builds serverConfig, starts a Netty server with it and stops the server when the JVM shuts down.
 */
trait CloudModule extends SyringeModule {

  object ServerConfigBuilder {
    type instanceType = com.avast.netty.server.ServerConfig
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class ServerConfigBuilder(instanceClass: Class[_]) extends SyringeBuilder[ServerConfigBuilder.instanceType](instanceClass) {
    def this() = this(ServerConfigBuilder.instanceClass)

    def executor(value: => Builder[_]): this.type = inject("executor", value)
    def addToPipelines(value: => Builder[_]): this.type = inject("pipelines", value)
  }

  def newServerConfig: ServerConfigBuilder = new ServerConfigBuilder().initialize()
  lazy val serverConfig: ServerConfigBuilder = __sm__(newServerConfig)

  object MessagePipelineBuilder {
    type instanceType = com.avast.netty.server.MessagePipeline
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class MessagePipelineBuilder(instanceClass: Class[_]) extends SyringeBuilder[MessagePipelineBuilder.instanceType](instanceClass) {
    def this() = this(MessagePipelineBuilder.instanceClass)

    def host(value: => String): this.type = inject("host", value)
    def port(value: => Int): this.type = inject("port", value)
    def maxContentLength(value: => Long): this.type = inject("maxContentLength", value)
    def sslHandler(value: => Builder[_]): this.type = inject("sslHandler", value)
    def keepAliveTimerProvider(value: => Builder[_]): this.type = inject("keepAliveTimerProvider", value)
    def addToTransports(value: => Builder[_]): this.type = inject("transports", value)
  }

  def newMessagePipeline: MessagePipelineBuilder = new MessagePipelineBuilder().initialize()

  object KeepAliveTimerImplFactoryBuilder {
    type instanceType = com.avast.netty.server.KeepAliveTimerImplFactory
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class KeepAliveTimerImplFactoryBuilder(instanceClass: Class[_])
      extends SyringeBuilder[KeepAliveTimerImplFactoryBuilder.instanceType](instanceClass) {
    def this() = this(KeepAliveTimerImplFactoryBuilder.instanceClass)

    def readerKeepAlive(value: => Long): this.type = inject("readerKeepAlive", value)
    def timeUnit(value: => TimeUnit): this.type = inject("timeUnit", value)
  }

  def newKeepAliveTimerImplFactory: KeepAliveTimerImplFactoryBuilder = new KeepAliveTimerImplFactoryBuilder().initialize()

  object SSLHandlerConfigurationBuilder {
    type instanceType = com.avast.netty.server.SSLHandlerConfiguration
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class SSLHandlerConfigurationBuilder(instanceClass: Class[_])
      extends SyringeBuilder[SSLHandlerConfigurationBuilder.instanceType](instanceClass) {
    def this() = this(SSLHandlerConfigurationBuilder.instanceClass)

    def algorithm(value: => String): this.type = inject("algorithm", value)
    def keystorePath(value: => String): this.type = inject("keystorePath", value)
    def keystorePassword(value: => String): this.type = inject("keystorePassword", value)
    def keystoreType(value: => String): this.type = inject("keystoreType", value)
    def protocol(value: => String): this.type = inject("protocol", value)
    def enableRenegotiation(value: => Boolean): this.type = inject("enableRenegotiation", value)
  }

  def newSSLHandlerConfiguration: SSLHandlerConfigurationBuilder = new SSLHandlerConfigurationBuilder().initialize()
  lazy val sSLHandlerConfiguration: SSLHandlerConfigurationBuilder = __sm__(newSSLHandlerConfiguration)

  object SSLHandlerFactoryBuilder {
    type instanceType = com.avast.netty.server.SSLHandlerFactory
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class SSLHandlerFactoryBuilder(instanceClass: Class[_]) extends SyringeBuilder[SSLHandlerFactoryBuilder.instanceType](instanceClass) {
    def this() = this(SSLHandlerFactoryBuilder.instanceClass)

    def conf(value: => Builder[_]): this.type = inject("conf", value)
  }

  def newSSLHandlerFactory: SSLHandlerFactoryBuilder = new SSLHandlerFactoryBuilder().initialize()
  lazy val sSLHandlerFactory: SSLHandlerFactoryBuilder = __sm__(newSSLHandlerFactory)

  object UrlMappingBuilder {
    type instanceType = com.avast.cloud.UrlMapping
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class UrlMappingBuilder(instanceClass: Class[_]) extends SyringeBuilder[UrlMappingBuilder.instanceType](instanceClass) {
    def this() = this(UrlMappingBuilder.instanceClass)

    /**
     * A regular expression that must match the whole request URI, query string included.
     */
    def pattern(value: => String): this.type = inject("pattern", value)
    def method(value: => String): this.type = inject("method", value)
    def handler(value: => Builder[_]): this.type = inject("handler", value)
  }

  def newUrlMapping: UrlMappingBuilder = new UrlMappingBuilder().initialize()

  object UrlCacheMappingBuilder {
    type instanceType = com.avast.syringe.netty.url.UrlCacheMapping
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class UrlCacheMappingBuilder(instanceClass: Class[_]) extends SyringeBuilder[UrlCacheMappingBuilder.instanceType](instanceClass) {
    def this() = this(UrlCacheMappingBuilder.instanceClass)

    def pattern(value: => String): this.type = inject("pattern", value)
    def method(value: => String): this.type = inject("method", value)
    def handler(value: => Builder[_]): this.type = inject("handler", value)
    def cacheContent(value: => Boolean): this.type = inject("cacheContent", value)
  }

  def newUrlCacheMapping: UrlCacheMappingBuilder = new UrlCacheMappingBuilder().initialize()

  object UrlMappingTransportBuilder {
    type instanceType = com.avast.syringe.netty.url.UrlMappingTransportFactory
    val instanceClass: Class[instanceType] = classOf[instanceType]
  }

  class UrlMappingTransportBuilder(instanceClass: Class[_])
      extends SyringeBuilder[UrlMappingTransportBuilder.instanceType](instanceClass) {
    def this() = this(UrlMappingTransportBuilder.instanceClass)

    def addToUrlMappings(value: => Builder[_]): this.type = inject("urlMappings", value)
  }

  def newUrlMappingTransport: UrlMappingTransportBuilder = new UrlMappingTransportBuilder().initialize()

  override def main(args: Array[String]): Unit = {
    super.main(args)
    val server = new NettyServer(serverConfig.build())
    server.start()
    sys.addShutdownHook(server.stop())
  }
}
