/*
 * Supplies keep-alive filter and timer factory builders, both configured from one shared
 * WebSettings instance.
 */
package com.avast.bc.web.syringe.module.common

import java.util.concurrent.TimeUnit

import com.avast.CloudModule
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.endpoint.syringe.BusinessConsoleEndpointApi
import com.avast.bc.web.config.settings.WebSettings
import com.avast.syringe.config.perspective.SyringeModule

trait WebKeepAliveModule extends SyringeModule with SpringSupport with BusinessConsoleEndpointApi with CloudModule {

  /**
   * Lazy, so it is built once, on first use by either method, and then shared.
   */
  lazy val webSettings: WebSettings = springBean(classOf[WebSettings]).build()

  def newWebKeepAliveFilterFactory: KeepAliveFilterFactoryBuilder = {
    super.newKeepAliveFilterFactory
      .keepAliveSettings(webSettings.getKeepAliveSettings)
  }

  def newWebKeepAliveTimerImplFactory: KeepAliveTimerImplFactoryBuilder = {
    // The seconds value is paired with TimeUnit.SECONDS below, so a setting of 30 means a
    // 30-second reader keep-alive.
    super.newKeepAliveTimerImplFactory
      .readerKeepAlive(webSettings.getKeepAliveSettings.getKeepAliveSeconds)
      .timeUnit(TimeUnit.SECONDS)
  }
}
