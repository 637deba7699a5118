/*
 * Wires three web endpoints, each served by its own keep-alive URL-mapping transport, onto the
 * server modules this trait mixes together. Each transport builder pairs one lazy URL mapping with
 * filter decorators and ends with a pre-filter whose allowed pattern is that mapping's own
 * pattern. The login POST gets session lifecycle and cookie filters, the event bus GET gets
 * neither, and the public login page GET gets cookie and web keep-alive filters. Handlers are
 * Spring beans looked up by class, and by name for the two page beans. The authenticated page
 * mapping is overridden to serve the "appPage" bean with content caching turned off.
 */
package com.avast.bc.onprem.syringe.module

import com.avast.CloudModule
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.endpoint.eventbut.async.AsyncEventEndpoint
import com.avast.bc.web.apppage.AppPage
import com.avast.bc.web.endpoint.login.LoginEndpoint
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.bc.web.syringe.module.common.{AuthenticatedNettyServerModule, WebKeepAliveModule}
import com.avast.netty.rmi.syringe.NettyRmiServer
import com.avast.syringe.config.SyringeConfig._
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.syringe.netty.url._
import com.avast.web.WebCommonModule

trait NettyServerModule extends SyringeModule with CloudModule with NettyRmiServer with WebKeepAliveModule with BusinessConsoleServerWeb with WebCommonModule with AuthenticatedNettyServerModule with SpringSupport {

  // endpoint for combined login handling
  lazy val loginHandlerPath = "/onpremise/login"
  /**
   * Starts from the inherited pre-filter builder and allows only the login path.
   */
  def newLoginHandlerUrlFilterFactory: UrlPreFilterFactoryBuilder = {
    super.newUrlPreFilterFactory().addToAllowedUrlPatterns(loginHandlerPath)
  }

  /**
   * Each call builds a new transport, but all of them share the single lazy login mapping, and
   * every one reads its keep-alive settings from webSettings.
   */
  def newLoginHandlerTransport: KeepAliveUrlMappingTransportBuilder = {
    super
      .newKeepAliveUrlMappingTransport()
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(loginHandlerMapping)
      .decorateWith(newSessionLifeCycleFilterFactory())
      .decorateWith(newCookieFilterFactory()) // handles cookies
      .decorateWith(newLoginHandlerUrlFilterFactory) // denies every access not through the login handler path
  }

  /**
   * Only POST requests to the exact login path reach the LoginEndpoint bean.
   */
  lazy val loginHandlerMapping = super
    .newUrlMapping()
    .pattern(loginHandlerPath)
    .method("POST")
    .handler(springBean(classOf[LoginEndpoint]))

  // "realtime notifications" communication channel
  lazy val asyncEventBusPath = "/asyncEventBus(/)?(.*)?"

  /**
   * Allows the event bus pattern, which accepts "/asyncEventBus" with or without a trailing slash
   * and suffix, for example "/asyncEventBus/abc".
   */
  def newAsyncEventUrlFilterFactory: UrlPreFilterFactoryBuilder = {
    super.newUrlPreFilterFactory().addToAllowedUrlPatterns(asyncEventBusPath)
  }

  def newAsyncEventEndpointTransport: KeepAliveUrlMappingTransportBuilder = {
    super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(asyncEventEndpointMapping)
      // No cookie filter
      // No Web Keep Alive Filter
      .decorateWith(newAsyncEventUrlFilterFactory) // denies every access not through the asyncEventBusPath
  }

  lazy val asyncEventEndpointMapping = super
    .newUrlMapping()
    .pattern(asyncEventBusPath)
    .method("GET")
    .handler(springBean(classOf[AsyncEventEndpoint]))

  // public on-premise login page
  lazy val urlPatternOnPremiseLoginPage = "/onpremise(/)?(\\?.*)?" // allows an optional query string
  /**
   * The allowed regex accepts "/onpremise", "/onpremise/" and "/onpremise?x=1", because the
   * optional group must begin with a literal "?".
   */
  def newOnPremisePreFilterFactory: UrlPreFilterFactoryBuilder = {
    super.newUrlPreFilterFactory().addToAllowedUrlPatterns(urlPatternOnPremiseLoginPage)
  }

  def newOnPremiseTransport: KeepAliveUrlMappingTransportBuilder = {
    super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(publicOnPremiseLoginMapping)
      // No Session lifecycle Filter
      .decorateWith(newCookieFilterFactory()) // handles cookies
      // No Cache Control Filter
      .decorateWith(newWebKeepAliveFilterFactory())
      .decorateWith(newOnPremisePreFilterFactory) // only allows access through the on-premise login page
  }

  /**
   * The "onPremiseLoginPage" bean name selects which AppPage bean serves this page, as opposed to
   * "appPage" for the authenticated page.
   */
  lazy val publicOnPremiseLoginMapping: UrlMappingBuilder = super
    .newUrlMapping()
    .pattern(urlPatternOnPremiseLoginPage)
    .method("GET")
    .handler(springBean(classOf[AppPage], "onPremiseLoginPage"))

  // authenticated control page
  override def authAppPageMapping: UrlCacheMappingBuilder = super
    .newUrlCacheMapping()
    .pattern(urlPatternAuthPage)
    .method("GET")
    .handler(springBean(classOf[AppPage], "appPage"))
    .cacheContent(false)

}
