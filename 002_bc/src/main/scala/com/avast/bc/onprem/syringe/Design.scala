/*
 * Assembles the on-premise console server from server, web, endpoint, Spring and metrics modules.
 * It extends inherited factories: the server configuration gains the main thread pool and the
 * client service pipeline, and the GUI pipeline gains its transports. Resolvers answer array-typed
 * lookups with Spring beans.
 */
package com.avast.bc.onprem.syringe

import com.avast.bc.legacy.station.LegacyStationService
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.config.settings.MainThreadPoolSettings
import com.avast.bc.core.syringe.BusinessConsoleServer
import com.avast.bc.core.syringe.module.{ClientSyncEndpointModule, MetricsModule, SpringBeansModule}
import com.avast.bc.link.{BusinessConsoleAbsoluteLinkGenerator, BusinessConsoleLinkGenerator}
import com.avast.bc.onprem.syringe.module.{LicenseFileUploadEndpointModule, NettyServerModule}
import com.avast.bc.web.syringe.ServerWebDesign
import com.avast.syringe.config.perspective.SyringeModule

trait Design
    extends SyringeModule
    with BusinessConsoleServer
    with BusinessConsoleOnPremiseAppPalette
    with NettyServerModule
    with ServerWebDesign
    with LicenseFileUploadEndpointModule
    with ClientSyncEndpointModule
    with SpringSupport
    with SpringBeansModule
    with MetricsModule {

  /**
   * Starts from the inherited configuration, so settings from mixed-in modules are kept and
   * extended here.
   */
  override def newServerConfig: ServerConfigBuilder = {
    super.newServerConfig
      .executor(mainThreadPoolSettings.getMainThreadPool)
      .addToPipelines(clientServicePipeline)
  }

  override def newGuiServicePipeline: MessagePipelineBuilder = {
    // The inherited pipeline is built once, and this same builder is returned after the transports
    // below are added in order.
    lazy val pipeline = super.newGuiServicePipeline
    pipeline
      .addToTransports(newPageNotFoundTransport)
      .addToTransports(newAsyncEventEndpointTransport)
      .addToTransports(newAuthTransport)
      .addToTransports(newAuthServiceTransport)
      .addToTransports(newOnPremiseTransport)
      .addToTransports(newLoginHandlerTransport)
      .addToTransports(newServicePublicTransport)
      .addToTransports(newPublicTransport)
      .addToTransports(newLogoutEndpointTransport)
      .addToTransports(newLicenseFileUploadEndpointTransport)

    pipeline
  }

  // Lookups matching an array of link generators receive the absolute link generator bean.
  addResolver(_ => { case _: Array[BusinessConsoleLinkGenerator] => springBean(classOf[BusinessConsoleAbsoluteLinkGenerator]) })
  addResolver(_ => { case _: Array[LegacyStationService] => springBean(classOf[LegacyStationService]) })

  /**
   * Lazy, so the Spring lookup and build happen only when first read.
   */
  lazy val mainThreadPoolSettings: MainThreadPoolSettings = springBean(classOf[MainThreadPoolSettings]).build()
}
