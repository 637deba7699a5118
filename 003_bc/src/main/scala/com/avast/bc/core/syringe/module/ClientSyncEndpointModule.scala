/*
 * Builds a client-facing message pipeline from Spring-provided settings. Host, port and maximum
 * payload size come from the client endpoint settings. The pipeline's one transport serves POST
 * URL mappings for the registration and synchronization endpoints and is wrapped by a keep-alive
 * filter. The filter, the timer and the transport all read the same keep-alive settings.
 */
package com.avast.bc.core.syringe.module

import com.avast.CloudModule
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.core.clientsync.config.settings.TransportSettings
import com.avast.bc.core.clientsync.endpoint.registration.ClientRegistrationEndpoint
import com.avast.bc.core.clientsync.endpoint.synchronization.ClientSynchronizationEndpoint
import com.avast.bc.core.config.settings.ClientEndpointSettings
import com.avast.bc.core.syringe.BusinessConsoleServer
import com.avast.bc.endpoint.syringe.BusinessConsoleEndpointApi
import com.avast.syringe.config.perspective.SyringeModule

import java.util.concurrent.TimeUnit

trait ClientSyncEndpointModule
    extends SyringeModule
    with BusinessConsoleServer
    with CloudModule
    with BusinessConsoleEndpointApi
    with SpringSupport {
  /**
   * Declared as def, so the settings bean is built again on each access, three times per
   * newClientServicePipeline call.
   */
  def clientEndpointSettings: ClientEndpointSettings = springBean(classOf[ClientEndpointSettings]).build

  /**
   * Lazy, so the pipeline is assembled once, on first access; calling newClientServicePipeline
   * directly gives a fresh builder chain.
   */
  lazy val clientServicePipeline: MessagePipelineBuilder = newClientServicePipeline

  lazy val transportSettings: TransportSettings = springBean(classOf[TransportSettings]).build

  def newClientKeepAliveFilterFactory: KeepAliveFilterFactoryBuilder = super.newKeepAliveFilterFactory
    .keepAliveSettings(transportSettings.getKeepAliveSettings)

  /**
   * The reader keep-alive uses the same configured seconds as the filter, and TimeUnit.SECONDS
   * keeps that number read as seconds.
   */
  def newClientKeepAliveTimerImplFactory: KeepAliveTimerImplFactoryBuilder = super.newKeepAliveTimerImplFactory
    .readerKeepAlive(transportSettings.getKeepAliveSettings.getKeepAliveSeconds)
    .timeUnit(TimeUnit.SECONDS)

  def newClientServicePipeline: MessagePipelineBuilder = super.newMessagePipeline
    .keepAliveTimerProvider(newClientKeepAliveTimerImplFactory)
    .addToTransports(newClientServiceTransport)
    .host(clientEndpointSettings.getService.getHost)
    .port(clientEndpointSettings.getService.getPort)
    .maxContentLength(clientEndpointSettings.getService.getMaxPayloadSizeBytes.get())

  def newClientServiceTransport: ClientSynchronizationTransportBuilder = super.newClientSynchronizationTransport
    .keepAliveSettings(transportSettings.getKeepAliveSettings)
    .addToUrlMappings(registrationMapping)
    .addToUrlMappings(synchronizationMapping)
    .decorateWith(newClientKeepAliveFilterFactory)

  /**
   * The lazy vals mean every transport built here adds the same mapping instances. A pattern such
   * as "/register(.*)" covers "/register" and "/register/x".
   */
  lazy val registrationMapping: UrlMappingBuilder = super.newUrlMapping
    .pattern("/register(.*)")
    .method("POST")
    .handler(springBean(classOf[ClientRegistrationEndpoint]))

  lazy val synchronizationMapping: UrlMappingBuilder = super.newUrlMapping
    .pattern("/handle(.*)")
    .method("POST")
    .handler(springBean(classOf[ClientSynchronizationEndpoint]))

}
