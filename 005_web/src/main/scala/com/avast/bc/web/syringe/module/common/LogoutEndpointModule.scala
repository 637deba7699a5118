/*
 * Registers a logout URL with the web transport. The pattern matches "/logout" with or without a
 * query string. The mapping sends GET requests on that pattern to the Spring bean LogoutEndpoint.
 * The transport serves that mapping with the web settings' keep-alive settings, wrapped in
 * session, page-exception, cookie and keep-alive filters and a pre-filter that allows the pattern.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.CloudModule
import com.avast.bc.web.endpoint.logout.LogoutEndpoint
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.WebCommonModule

trait LogoutEndpointModule extends SyringeModule with BusinessConsoleServerWeb with CloudModule with WebCommonModule with SpringSupport with WebKeepAliveModule with FilterModule {

  // LogoutEndpoint

  lazy val urlPatternLogoutEndpoint = "/logout(\\?.*)?"

  /**
   * Extends the inherited URL pre-filter so that the logout pattern is allowed, for example both
   * "/logout" and "/logout?a=1".
   */
  def newLogoutEndpointPreFilterFactory = super.newUrlPreFilterFactory.addToAllowedUrlPatterns(urlPatternLogoutEndpoint)

  def newLogoutEndpointTransport =
    super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(logoutEndpointMapping)
      .decorateWith(newSessionLifeCycleFilterFactory)
      .decorateWith(newPageExceptionHandlerFilterFactory)
      .decorateWith(newCookieFilterFactory())
      .decorateWith(newWebKeepAliveFilterFactory)
      .decorateWith(newLogoutEndpointPreFilterFactory)

  /**
   * Lazy, so every transport built here shares this single mapping instance.
   */
  lazy val logoutEndpointMapping = super.newUrlMapping.pattern(urlPatternLogoutEndpoint).method("GET").handler(springBean(classOf[LogoutEndpoint]))

}
