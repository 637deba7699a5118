/*
 * Builds two keep-alive URL-mapping transports for the public side of the web server from three
 * shared URL patterns. The page transport serves the app page, static files and CORS preflight
 * requests for the service URL, while the service transport takes JSON-RPC POSTs to that same URL.
 * Both wrap their mappings with the cookie filter, the keep-alive filter and a URL pre-filter that
 * lists the three patterns as allowed.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.CloudModule
import com.avast.bc.web.apppage.AppPage
import com.avast.bc.web.endpoint.cors.CorsEndpoint
import com.avast.bc.web.jsonrpc.handler.SingleMessageServiceController
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.WebCommonModule

trait PublicNettyServerModule extends SyringeModule with BusinessConsoleServerWeb with CloudModule with WebCommonModule with WebKeepAliveModule {

  /**
   * Matches "/public-service" alone or with a query such as "?id=1". Both transports use it and
   * tell requests apart by HTTP method.
   */
  lazy val urlPatternPublicService = "/public-service(\\?.*)?"
  lazy val urlPatternPublicPage = "/public(/)?(\\?.*)?"

  /**
   * The "/public" or "/onpremise" prefix is optional, so "/onpremise/static/app.js" and
   * "/static/app.js" both match, and the group captures "/static/app.js".
   */
  lazy val urlPatternPublicStatic = "(?:/public|/onpremise)?(/static/.*)"

  /**
   * Starts from the inherited pre-filter builder and adds all three public patterns as allowed.
   */
  def newPublicUrlPreFilterFactory: UrlPreFilterFactoryBuilder = {
    super.newUrlPreFilterFactory
      .addToAllowedUrlPatterns(urlPatternPublicService)
      .addToAllowedUrlPatterns(urlPatternPublicPage)
      .addToAllowedUrlPatterns(urlPatternPublicStatic)
  }

  // `public` mapping for the app page and static resources
  def newPublicTransport: KeepAliveUrlMappingTransportBuilder = {
    super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(publicAppPageMapping)
      .addToUrlMappings(staticContentMapping)
      .addToUrlMappings(corsPublicServiceSingleMapping)
      .decorateWith(newCookieFilterFactory)
      .decorateWith(newWebKeepAliveFilterFactory)
      .decorateWith(newPublicUrlPreFilterFactory)
  }

  // `public-service` mapping for the JSON-RPC service
  def newServicePublicTransport: KeepAliveUrlMappingTransportBuilder = {
    super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(publicServiceSingleMapping)
      .decorateWith(newWebServiceErrorSimulatorFilterFactory)
      .decorateWith(newSessionLifeCycleFilterFactory)
      .decorateWith(newCookieFilterFactory)
      .decorateWith(newWebKeepAliveFilterFactory)
      .decorateWith(newPublicUrlPreFilterFactory)
  }

  lazy val publicServiceSingleMapping = super.newUrlMapping
    .pattern(urlPatternPublicService)
    .method("POST")
    .handler(springBean(classOf[SingleMessageServiceController], "publicSingleMessageServiceController"))

  /**
   * OPTIONS on the service URL goes to the CORS endpoint on the page transport, while POST on it
   * is handled by the service transport.
   */
  lazy val corsPublicServiceSingleMapping = super.newUrlMapping
    .pattern(urlPatternPublicService)
    .method("OPTIONS")
    .handler(springBean(classOf[CorsEndpoint]))

  lazy val publicAppPageMapping = super.newUrlCacheMapping
    .pattern(urlPatternPublicPage)
    .method("GET")
    .handler(springBean(classOf[AppPage], "publicAppPage"))
    .cacheContent(false)

  lazy val staticContentMapping = super.newUrlMapping
    .pattern(urlPatternPublicStatic)
    .method("GET")
    .handler(staticContentService)
}
