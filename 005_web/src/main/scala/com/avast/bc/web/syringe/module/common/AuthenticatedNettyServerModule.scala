/*
 * Builds two keep-alive URL-mapping transports for an authenticated web server from filter
 * builders inherited from the mixed-in modules. The service transport maps POST requests on the
 * service URL to a Spring single-message controller and wraps it with authentication, session,
 * error, client-parameter, cookie, keep-alive, header and URL pre-filters. The page transport
 * serves a page mapping that a concrete module must supply, using a similar chain plus
 * GET-parameter and post-signup filters. Each transport's URL pre-filter has its own pattern added
 * to its allowed list.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.CloudModule
import com.avast.account.client.web.AvastIdClientWeb
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.endpoint.filter.headers.HttpHeader
import com.avast.bc.endpoint.syringe.BusinessConsoleEndpointApi
import com.avast.bc.web.jsonrpc.handler.SingleMessageServiceController
import com.avast.bc.user.UserService
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.WebCommonModule

trait AuthenticatedNettyServerModule extends SyringeModule with CloudModule with BusinessConsoleEndpointApi
  with WebCommonModule with AvastIdClientWeb with WebKeepAliveModule with SpringSupport with FilterModule {

  /**
   * As a def, a new header instance is created on each call. It is added to the service
   * transport's custom-headers filter.
   */
  def httpHeaderXwing: HttpHeader = new HttpHeader("X-wing", "NSPS68SKLOP")

  /**
   * Matches the service path with an optional query string, such as "/service" or "/service?id=1".
   * The mapping and the pre-filter share it, so both accept the same URLs.
   */
  lazy val urlPatternAuthService: String = "/service(\\?.*)?"

  def newAuthServiceCustomHttpHeadersFilter: CustomHttpHeadersFilterBuilder =
    super.newCustomHttpHeadersFilter
      .addToHttpHeaders(httpHeaderXwing)

  def newAuthServiceUrlPreFilterFactory: UrlPreFilterFactoryBuilder =
    super.newUrlPreFilterFactory
      .addToAllowedUrlPatterns(urlPatternAuthService)

  def newAuthServiceTransport: KeepAliveUrlMappingTransportBuilder = {
    val newServiceTransport = super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(authServiceMapping)
      .decorateWith(newServiceUserAuthenticationFilterFactory)
      .decorateWith(newSessionLifeCycleFilterFactory)
      .decorateWith(newServiceExceptionHandlerFilterFactory)
      .decorateWith(newClientParamsFilterFactory)
      .decorateWith(newWebServiceErrorSimulatorFilterFactory)
      .decorateWith(newCookieFilterFactory)
      .decorateWith(newWebKeepAliveFilterFactory)
      .decorateWith(newAuthServiceCustomHttpHeadersFilter)
      .decorateWith(newAuthServiceUrlPreFilterFactory)

    newServiceTransport
  }

  /**
   * Lazy, so newAuthServiceTransport can reference it and have it initialized on first use.
   */
  lazy val authServiceMapping: UrlMappingBuilder = super.newUrlMapping
    .pattern(urlPatternAuthService)
    .method("POST")
    .handler(springBean(classOf[SingleMessageServiceController], "authSingleMessageServiceController"))

  /**
   * Matches the root path with an optional query string, such as "/" or "/?lang=en".
   */
  lazy val urlPatternAuthPage: String = "/(\\?.*)?"

  def newAuthUrlPreFilterFactory: UrlPreFilterFactoryBuilder =
    super.newUrlPreFilterFactory
      .addToAllowedUrlPatterns(urlPatternAuthPage)

  /** Mapping of the authenticated application page, supplied by the concrete module. */
  def authAppPageMapping: UrlCacheMappingBuilder

  def newAuthTransport: KeepAliveUrlMappingTransportBuilder = {
    val newGuiServiceTransport = super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(authAppPageMapping)

    newGuiServiceTransport
      .decorateWith(newGetParameterFilterFactory)
      .decorateWith(newAuthPostSignupActionFilter)
      .decorateWith(newPageUserAuthenticationFilterFactory)
      .decorateWith(newSessionLifeCycleFilterFactory)
      .decorateWith(newPageExceptionHandlerFilterFactory)
      .decorateWith(newClientParamsFilterFactory)
      .decorateWith(newCookieFilterFactory)
      .decorateWith(newWebKeepAliveFilterFactory)
      .decorateWith(newAuthUrlPreFilterFactory)

    newGuiServiceTransport
  }

  /** Filter to capture successful signup and call "after signup" operations. */
  def newAuthPostSignupActionFilter: PostSignupActionFilterBuilder =
    // Gets UserService from Spring and passes it to the filter for the after-signup operations.
    super.newPostSignupActionFilter
      .userService(springBean(classOf[UserService]))

}
