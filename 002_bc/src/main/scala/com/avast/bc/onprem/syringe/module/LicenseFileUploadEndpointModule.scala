/*
 * Wires a license file upload endpoint into the web server: one settings bean supplies the upload
 * URL pattern, which is used both for a POST mapping to the endpoint and for a pre-filter
 * allowance. The transport adds keep-alive settings and a filter chain around that mapping.
 */
package com.avast.bc.onprem.syringe.module

import com.avast.CloudModule
import com.avast.account.client.web.AvastIdClientWeb
import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.endpoint.fileupload.LicenseFileUploadEndpoint
import com.avast.bc.endpoint.fileupload.config.settings.LicenseFileUploadEndpointSettings
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.bc.web.syringe.module.common.{FilterModule, WebKeepAliveModule}
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.WebCommonModule

trait LicenseFileUploadEndpointModule
    extends SyringeModule
    with CloudModule
    with WebCommonModule
    with BusinessConsoleServerWeb
    with AvastIdClientWeb
    with WebKeepAliveModule
    with SpringSupport
    with FilterModule {

  /**
   * Lazy, so it is built once on first use and the mapping and pre-filter read the same pattern.
   */
  lazy val licenseFileUploadEndpointSettings: LicenseFileUploadEndpointSettings = springBean(classOf[LicenseFileUploadEndpointSettings]).build()

  def newLicenseFileUploadUrlFilterFactory: UrlPreFilterFactoryBuilder =
    // Lets the upload pattern through the inherited pre-filter; each call returns a new builder.
    super.newUrlPreFilterFactory.addToAllowedUrlPatterns(licenseFileUploadEndpointSettings.getFileUploadUrlPattern)

  def newLicenseFileUploadEndpointTransport: KeepAliveUrlMappingTransportBuilder =
    super.newKeepAliveUrlMappingTransport
      .keepAliveSettings(webSettings.getKeepAliveSettings)
      .addToUrlMappings(licenseFileUploadEndpointMapping)
      .decorateWith(newServiceUserAuthenticationFilterFactory)
      .decorateWith(newSessionLifeCycleFilterFactory)
      .decorateWith(newCookieFilterFactory)
      .decorateWith(newWebKeepAliveFilterFactory)
      .decorateWith(newLicenseFileUploadUrlFilterFactory)

  /**
   * Only POST requests matching the pattern reach the endpoint bean; it is lazy, so every
   * transport shares this one mapping.
   */
  lazy val licenseFileUploadEndpointMapping: UrlMappingBuilder = super.newUrlMapping
    .pattern(licenseFileUploadEndpointSettings.getFileUploadUrlPattern)
    .method("POST")
    .handler(springBean(classOf[LicenseFileUploadEndpoint]))

}
