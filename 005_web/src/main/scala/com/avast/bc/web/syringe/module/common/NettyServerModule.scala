/*
 * Adds a GUI endpoint pipeline to the inherited Netty server config. The pipeline takes its host,
 * port, payload limit and optional SSL from one lazily built GuiEndpointSettings bean. It serves
 * GET /scheduled-jobs-update through the JobImportHandler Spring bean. A separate keep-alive
 * transport sends any GET or POST path to PageNotFoundAppPage.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.CloudModule
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.web.apppage.PageNotFoundAppPage
import com.avast.bc.web.config.settings.GuiEndpointSettings
import com.avast.bc.web.endpoint.scheduler.JobImportHandler
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.WebCommonModule

trait NettyServerModule
    extends SyringeModule
    with BusinessConsoleServerWeb
    with CloudModule
    with WebCommonModule
    with WebKeepAliveModule
    with SpringSupport {

  /**
   * Keeps the inherited pipelines and appends the GUI one; the lazy val hands the same pipeline
   * instance to every call.
   */
  override def newServerConfig: ServerConfigBuilder = super.newServerConfig.addToPipelines(guiServicePipeline)

  lazy val guiServicePipeline: MessagePipelineBuilder = newGuiServicePipeline

  // SSL handler is only attached when SSL settings are configured
  def newGuiServicePipeline: MessagePipelineBuilder = super
    .newMessagePipeline
    .keepAliveTimerProvider(newWebKeepAliveTimerImplFactory)
    .sslHandler(if (guiEndpointSettings.getSsl.isPresent()) sSLHandlerFactory else null)
    .host(guiEndpointSettings.getHost())
    .port(guiEndpointSettings.getPort)
    .maxContentLength(guiEndpointSettings.getMaxPayloadSizeBytes.get())
    .addToTransports(newJobImportTransport)

  /**
   * Calls Optional get on the SSL settings three times, so building this with no SSL settings
   * configured fails rather than yielding a default.
   */
  override def newSSLHandlerConfiguration: SSLHandlerConfigurationBuilder = super
    .newSSLHandlerConfiguration
    .algorithm("SunX509")
    .keystorePath(guiEndpointSettings.getSsl.get().getKeyStorePath)
    .keystorePassword(guiEndpointSettings.getSsl.get().getKeyStorePassword)
    .keystoreType(guiEndpointSettings.getSsl.get().getKeyStoreType)
    .protocol("TLS")
    .enableRenegotiation(false)

  override def newSSLHandlerFactory: SSLHandlerFactoryBuilder = super
    .newSSLHandlerFactory
    .conf(sSLHandlerConfiguration)

  //noinspection ConvertExpressionToSAM
  def newJobImportTransport: UrlMappingTransportBuilder = super
    .newUrlMappingTransport
    .addToUrlMappings(jobImportMapping)

  /**
   * The pattern is a regex with one capture group. Turning off content caching makes each request
   * reach the handler.
   */
  lazy val jobImportMapping: UrlCacheMappingBuilder = super
    .newUrlCacheMapping
    .pattern("(/scheduled-jobs-update)")
    .method("GET")
    .handler(springBean(classOf[JobImportHandler]))
    .cacheContent(false)

  // Delegating app-pages handlers go here:
  //noinspection ConvertExpressionToSAM
  def newPageNotFoundTransport: KeepAliveUrlMappingTransportBuilder = super
    .newKeepAliveUrlMappingTransport
    .keepAliveSettings(webSettings.getKeepAliveSettings)
    .addToUrlMappings(pageNotFoundGet)
    .addToUrlMappings(pageNotFoundPost)
    .decorateWith(newWebKeepAliveFilterFactory)

  /**
   * ".*" matches every path, so this mapping and its POST twin act as a catch-all.
   */
  lazy val pageNotFoundGet: UrlCacheMappingBuilder = super
    .newUrlCacheMapping
    .pattern(".*")
    .method("GET")
    .handler(springBean(classOf[PageNotFoundAppPage]))
    .cacheContent(false)
  lazy val pageNotFoundPost: UrlCacheMappingBuilder = super
    .newUrlCacheMapping
    .pattern(".*")
    .method("POST")
    .handler(springBean(classOf[PageNotFoundAppPage]))
    .cacheContent(false)

  /**
   * Built once on first use and shared by the pipeline and the SSL configuration.
   */
  lazy val guiEndpointSettings: GuiEndpointSettings = springBean(classOf[GuiEndpointSettings]).build()
}
