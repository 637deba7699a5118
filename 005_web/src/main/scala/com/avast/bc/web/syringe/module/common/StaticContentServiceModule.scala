/*
 * Builds the static content service from the inherited builder, adding a Spring-provided load
 * module and a caching switch read from WebSettings.
 */
package com.avast.bc.web.syringe.module.common

import com.avast.bc.common.syringe.spring.SpringSupport
import com.avast.bc.web.config.settings.WebSettings
import com.avast.bc.web.syringe.BusinessConsoleServerWeb
import com.avast.syringe.config.perspective.SyringeModule
import com.avast.web.{StaticContentLoadModule, WebCommonModule}

trait StaticContentServiceModule extends SyringeModule with BusinessConsoleServerWeb with WebCommonModule with SpringSupport {

  override def newStaticContentService: StaticContentServiceBuilder = {
    // WebSettings is built anew on each call, so every new service sees the current settings.
    val webSettings = springBean(classOf[WebSettings]).build()

    // Starting from super keeps the inherited configuration and layers these two settings on top.
    super.newStaticContentService
      .staticContentLoadModule(springBean(classOf[StaticContentLoadModule]))
      .cacheContent(webSettings.isCacheStaticContent)
  }
}
